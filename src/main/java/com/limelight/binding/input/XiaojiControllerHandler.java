/*
 * Connects a Bluetooth gamepad through a vendor SDK and turns its events into stream input on an
 * NvConnection. The constructor builds an InputInterceptor around gameSirEventListener and resumes
 * it, and connect() starts a gamepad scan whose callback sets the keyboard and controller modes
 * from each device name and starts BLE connections. Connection state events set mConnected, which
 * gates both dispatch methods, and those methods pass Android events to the interceptor. Axis and
 * button callbacks update the cached buttons, triggers and sticks and send the whole controller
 * state, but only when something changed.
 */
package com.limelight.binding.input;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.limelight.nvstream.NvConnection;
import com.xj.gamesir.sdk.AxisEvent;
import com.xj.gamesir.sdk.ButtonEvent;
import com.xj.gamesir.sdk.CompositeButtonEvent;
import com.xj.gamesir.sdk.FoundDevice;
import com.xj.gamesir.sdk.IGameSirEventListener;
import com.xj.gamesir.sdk.IScanDeviceListener;
import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.MouseEvent;
import com.xj.gamesir.sdk.StateEvent;
import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.model.TouchMode;

import java.util.ArrayList;
import java.util.HashSet;

public class XiaojiControllerHandler {
    /**
     * Bitmask of controller buttons held down, built by handlerButtonEvent and sent with every
     * controller update, including those sent from axis events.
     */
    private short inputMap = 0;
    /**
     * Last trigger and stick values sent. Each controller packet carries all of them, so a button
     * change resends the current axes and an axis change resends the current buttons.
     */
    private byte leftTrigger = 0;
    private byte rightTrigger = 0;
    private short rightStickX = 0;
    private short rightStickY = 0;
    private short leftStickX = 0;
    private short leftStickY = 0;
    private static final String TAG = "XiaojiControllerHandler";

    private final Context mContext;
    private final NvConnection conn;
    private InputInterceptor inputInterceptor;
    private boolean mConnected = false;
    /**
     * Modes chosen per device name in scanCallback. Before any scan only controller mapping is
     * active.
     */
    private boolean mKeyboardEnable = false;
    private boolean mControllerEnable = true;
    /**
     * Device names already passed to connectToBle. Names are only added here, never removed, so
     * each name is tried at most once per handler instance.
     */
    private HashSet<String> mConnectingBle = new HashSet<>();

