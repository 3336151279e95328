// Stand-in for the Alipay SDK's error statistics: actions are not reported anywhere.
package com.alipay.sdk.app.statistic;

public class StatisticManager {
    public static void putAction(Object context, String type, String name, Throwable e) {
    }
}
