package app.pay.context;

/**
 * The pay request a result belongs to; handed to the SDK's statistics when its result cannot be read.
 */
public class PayContext {
}