    /**
     * Callbacks the interceptor invokes while dispatching events. Every path that sends input goes
     * through conn.
     */
    IGameSirEventListener gameSirEventListener = new IGameSirEventListener()
    {
        @Override
        public void onGamesirStateEvent(StateEvent event)
        {
            // Only the connect and disconnect states change mConnected. The GCM-unsupported and
            // search-finished states just notify, and unlisted states are ignored.
            switch (event.getState())
            {
                case StateEvent.STATE_HID_CONNECTED:{//HID 成功连接
                    Log.v(TAG, "HID 成功连接");
                    Toast.makeText(mContext, "HID 成功连接", Toast.LENGTH_SHORT).show();
                    mConnected = true;
                }break;
                case StateEvent.STATE_HID_DISCONNECTED:{//HID 断开连接
                    Log.v(TAG, "HID 断开连接");
                    Toast.makeText(mContext, "HID 断开连接", Toast.LENGTH_SHORT).show();
                    mConnected = false;
                }break;
                case StateEvent.STATE_SPP_CONNECTED:{//SPP 成功连接
                    Log.v(TAG, "SPP 成功连接");
                    Toast.makeText(mContext, "SPP 成功连接", Toast.LENGTH_SHORT).show();
                    mConnected = true;
                }break;
                case StateEvent.STATE_SPP_DISCONNECTED:{//SPP 断开连接
                    Log.v(TAG, "SPP 断开连接");
                    Toast.makeText(mContext, "SPP 断开连接", Toast.LENGTH_SHORT).show();
                    mConnected = false;
                }break;
                case StateEvent.STATE_GCM_CONNECTED:{//GCM 成功连接
                    Log.v(TAG, "GCM 成功连接");
                    Toast.makeText(mContext, "GCM 成功连接", Toast.LENGTH_SHORT).show();
                    mConnected = true;
                }break;
                case StateEvent.STATE_GCM_DISCONNECTED:{//GCM 断开连接
                    Log.v(TAG, "GCM 断开连接");
                    Toast.makeText(mContext, "GCM 断开连接", Toast.LENGTH_SHORT).show();
                    mConnected = false;
                }break;
                case StateEvent.STATE_GCM_NOSUPPROT:{//该设备不支持GCM
                    Log.v(TAG, "该设备不支持GCM");
                    Toast.makeText(mContext, "该设备不支持GCM", Toast.LENGTH_SHORT).show();
                }break;
                case StateEvent.STATE_BLUETOOTH_OFF:{//蓝牙未开启
                    Log.v(TAG, "蓝牙未开启");
                    Toast.makeText(mContext, "蓝牙未开启", Toast.LENGTH_SHORT).show();
                    mConnected = false;
                }break;
                case StateEvent.STATE_SEARCH_FINISH:{//搜索GCM设备结束
                    Log.v(TAG, "搜索GCM设备结束");
                    Toast.makeText(mContext, "搜索GCM设备结束", Toast.LENGTH_SHORT).show();
                }break;
            }
        }
        @Override
        public void onGamesirButtonEvent(ButtonEvent event)
        {
            handlerButtonEvent(event);
        }
        @Override
        public void onGamesirAxisEvent(AxisEvent event)
        {
            // The new values are compared with the cached fields, and a packet is sent only if at
            // least one differs, so repeated identical axis events send nothing.
            boolean leftStickChanged = false;
            boolean rightStickChanged = false;
            boolean leftTriggerChanged = false;
            boolean rightTriggerChanged = false;
            // Scales a -1.0 to 1.0 axis to a short, for example 0.5 gives 16383. Y values are
            // negated first, so an axis reading of -1.0 becomes +32766.
            final float STICK_MULTIPLIER = 0x7FFE;

            short leftStickXInt = (short) (event.getLeft3DX() * STICK_MULTIPLIER);
            short leftStickYInt = (short) (-(event.getLeft3DY())* STICK_MULTIPLIER);
            short rightStickXInt = (short) (event.getRight3DZ() * STICK_MULTIPLIER);
            short rightStickYInt = (short) (-(event.getRight3DRZ()) * STICK_MULTIPLIER);

            // A trigger at 0.5 gives 127. Full press 1.0 gives 255, which stored in a byte is the
            // bit pattern 0xFF, read as -1.
            byte leftTriggerByte = (byte) (event.getL2() * 255);
            byte rightTriggerByte = (byte) (event.getR2() * 255);

            if (leftStickX != leftStickXInt) {
                leftStickX = leftStickXInt;
                leftStickChanged = true;
            }

            if (leftStickY != leftStickYInt) {
                leftStickY = leftStickYInt;
                leftStickChanged = true;
            }

            if (rightStickX != rightStickXInt) {
                rightStickX = rightStickXInt;
                rightStickChanged = true;
            }

            if (rightStickY != rightStickYInt) {
                rightStickY = rightStickYInt;
                rightStickChanged = true;
            }

            if (leftTrigger != leftTriggerByte) {
                leftTrigger = leftTriggerByte;
                leftTriggerChanged = true;
            }

            if (rightTrigger != rightTriggerByte) {
                rightTrigger = rightTriggerByte;
                rightTriggerChanged = true;
            }

            if (leftStickChanged || rightStickChanged || leftTriggerChanged || rightTriggerChanged) {
                conn.sendControllerInput((short)0, (short)1, inputMap,
                        leftTrigger, rightTrigger, leftStickX,
                        leftStickY, rightStickX, rightStickY);
            }
        }
        @Override
        public void onGamesirMouseEvent(MouseEvent event)
        {
            // Scroll is sent before movement when one event carries both, and a zero delta sends
            // no packet.
            int wheelMoved = event.getWheel();
            if (wheelMoved != 0) {
                conn.sendMouseScroll((byte)0, (byte)wheelMoved);
            }
            int xDelta = event.getX();
            int yDelta = event.getY();
            if (xDelta != 0 || yDelta != 0) {
                conn.sendMouseMove(true, (short)xDelta, (short)yDelta);
            }
        }
        @Override
        public void onGamesirCompositeButtonEvent(CompositeButtonEvent event)
        {
            // Composite button events are only logged and produce no stream input.
            Log.v(TAG, "onGamesirCompositeButtonEvent action:" + event.getAction() + ",name:" + event.getCompositeName());
        }

        @Override
        public void onGamesirTouch(int x, int y) {
            Log.v(TAG, "onGamesirTouch x:" + x + ";onGamesirTouch  y:" + y);

            // Touch coordinates are sent as a relative mouse move, the same as mouse deltas. A (0,
            // 0) touch is skipped.
            if (x != 0 || y != 0) {
                conn.sendMouseMove(true, (short) x, (short) y);
            }
        }
    };

