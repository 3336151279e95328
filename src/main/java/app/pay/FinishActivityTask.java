/*
 * Wraps an Activity so a later run() call closes it with finish(), for example when posted to a
 * handler.
 */
package app.pay;

import android.app.Activity;

/**
 * 关闭指定 Activity 的任务
 */
final class FinishActivityTask implements Runnable {
    final Activity activity;
    FinishActivityTask(Activity activity) { this.activity = activity; }
    @Override
    public void run() {
        activity.finish();
    }
}
