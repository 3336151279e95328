/*
 * A bound service that keeps the overlay windows in step with app state. From onCreate a Timer
 * runs WindowWatchTask at once and then every second. That task runs on the timer thread, so it
 * only reads state and posts the actual window changes to a Handler created along with the service
 * instance. The task adds the small window when the overlay is enabled and the app is in front,
 * removes it when disabled, and removes all three windows once the app leaves the foreground.
 * Bound clients reach the public methods through LocalBinder, and onUnbind clears every window.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.xj.gamesir.sdk.bluetooth.DebugLog;
import com.xj.gamesir.sdk.bluetooth.GamesirUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {

    private Timer timer;
    private Handler handler = new Handler();
    private LocalBinder binder = new LocalBinder();
    /**
     * Lets a client in the same process get this service instance directly from the IBinder it
     * receives on binding.
     */
    public class LocalBinder extends Binder{
        public FloatWindowService getService() {
            return FloatWindowService.this;
        }
    }

    /**
     * 用于在线程中创建或移除悬浮窗。
     */
    class WindowWatchTask extends TimerTask {
        @Override
        public void run() {
            // The branches are checked in order, so at most one post happens per tick. When a
            // window is showing, the overlay is disabled and the app is in the background, only
            // the third branch fires and does the full clean-up.
            if(!FloatWindowManager.isWindowShowing() && WindowState.enabled && isAppInForeground())
            {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the Handler so the window is added on the Handler's thread
                        // rather than the timer thread.
                        FloatWindowManager.createSmallWindow(getApplicationContext());
                    }
                });
            }
            else if(FloatWindowManager.isWindowShowing() && !WindowState.enabled && isAppInForeground())
            {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FloatWindowManager.removeSmallWindow(getApplicationContext());
                    }
                });
            }
            else if (FloatWindowManager.isWindowShowing() && !isAppInForeground())
            {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FloatWindowManager.removeSmallWindow(getApplicationContext());
                        FloatWindowManager.removeBigWindow(getApplicationContext());
                        FloatWindowManager.removeKeyMapWindow(getApplicationContext());
                    }
                });
            }
        }
    }


    /**
     * 判断当前应用是否处于前台。
     */
    private boolean isAppInForeground() {
        // Below API 21 it checks whether the top activity of the first running task belongs to
        // this package. From API 21 it scans running processes for one with foreground or visible
        // importance. Any exception gives false.
        try{
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT < 21) {
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            ComponentName componentInfo = tasks.get(0).topActivity;
            if (componentInfo != null && getPackageName().equals(componentInfo.getPackageName()))
                return true;
        } else {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    // Only the process named exactly like the package counts, so components in
                    // separately named processes are ignored.
                    if (appProcess.processName.equals(getPackageName())) {
                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                                return true;
                        }
                    }
                }
            }
        }
        }catch (Exception e)
        {

        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.log(GamesirUtils.TAG,"FloatWindowService onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        DebugLog.log(GamesirUtils.TAG,"FloatWindowService onCreate");
        super.onCreate();
        if (timer == null) {
            timer = new Timer();
            // A delay of 0 and a period of 1000 ms run the first check immediately and then once a
            // second at a fixed rate.
            timer.scheduleAtFixedRate(new WindowWatchTask(), 0, 1000);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        DebugLog.log(GamesirUtils.TAG,"FloatWindowService onDestroy  ");
        // Only the periodic checks stop here, and windows already on screen are not removed in
        // this method.
        timer.cancel();
        timer = null;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        DebugLog.log(GamesirUtils.TAG,"FloatWindowService onUnbind  ");
        // Posted like the other window changes, so it runs after any change the timer has already
        // queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                FloatWindowManager.removeSmallWindow(getApplicationContext());
                FloatWindowManager.removeBigWindow(getApplicationContext());
                FloatWindowManager.removeKeyMapWindow(getApplicationContext());
            }
        });
        return super.onUnbind(intent);
    }

    /**
     * These wrappers only post the change and return before it takes effect, so a bound client can
     * call them from any thread.
     */
    public void removeBigWindow()
    {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FloatWindowManager.removeBigWindow(getApplicationContext());

            }
        });
    }
    public void createBigWindow()
    {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FloatWindowManager.createBigWindow(getApplicationContext());
            }
        });
    }
    public void createKeyMapWindow()
    {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FloatWindowManager.createKeyMapWindow(getApplicationContext());
            }
        });
    }

    public void removeKeyMapWindow()
    {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FloatWindowManager.removeKeyMapWindow(getApplicationContext());
            }
        });
    }

}
