/*
 * Keeps the latest gamepad input in static per-pad tables that games poll, and decides whether a
 * named input device belongs to the supported controller family. CreateInputInterceptor must run
 * first: it fills four button maps and four axis maps and registers the nested listener. The
 * listener's callbacks write button actions, axis values, mouse and touch data into those maps.
 * The Get methods then read them by pad index, and the lifecycle calls forward to the single
 * shared interceptor.
 */
package com.xj.gamesir.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.xj.gamesir.sdk.bluetooth.DeviceInfo;
import com.xj.gamesir.sdk.bluetooth.GamesirUtils;
import com.xj.gamesir.sdk.bluetooth.JoystickDetector;
import com.xj.gamesir.sdk.bluetooth.InputDeviceScanner;
import com.xj.gamesir.sdk.bluetooth.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class InputStatusManager {
    /**
     * One map per pad index 0 to 3, created by CreateInputInterceptor; each maps a key code to the
     * last action the listener stored.
     */
    private static List<Map<Integer, Integer>> buttonStates = new ArrayList<>();
    /**
     * Same indexing as buttonStates; each maps an axis name to its last value. Index 1 also
     * receives mouse and touch values.
     */
    private static List<Map<String, Float>> axisStates = new ArrayList<>();
    private static InputInterceptor interceptor;
    /**
     * Last touch x and y, overwritten in place by the listener.
     */
    private static int[] touchPosition = new int[]{0, 0};

    public InputStatusManager() {
    }

    /**
     * Three checks in order. A name containing the fixed lowercase substring matches at once.
     * Otherwise the shortened name is looked up among scanned joysticks to get product and vendor
     * IDs, and the stored device list is searched first by full drive name, ignoring case, then by
     * those IDs. A JSON parse error or no match returns false.
     */
    public static boolean CheckIsGamesir(Context context, String driveName) {
        boolean isGamesir = false;
        if (!TextUtils.isEmpty(driveName) && driveName.toLowerCase().contains("gamesir")) {
            DebugLog.log(GamesirUtils.TAG, "----CheckIsGamesir name  contains  gamesir return true");
            return true;
        } else {
            int product = 0;
            int vendor = 0;
            String gamesirList = null;
            String cutDeviceName = JoystickDetector.shortDeviceName(driveName);
            DebugLog.log(GamesirUtils.TAG, "----CheckIsGamesir name!=gamesir cutDeviceName = " + cutDeviceName);
            // A new scanner is queried on every call; the first device whose trimmed name equals
            // the trimmed short name supplies the IDs, and if none does both stay 0.
            Iterator<DeviceInfo> deviceIterator = (new InputDeviceScanner()).getJoystickDevices().iterator();

            String key;
            while (deviceIterator.hasNext()) {
                DeviceInfo device = deviceIterator.next();
                key = device.getName().trim();
                if (cutDeviceName.trim().equals(key)) {
                    product = device.getProduct();
                    vendor = device.getVendor();
                    DebugLog.log(GamesirUtils.TAG, "----CheckIsGamesir name!=gamesir get pid = " + Integer.toHexString(product));
                    break;
                }
            }

            // MODE_MULTI_PROCESS is passed only above API 8. Otherwise MODE_PRIVATE is used.
            SharedPreferences preferences = context.getSharedPreferences("gamesir_config", Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
            // A list saved under this key wins; the embedded JSON array, with driveName, keyName,
            // vid and pid per entry, is used only when nothing is stored. vid and pid are hex
            // text.
            gamesirList = preferences.getString("gamesir_gamesirlist", "[{\"driveName\":\"Usb Joystick Usb Joystick\",\"keyName\":\"小鸡手柄-AK47\",\"vid\":\"2358\",\"pid\":\"00d3\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"Gamesir-G2\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"xiaoji Gamesir-G2\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"05ac\",\"pid\":\"033c\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"05ac\",\"pid\":\"022c\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"小鸡手柄蓝牙\",\"vid\":\"ffff\",\"pid\":\"046e\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"小鸡手柄(2.4G)\",\"vid\":\"05ac\",\"pid\":\"022d\"},{\"driveName\":\"Gamesir-G3f\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"055a\"},{\"driveName\":\"Gamesir-G3w\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"055b\"},{\"driveName\":\"GameSir-G3\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"033d\"}]");

            DebugLog.log(GamesirUtils.TAG, "----CheckIsGamesir  get gamesirList from sharedPreferences = " + gamesirList);

            try {
                JSONArray gamesirJsonArray = new JSONArray(gamesirList);

                int i;
                for (i = 0; i < gamesirJsonArray.length(); ++i) {
                    // This compares the full name passed in, not the shortened one used for the
                    // scanner lookup.
                    if (driveName.equalsIgnoreCase(gamesirJsonArray.getJSONObject(i).getString("driveName"))) {
                        DebugLog.log(GamesirUtils.TAG, "----CheckIsGamesir found the same driveName = " + driveName);
                        isGamesir = true;
                        return isGamesir;
                    }
                }

                // A device the scanner did not find (ids 0) is not compared.
                for (i = 0; (product != 0 || vendor != 0) && i < gamesirJsonArray.length(); ++i) {
                    // Equality on four-digit hex. For example, product 0x1a gives "001a".
                    if (gamesirJsonArray.getJSONObject(i).getString("pid").equalsIgnoreCase(String.format("%04x", product)) && gamesirJsonArray.getJSONObject(i).getString("vid").equalsIgnoreCase(String.format("%04x", vendor))) {
                        DebugLog.log(GamesirUtils.TAG, "----CheckIsGamesir found the same pid = " + gamesirJsonArray.getJSONObject(i).getString("pid"));
                        isGamesir = true;
                        return isGamesir;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                DebugLog.log(GamesirUtils.TAG, "CheckIsGamesir  JSONException = " + e.toString());
                return isGamesir;
            }

            DebugLog.log(GamesirUtils.TAG, "----CheckIsGamesir not found the driveName or pid " + driveName);
            return isGamesir;
        }
    }

    /**
     * Returns the one shared interceptor. Only the first call uses the context, creates the four
     * button and four axis maps and wires the listener, so the maps are never added twice.
     */
    public static InputInterceptor CreateInputInterceptor(Context context) {
        int i;
        DebugLog.log(GamesirUtils.TAG, "----CreateInputInterceptor");
        if (interceptor != null) {
            return interceptor;
        } else {
            for (i = 1; i <= 4; ++i) {
                buttonStates.add(new HashMap<>());
            }

            for (i = 1; i <= 4; ++i) {
                axisStates.add(new HashMap<>());
            }

            interceptor = new InputInterceptor(context, new InputEventListener());
            return interceptor;
        }
    }

    /**
     * Bit mask of link types: 1 HID, 2 SPP, 4 BLE. HID and BLE both up gives 1 | 4 = 5; none gives
     * 0.
     */
    public static int GameSirConnected() {
        int result = 0;
        if (InputInterceptor.gamesirHidConnected) {
            result |= 1;
        }

        if (InputInterceptor.gamesirSppConnected) {
            result |= 2;
        }

        if (InputInterceptor.gamesirBLEConnected) {
            result |= 4;
        }

        return result;
    }

    public static float GetAxis(String code) {
        return GetAxis(code, 1);
    }

    /**
     * deviceIndex is a list index, 0 to 3 once the maps exist, and the one-argument form reads
     * index 1. An axis never reported returns 0.
     */
    public static float GetAxis(String code, int deviceIndex) {
        Float value = axisStates.get(deviceIndex).get(code);
        return value == null ? 0.0F : value;
    }

    public static boolean GetButton(int code) {
        return GetButton(code, 1);
    }

    /**
     * True only when the last stored action for the key is 0; a key with no event yet gives false.
     */
    public static boolean GetButton(int code, int deviceIndex) {
        Integer value = buttonStates.get(deviceIndex).get(code);
        boolean result = false;
        if (value != null) {
            result = value == 0;
        }

        return result;
    }

    /**
     * The same array is returned for every deviceIndex, and it is the live one that later touches
     * overwrite.
     */
    public static int[] GetTouch(int deviceIndex) {
        return touchPosition;
    }

    /**
     * Returns 0 until an interceptor has been created.
     */
    public static int getPackageNameSupportMode() {
        return interceptor != null ? InputInterceptor.packageNameSupprotMode : 0;
    }

    /**
     * Both spellings forward to the same interceptor call, and the interceptor must already exist.
     */
    public static void OnDestory() {
        interceptor.OnDestory();
    }

    public static void OnDestroy() {
        interceptor.OnDestory();
    }

    /**
     * Forwards to the interceptor's onResume; CreateInputInterceptor has to have run.
     */
    public static void OnStart() {
        DebugLog.log(GamesirUtils.TAG, "----OnStart");
        interceptor.onResume();
    }

    public static void SetDebug(boolean debug) {
        InputInterceptor.SetDebug(debug);
    }

    /**
     * Receives events from the interceptor and writes them into the static tables, keyed by the
     * pad index each event carries.
     */
    static class InputEventListener implements IGameSirEventListener {
        InputEventListener() {
        }

        @Override
        public void onGamesirAxisEvent(AxisEvent axisEvent) {
            // Each value is stored under two names, for example the hat X value under HAT_AXIS_X
            // and HAT_X, so either name works with GetAxis.
            InputStatusManager.axisStates.get(axisEvent.getGamepadIndex()).put("HAT_AXIS_X", axisEvent.getHatX());
            InputStatusManager.axisStates.get(axisEvent.getGamepadIndex()).put("HAT_AXIS_Y", axisEvent.getHatY());
            InputStatusManager.axisStates.get(axisEvent.getGamepadIndex()).put("AXIS_X", axisEvent.getLeft3DX());
            InputStatusManager.axisStates.get(axisEvent.getGamepadIndex()).put("AXIS_Y", axisEvent.getLeft3DY());
            InputStatusManager.axisStates.get(axisEvent.getGamepadIndex()).put("AXIS_Z", axisEvent.getRight3DZ());
            InputStatusManager.axisStates.get(axisEvent.getGamepadIndex()).put("AXIS_RZ", axisEvent.getRight3DRZ());
            InputStatusManager.axisStates.get(axisEvent.getGamepadIndex()).put("AXIS_L2", axisEvent.getL2());
            InputStatusManager.axisStates.get(axisEvent.getGamepadIndex()).put("AXIS_R2", axisEvent.getR2());
            InputStatusManager.axisStates.get(axisEvent.getGamepadIndex()).put("HAT_X", axisEvent.getHatX());
            InputStatusManager.axisStates.get(axisEvent.getGamepadIndex()).put("HAT_Y", axisEvent.getHatY());
            InputStatusManager.axisStates.get(axisEvent.getGamepadIndex()).put("L3D_X", axisEvent.getLeft3DX());
            InputStatusManager.axisStates.get(axisEvent.getGamepadIndex()).put("L3D_Y", axisEvent.getLeft3DY());
            InputStatusManager.axisStates.get(axisEvent.getGamepadIndex()).put("R3D_Z", axisEvent.getRight3DZ());
            InputStatusManager.axisStates.get(axisEvent.getGamepadIndex()).put("R3D_RZ", axisEvent.getRight3DRZ());
            InputStatusManager.axisStates.get(axisEvent.getGamepadIndex()).put("TRIGGERL", axisEvent.getL2());
            InputStatusManager.axisStates.get(axisEvent.getGamepadIndex()).put("TRIGGERR", axisEvent.getR2());
        }

        @Override
        public void onGamesirButtonEvent(ButtonEvent buttonEvent) {
            DebugLog.log(GamesirUtils.TAG, "----buttonEvent：" + buttonEvent.getKeyCode() + ", " + buttonEvent.getAction());
            // The action is stored as-is; GetButton later treats 0 as pressed.
            InputStatusManager.buttonStates.get(buttonEvent.getGamepadIndex()).put(buttonEvent.getKeyCode(), buttonEvent.getAction());
        }

        /**
         * Composite button events are ignored.
         */
        @Override
        public void onGamesirCompositeButtonEvent(CompositeButtonEvent compositeButtonEvent) {
        }

        @Override
        public void onGamesirMouseEvent(MouseEvent mouseEvent) {
            // Mouse values always go to pad index 1, as floats of the integer coordinates and
            // wheel.
            InputStatusManager.axisStates.get(1).put("MOUSE_X", (float) mouseEvent.getX());
            InputStatusManager.axisStates.get(1).put("MOUSE_Y", (float) mouseEvent.getY());
            InputStatusManager.axisStates.get(1).put("WHEEL_W", (float) mouseEvent.getWheel());
        }

        @Override
        public void onGamesirStateEvent(StateEvent stateEvent) {
            DebugLog.log("jdoe", "onGamesirStateEvent: inputStateusmanager:" + stateEvent.getState());
            // State changes are only logged here; the flags GameSirConnected reads are static
            // fields of the interceptor.
            switch (stateEvent.getState()) {
                case StateEvent.STATE_HID_CONNECTED:
                    DebugLog.log(GamesirUtils.TAG, "HID 成功连接");
                    break;
                case StateEvent.STATE_HID_DISCONNECTED:
                    DebugLog.log(GamesirUtils.TAG, "HID 断开连接");
                    break;
                case StateEvent.STATE_SPP_CONNECTED:
                    DebugLog.log(GamesirUtils.TAG, "SPP 成功连接");
                    break;
                case StateEvent.STATE_SPP_DISCONNECTED:
                    DebugLog.log(GamesirUtils.TAG, "SPP 断开连接");
                    break;
                case StateEvent.STATE_GCM_CONNECTED:
                    DebugLog.log(GamesirUtils.TAG, "GCM 成功连接");
                    break;
                case StateEvent.STATE_GCM_DISCONNECTED:
                    DebugLog.log(GamesirUtils.TAG, "GCM 断开连接");
                    break;
            }

        }

        @Override
        public void onGamesirTouch(int x, int y) {
            // Touch goes both into touchPosition and into the index 1 axis map as TOUCH_X and
            // TOUCH_Y.
            InputStatusManager.touchPosition[0] = x;
            InputStatusManager.touchPosition[1] = y;
            InputStatusManager.axisStates.get(1).put("TOUCH_X", (float) x);
            InputStatusManager.axisStates.get(1).put("TOUCH_Y", (float) y);
        }
    }
}