    private IScanDeviceListener scanDeviceListener = new IScanDeviceListener()
    {
        @Override
        public void scanCallback(ArrayList<FoundDevice> devices)
        {
            // The flags are overwritten for each named device in turn, so after a callback with
            // several devices the last named one decides the modes. Devices with a null name leave
            // the flags unchanged and are not connected.
            for (FoundDevice scanDevice : devices)
            {
                String deviceName = scanDevice.getDeviceName();
                if (deviceName != null)
                {
                    Log.v(TAG, "scanCallback :"+deviceName + ",mac:" + scanDevice.getDeviceMac() + ",rssi:" + scanDevice.getDeviceRssi()
                            + ",status:" + scanDevice.getConnectStatus());

                    // The checks run in order, so a name containing both "z1" and "g5" takes the
                    // first branch: keyboard only, with no controller mapping.
                    if(deviceName.toLowerCase().contains("x1")
                            || deviceName.toLowerCase().contains("z1")
                            || deviceName.toLowerCase().contains("z2"))
                    {
                        mKeyboardEnable = true;
                        mControllerEnable = false;
                    }
                    else if(deviceName.toLowerCase().contains("g5"))
                    {
                        mKeyboardEnable = true;
                        mControllerEnable = true;
                    }
                    else
                    {
                        mKeyboardEnable = false;
                        mControllerEnable = true;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {//API >= 18 走 BLE逻辑，低版本不走 BLE 逻辑
                        // The name set stops repeat connect attempts for a device that shows up
                        // again in a later scan before its BLE link is reported.
                        if(!scanDevice.isConnectStatusBLE() && !mConnectingBle.contains(deviceName)){//已连接的不处理
                            mConnectingBle.add(deviceName);
                            BluetoothInstance.getInstance().connectToBle(mContext.getApplicationContext(), scanDevice);
                        }
                    }
                }
            }
        }
    };

    public XiaojiControllerHandler(Context context, NvConnection conn) {
        this.mContext = context;
        this.conn = conn;

        // The interceptor is resumed right away, so it is active as soon as the handler exists,
        // and destroy() must be called to release it.
        InputInterceptor.SetDebug(true);
        inputInterceptor = new InputInterceptor(mContext, gameSirEventListener);
        inputInterceptor.setHiddenConnectIcon();//设置不显示搜索视图
        inputInterceptor.onResume();
        inputInterceptor.SetTouchMode(TouchMode.ABXYMode);
    }

    /**
     * Maps one SDK button event to mouse, controller and keyboard output. One key code can produce
     * more than one of these, since the three mappings are checked independently.
     */
    private void handlerButtonEvent(ButtonEvent buttonEvent)
    {
        int keyCode = buttonEvent.getKeyCode();
        boolean keyDown = buttonEvent.getAction() == KeyEvent.ACTION_DOWN;
        byte mouseButton = 0;
        short buttonFlags = 0;
        short keyboardCode = 0;

        // Mouse buttons reported by the controller
        switch (keyCode) {
            case 1001:
                mouseButton = 1;
                break;
            case 1002:
                mouseButton = 3;
                break;
            case 1003:
                mouseButton = 2;
                break;
        }

        // Controller key codes mapped to stream button flags
        if (mControllerEnable) {
            switch (keyCode) {
                case 1:
                    buttonFlags = 1;
                    break;
                case 2:
                    buttonFlags = 2;
                    break;
                case 4:
                    buttonFlags = 4;
                    break;
                case 8:
                    buttonFlags = 8;
                    break;

                case 16:
                    buttonFlags = 32;
                    break;
                case 32:
                    buttonFlags = 16;
                    break;
                case 64:
                    buttonFlags = 4096;
                    break;
                case 128:
                    buttonFlags = 8192;
                    break;
                case 256:
                    buttonFlags = 16384;
                    break;
                case 512:
                    buttonFlags = -32768;
                    break;
                case 1024:
                    buttonFlags = 256;
                    break;

                case 2048:
                    buttonFlags = 512;
                    break;
                case 16384:
                    buttonFlags = 64;
                    break;
                case 32768:
                    buttonFlags = 128;
                    break;
            }
        }

        if (mKeyboardEnable) {
            // A translated code of 0 sends no keyboard input.
            keyboardCode = KeyboardTranslator.translate(keyCode);
        }

        if (mouseButton != 0) {
            if (keyDown) {
                conn.sendMouseButtonDown(mouseButton);
            } else {
                conn.sendMouseButtonUp(mouseButton);
            }
        }

        //Controller flags
        if (buttonFlags != 0) {
            // The old map is kept so a repeated down on a held button, or an up on a released one,
            // sends nothing. For example, pressing code 64 twice sets 4096 once and sends once.
            short inputMapReference = inputMap;

            if (keyDown) {
                inputMap |= buttonFlags;
            } else {
                // For -32768, ~buttonFlags is 0x7FFF as an int, and the compound assignment
                // narrows the result back to a short, clearing only bit 15.
                inputMap &= ~buttonFlags;
            }

            if (inputMapReference != inputMap) {
                conn.sendControllerInput((short)0, (short)1, inputMap, leftTrigger,
                        rightTrigger, leftStickX,
                        leftStickY, rightStickX, rightStickY);
            }
        }

        // Keyboard code
        if (keyboardCode != 0) {
            if (keyDown) {
                // Key down and key up differ only in the action byte, 3 for down and 4 for up.
                conn.sendKeyboardInput(keyboardCode, (byte)3, (byte)0);
            }else{
                conn.sendKeyboardInput(keyboardCode, (byte)4, (byte)0);
            }
        }
    }

    /**
     * Does nothing once a state event has marked the pad connected. Otherwise each call starts a
     * new scan with auto reconnect on.
     */
    public void connect() {
        if (!mConnected) {// 只在没有连接时才执行连接手柄的逻辑
            InputInterceptor.setAutoConnect(true);//设置自动重连
            BluetoothInstance.getInstance().scanGamePad(mContext.getApplicationContext(), scanDeviceListener);
        }
    }

    /**
     * Releases the interceptor resumed in the constructor. No other method here guards against use
     * after this call.
     */
    public void destroy() {
        inputInterceptor.onDestory();
    }

    @SuppressLint("NewApi")
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Returns false while disconnected, so the caller handles the event itself. Otherwise the
        // interceptor's result says whether it used the event, which may already have fired the
        // listener callbacks.
        if (!mConnected) return false;
        if (inputInterceptor.dispatchGenericMotionEvent(event)) {
            return true;
        }else{
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Same gating as the motion path. A key the interceptor does not claim is left for the
        // caller to handle.
        if (!mConnected) return false;
        if (inputInterceptor.dispatchKeyEvent(event)) {
            return true;
        }else{
            return false;
        }
    }

}
