// Stand-in for the Alipay SDK's environment switch: the app never selects the sandbox.
package com.alipay.sdk.app;

public class EnvUtils {
    public static boolean isSandBox() {
        return false;
    }
}
