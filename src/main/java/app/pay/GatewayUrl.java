/*
 * Picks the payment gateway address: a fixed test gateway when the Alipay SDK reports sandbox
 * mode, otherwise PayConfig.defaultUrl.
 */
package app.pay;

import android.content.Context;
import android.text.TextUtils;

import app.pay.config.PayConfig;

/**
 * 支付网关地址选择
 * 沙箱模式使用测试网关，否则使用 PayConfig 中的地址。
 */
public class GatewayUrl {
    public static String getGatewayUrl(Context context) {
        if (com.alipay.sdk.app.EnvUtils.isSandBox()) {
            return "https://mobilegw.alipaydev.com/mgw.htm";
        } else {
            if (context == null) {
                return PayConfig.defaultUrl;
            } else {
                // The empty check falls back to the same field, so an empty defaultUrl is returned
                // unchanged.
                String url = PayConfig.defaultUrl;
                return TextUtils.isEmpty(url) ? PayConfig.defaultUrl : url;
            }
        }
    }

}
