package app.pay.config;

/**
 * Alipay gateway settings.
 */
public class PayConfig {
    // Alipay's production gateway.
    public static String defaultUrl = "https://mobilegw.alipay.com/mgw.htm";
}
