// Stand-in for the Alipay SDK's PayTask: there is no Alipay here, so every payment ends unpaid (the user backs out).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";
    private static String nextResult;

    public PayTask(Activity activity) {
    }

    /**
     * A test's own call: the next pay() answers this raw result ("resultStatus={..};memo={..};result={..}").
     */
    public static void setNextResult(String raw) {
        nextResult = raw;
    }

    /**
     * Both arguments go unread here; the library hands the order to Alipay and blocks until it
     * answers.
     */
    public String pay(String orderInfo, boolean showLoading) {
        String result = nextResult != null ? nextResult : UNPAID;
        nextResult = null;
        return result;
    }
}
