/*
 * Keeps one process-wide set of overlay windows (a draggable small icon, a centred big panel with
 * four text lines, and a full-screen key-map layer) and adds or removes them through one cached
 * WindowManager. Each create method builds its view and LayoutParams only while the matching
 * static field is null, so repeated calls do nothing until the matching remove method clears that
 * field. The static connection flags are written by other code and read by isAnyHandleConnected,
 * which the small view uses to choose its icon. FloatWindowService posts its calls here through a
 * Handler, and the small view calls in from its touch handling.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.xj.gamesir.sdk.bluetooth.DebugLog;
import com.xj.gamesir.sdk.bluetooth.GamesirUtils;

public class FloatWindowManager {

    /**
     * Cached on first use by getWindowManager, and every later call reuses it whatever Context is
     * passed.
     */
    private static WindowManager windowManager;
    /**
     * A null field means that window is not on screen. The create methods test these fields, while
     * isWindowShowing checks only the small and big ones.
     */
    private static FloatWindowBigView bigWindow;
    private static FloatWindowSmallView smallWindow;
    private static CustomKeyMapView keyMapView;
    /**
     * Not cleared by removeSmallWindow, so the next small window reuses the last dragged position.
     * updateSmallWindowPosition writes into it and needs it to be non-null.
     */
    private static WindowManager.LayoutParams smallLayoutParams;
    private static WindowManager.LayoutParams bigLayoutParams;
    private static WindowManager.LayoutParams keyMapLayoutParams;
    public static String deviceName = "";
    //手柄连接状态
    public static boolean bleConnected = false;
    public static boolean sppConnected = false;
    public static boolean hidConnected = false;
    public static boolean enabledFlag = true;
    public static boolean usbConnected = false;


    /**
     * True when any one of the four transport flags is set. Each call also logs all four flags.
     */
    public static boolean isAnyHandleConnected()
    {
        DebugLog.log(GamesirUtils.TAG,"--isHandleConnected--ble = " + bleConnected + " hid = " + hidConnected + " spp = "+sppConnected + " usb = " + usbConnected);
        return bleConnected || hidConnected || sppConnected || usbConnected;
    }

    /**
     * 创建按键映射悬浮窗
     * @param context
     */
    public static void createKeyMapWindow(Context context) {
        DebugLog.log(GamesirUtils.TAG,"createKeyMapWindow " + context );
        // Any failure while building or adding the view resets keyMapView to null, so a later call
        // tries again instead of treating the layer as shown.
        try{
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (keyMapView == null) {
            keyMapView = new CustomKeyMapView(context);
            keyMapLayoutParams = new WindowManager.LayoutParams();
            // From API 26 overlay windows must use TYPE_APPLICATION_OVERLAY, while older levels
            // use TYPE_SYSTEM_ALERT. The same split appears in each create method.
            if (Build.VERSION.SDK_INT < 26) {
                keyMapLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            else{
                keyMapLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
            keyMapLayoutParams.format = PixelFormat.RGBA_8888;
            // Not-focusable and not-touch-modal let key input and outside touches reach what lies
            // below. Watch-outside-touch also sends ACTION_OUTSIDE events to this view.
            keyMapLayoutParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH|LayoutParams.FLAG_NOT_FOCUSABLE;
            //保证按键的位置，最好放中间
            keyMapLayoutParams.gravity = Gravity.CENTER;
            //为keybuton宽,高，如果是：ViewGroup.LayoutParams.WRAP_CONTENT，button的尺寸为内容的尺寸，这就表示不了范围了，所以将button的高，宽设为全屏比例
            keyMapLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            keyMapLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Asks for landscape orientation while this layer is on screen.
            keyMapLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            windowManager.addView(keyMapView, keyMapLayoutParams);
        }
        }catch (Exception e)
        {
            DebugLog.log(GamesirUtils.TAG,"createKeyMapWindow error  " + e.toString());
            keyMapView = null;
            e.printStackTrace();
        }

    }


    /**
     * 创建一个小悬浮窗。初始位置为屏幕的右部中间位置。
     *
     * @param context 上下文
     */
    public static void createSmallWindow(Context context) {
        DebugLog.log(GamesirUtils.TAG,"createSmallWindow");
        try{
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // Only one small window exists at a time, so a call made while it is shown does nothing.
        if (smallWindow == null) {
            smallWindow = new FloatWindowSmallView(context);
            // The params are created once and then reused. The initial position from iconPosition
            // applies only to the first window, and later windows reopen where the last one was
            // dragged.
            if (smallLayoutParams == null) {
                smallLayoutParams = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT < 26) {
                    smallLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                else{
                    smallLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                smallLayoutParams.format = PixelFormat.RGBA_8888;
                smallLayoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        LayoutParams.FLAG_NOT_FOCUSABLE;
                // Top-left gravity makes x and y absolute pixel offsets from the screen's top-left
                // corner, which is what the small view's drag code writes.
                smallLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                smallLayoutParams.width = FloatWindowSmallView.iconWidth;
                smallLayoutParams.height = FloatWindowSmallView.iconHeight;
                // Example: code 5 on a 1920x1080 display gives x=1920 and y=540.
                updateSmallWindowPosition(WindowState.iconPosition,screenWidth,screenHeight);
            }
            smallWindow.setParams(smallLayoutParams); // 这个参数用于记录悬浮窗的上次位置。
            windowManager.addView(smallWindow, smallLayoutParams);
        }
        }catch (Exception e)
        {
            // Clearing the field lets the watch task try again on its next tick.
            DebugLog.log(GamesirUtils.TAG,"createSmallWindow error  " + e.toString());
            smallWindow = null;
            e.printStackTrace();
        }
    }


    // 大悬浮窗第2行文字
    public static void setLine2Text(String text) {
        if (bigWindow != null) {
            // Each line is looked up by a fixed id from 10001 to 10004, which the big view's
            // TextViews must carry. While the big window is absent the call does nothing.
            TextView line2 = (TextView) bigWindow.findViewById(10002);
            line2.setText(text);
        }
    }

    // 若大悬浮窗显示中，则将其移除
    public static void removeBigWindow(Context context) {
        DebugLog.log(GamesirUtils.TAG,"removeBigWindow");
        if (bigWindow != null) {
            WindowManager windowManager = getWindowManager(context);
            // The field is cleared after removal so the next create builds a fresh view.
            windowManager.removeView(bigWindow);
            bigWindow = null;
        }
    }

    public static void removeKeyMapWindow(Context context){
        DebugLog.log(GamesirUtils.TAG,"removeKeyMapWindow");
        if (keyMapView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(keyMapView);
            keyMapView = null;

        }
    }

    /**
     * 移除小悬浮窗。
     */
    public static void removeSmallWindow(Context context) {
        DebugLog.log(GamesirUtils.TAG,"removeSmallWindow");
        if (smallWindow != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(smallWindow);
            smallWindow = null;
        }
    }

    /**
     * Maps a position code to a top-left offset. Codes 1-3 are the top row, 4-5 the middle row and
     * 6-8 the bottom row, with x at 0, half width or full width. Any other code gets the same
     * values as 5. It sets only x and y and does not call updateViewLayout itself.
     */
    public static void updateSmallWindowPosition(int position,int screenWidth,int screenHeight){
        switch (position) {
            case 1:
                smallLayoutParams.x = 0;
                smallLayoutParams.y = 0;
                break;
            case 2:
                smallLayoutParams.x = screenWidth/2;
                smallLayoutParams.y = 0;
                break;
            case 3:
                smallLayoutParams.x = screenWidth;
                smallLayoutParams.y = 0;
                break;
            case 4:
                smallLayoutParams.x = 0;
                smallLayoutParams.y = screenHeight/2;
                break;
            case 5:
                smallLayoutParams.x = screenWidth;
                smallLayoutParams.y = screenHeight/2;
                break;
            case 6:
                smallLayoutParams.x = 0;
                smallLayoutParams.y = screenHeight;
                break;
            case 7:
                smallLayoutParams.x = screenWidth/2;
                smallLayoutParams.y = screenHeight;
                break;
            case 8:
                smallLayoutParams.x = screenWidth;
                smallLayoutParams.y = screenHeight;
                break;
            default:
                smallLayoutParams.x = screenWidth;
                smallLayoutParams.y = screenHeight / 2;
                break;
        }
    }

    /**
     * 如果WindowManager还未创建，则创建一个新的。
     *
     * @param context 上下文
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
     */
    public static WindowManager getWindowManager(Context context) {
        // The service is fetched only once, so contexts passed on later calls are ignored.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    // 大悬浮窗第3行文字
    public static void setLine3Text(String text) {
        if (bigWindow != null) {
            TextView line3 = (TextView) bigWindow.findViewById(10003);
            line3.setText(text);
        }
    }

    public static void createBigWindow(Context context) {
        DebugLog.log(GamesirUtils.TAG,"createBigWindow " + context);
        try{
            WindowManager windowManager = getWindowManager(context);
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();
            if (bigWindow == null) {
                bigWindow = new FloatWindowBigView(context);
                bigLayoutParams = new WindowManager.LayoutParams();
                // Centres the panel. On a 1080x1920 screen with a 600x400 panel, x = 540 - 300 =
                // 240 and y = 960 - 200 = 760.
                bigLayoutParams.x = screenWidth / 2 - FloatWindowBigView.width / 2;
                bigLayoutParams.y = screenHeight / 2 - FloatWindowBigView.height / 2;
                if (Build.VERSION.SDK_INT < 26) {
                    bigLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                else{
                    bigLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                bigLayoutParams.format = PixelFormat.RGBA_8888;
                bigLayoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        LayoutParams.FLAG_NOT_FOCUSABLE;
                bigLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                bigLayoutParams.width = FloatWindowBigView.width;
                bigLayoutParams.height = FloatWindowBigView.height;
                windowManager.addView(bigWindow, bigLayoutParams);
            }
        }catch (Exception e)
        {
            DebugLog.log(GamesirUtils.TAG,"createBigWindow error  " + e.toString());
            // Resetting the field lets a later call retry the whole setup.
            bigWindow = null;
            e.printStackTrace();
        }
    }

    // 大悬浮窗第1行文字
    public static void setLine1Text(String text) {
        if (bigWindow != null) {
            TextView line1 = (TextView) bigWindow.findViewById(10001);
            line1.setText(text);
        }
    }

    /**
     * 是否有悬浮窗(包括小悬浮窗和大悬浮窗)显示在屏幕上。
     *
     * @return 有悬浮窗显示在桌面上返回true，没有的话返回false。
     */
    public static boolean isWindowShowing() {
        // The key-map layer is not counted, so the watch task can still add a small window while
        // only that layer is up.
        return smallWindow != null || bigWindow != null;
    }

    /**
     * 刷新小悬浮窗上图标的的状态。
     */

    public static void refreshSmallWindowIcon() {
        if (smallWindow != null) {
            // Redraws the icon from the current connection flags.
            smallWindow.setIconBitmap();
        }
    }

    // 大悬浮窗第4行文字
    public static void setLine4Text(String text) {
        if (bigWindow != null) {
            TextView line4 = (TextView) bigWindow.findViewById(10004);
            line4.setText(text);
        }
    }



}
