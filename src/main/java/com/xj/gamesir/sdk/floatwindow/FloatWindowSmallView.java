/*
 * A draggable icon shown in the small overlay window. The constructor sizes a 30 dp image and
 * publishes its pixel size through static fields, which FloatWindowManager reads for the window's
 * LayoutParams. It then sets the connection flags and icon from the HID device list or, with
 * Bluetooth off, from joystick detection. Dragging moves the window by rewriting the shared
 * LayoutParams supplied through setParams, so setParams must run before any drag. A tap of under
 * 15 px swaps in the big window, and a drag ends by snapping to a screen edge.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.GamesirUtils;
import com.xj.gamesir.sdk.bluetooth.HidConnectUtil;
import com.xj.gamesir.sdk.bluetooth.JoystickDetector;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class FloatWindowSmallView extends LinearLayout{


    /**
     * Set on every constructor run and zero until the first view is built.
     */
    public static int iconWidth; //图标宽度
    public static int iconHeight; //图标高度

    // 记录按下时的坐标
    private float downRawX;
    private float downRawY;


    // 悬浮窗的布局参数
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    private ImageView iconView;

    private AssetManager assets;

    /**
     * rawX and rawY hold the latest pointer position in screen pixels. touchOffsetX and
     * touchOffsetY are where the finger landed inside the view, and subtracting them keeps the
     * window from jumping under the finger.
     */
    private float rawX;
    private float rawY;
    private float touchOffsetX;
    private float touchOffsetY;

    public FloatWindowSmallView(final Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        assets = context.getAssets();
        iconView = new ImageView(context);
        LinearLayout.LayoutParams params = new LayoutParams(dpToPx(context, 30), dpToPx(context, 30));
        iconView.setLayoutParams(params);
        iconWidth = iconView.getLayoutParams().width;
        iconHeight = iconView.getLayoutParams().height;
        addView(iconView);
        HidConnectUtil hidConnectUtil = new HidConnectUtil(context.getApplicationContext());
        // When the callback runs, it marks HID connected and records the name for each device that
        // passes the utility's device check. It then refreshes joystick info and the icon once
        // more.
        hidConnectUtil.loadConnectedDevices(new HidConnectUtil.DeviceListCallback() {
            @Override
            public void onDevicesLoaded(ArrayList<BluetoothDevice> devices) {
                Iterator<BluetoothDevice> iterator = devices.iterator();

                while (iterator.hasNext()) {
                    BluetoothDevice bluetoothDevice = iterator.next();
                    if (!GamesirUtils.isGamesirDevice(bluetoothDevice.getName())) continue;
                    FloatWindowManager.hidConnected = true;
                    FloatWindowManager.deviceName = bluetoothDevice.getName();
                    setIconBitmap();
                }
                JoystickDetector.updateJoystickInfo(context);
                setIconBitmap();
            }
        });
        // When BluetoothInstance reports Bluetooth off, joystick info and the icon are also
        // refreshed here directly.
        if(!BluetoothInstance.getInstance().isOn())
        {
            JoystickDetector.updateJoystickInfo(context);
            setIconBitmap();
        }
    }


    /**
     * Rounds to the nearest pixel. For example, 30 dp at density 2.75 gives 82.5 + 0.5 = 83 px.
     */
    public int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // getX and getY are relative to the view, while getRawX and getRawY are relative
                // to the screen. The raw down point is kept to tell a tap from a drag on release.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                rawX = event.getRawX();
                rawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: // 拖动窗口
                rawX = event.getRawX();
                rawY = event.getRawY();
                updatePosition();
                break;
            case MotionEvent.ACTION_UP: // 手指抬起，判断有无拖动

                // 若无拖动，则切换到大悬浮窗
                if (Math.abs(downRawX - rawX) < 15 && Math.abs(downRawY - rawY) < 15) {
                    switchToBigWindow();
                } else { // 否则贴靠到屏幕左右边缘
                    rawX = event.getRawX();
                    // Example on a 1080-wide screen: a release at x=700 is at least 540, so rawX
                    // becomes 1080, while a release at x=300 gives 0.
                    if (rawX >= FloatWindowManager.getWindowManager(getContext()).getDefaultDisplay().getWidth() / 2) {
                        rawX = FloatWindowManager.getWindowManager(getContext()).getDefaultDisplay().getWidth();
                    } else {
                        rawX = 0;
                    }
                    // 靠近屏幕上下边缘时，改为贴靠到上下边缘
                    if (FloatWindowManager.getWindowManager(getContext()).getDefaultDisplay().getHeight() - rawY <= iconHeight+30) {
                        rawX = event.getRawX();
                        rawY = FloatWindowManager.getWindowManager(getContext()).getDefaultDisplay().getHeight();
                    }
                    else if (rawY <= iconHeight+30) {
                        rawX = event.getRawX();
                        rawY = 0;
                    }
                    // The touch offset is still subtracted, so the window's top-left ends up
                    // shifted from the edge by where the finger held the icon.
                    updatePosition();
                }
                break;
        }
        // Returning true claims the whole gesture, so MOVE and UP events keep arriving.
        return true;
    }

    private void switchToBigWindow() {
        // The big window is added before the small one is removed, so the watch task sees a window
        // showing and does not recreate the small one.
        FloatWindowManager.createBigWindow(getContext());
        FloatWindowManager.removeSmallWindow(getContext());
    }


    /**
     * Both icon assets are opened on each call, but only the one matching isAnyHandleConnected is
     * decoded. If decoding fails, the current image stays.
     */
    public void setIconBitmap() {
        Bitmap iconBitmap = null;
        InputStream connectStream = null;
        InputStream disconStream = null;
        try {
            connectStream = assets.open("gamesir_icon_conn.png");
            disconStream = assets.open("gamesir_icon_disconn.png");
            if (FloatWindowManager.isAnyHandleConnected()) {
                iconBitmap = BitmapFactory.decodeStream(connectStream);
            } else {
                iconBitmap = BitmapFactory.decodeStream(disconStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (iconView != null && iconBitmap != null) {
            iconView.setImageBitmap(iconBitmap);
        }
        try {
            connectStream.close();
            disconStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                connectStream.close();
                disconStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    // 保存悬浮窗的布局参数，拖动时据此更新位置。
    public void setParams(WindowManager.LayoutParams params) {
        // Stores the reference, so drag updates change the manager's shared params directly.
        layoutParams = params;
    }


    // 更新悬浮窗的位置
    private void updatePosition() {
        // Top-left gravity in the params makes these absolute screen offsets.
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(this,layoutParams);
    }


}
