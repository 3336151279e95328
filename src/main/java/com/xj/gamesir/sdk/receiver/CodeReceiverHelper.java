/*
 * Turns broadcasts from a Bluetooth LE gamepad service into calls on an IGameSirEventListener.
 * Connection and scan actions update the floating window's status text and send StateEvents. Any
 * other action is read as an input report holding a button-state array, eight axis values and
 * optional touch data. Axis values go out as an AxisEvent, either directly or through
 * mapAxisToKeys when key remapping is on, while button states are compared with the last known
 * state per gamepad so that only changes become down or up ButtonEvents, which also feed per-slot
 * held-key lists matched against comboKeyMap to raise CompositeButtonEvents. Four-value touch
 * reports outside OriginalMode go through handleTouchpad, which turns a touch into a virtual
 * button press plus right-stick positions; its touch state, the first-frame flags and
 * mapAxisToKeys' key states are static and so shared by all instances.
 */
package com.xj.gamesir.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.xj.gamesir.sdk.AxisEvent;
import com.xj.gamesir.sdk.ButtonEvent;
import com.xj.gamesir.sdk.CompositeButtonEvent;
import com.xj.gamesir.sdk.G5TouchBtnsManager;
import com.xj.gamesir.sdk.GamesirIndex;
import com.xj.gamesir.sdk.IGameSirEventListener;
import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.MouseEvent;
import com.xj.gamesir.sdk.StateEvent;
import com.xj.gamesir.sdk.TouchData;
import com.xj.gamesir.sdk.bluetooth.DebugLog;
import com.xj.gamesir.sdk.bluetooth.ble.BluetoothBLeService;
import com.xj.gamesir.sdk.bluetooth.ble.Gamesir;
import com.xj.gamesir.sdk.floatwindow.CustomKeyMapView;
import com.xj.gamesir.sdk.floatwindow.FloatWindowManager;
import com.xj.gamesir.sdk.model.TouchMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Instances keep their own per-gamepad button states and held-key lists, while the touchpad,
 * first-frame, combo-definition and axis-key state is static, so several registered receivers
 * share and change that part together.
 */
public class CodeReceiverHelper extends BroadcastReceiver {
    /**
     * With mode 1, onReceive drops every intent; any other value, including this default of 2,
     * processes them. The constructor overwrites it.
     */
    private int receiveMode = 2;
    private IGameSirEventListener listener;
    /**
     * Set when a touch starts a virtual button, and cleared by the lift frame (x and y both 0) or
     * by the end of a nail replay. While it is true, no new touch button can be picked.
     */
    private static boolean touchpadActive = false;
    /**
     * Button index chosen by Gamesir.touchpadTouchPoint for the current touch, or -1 when there is
     * none. For nail buttons it outlives the lift frame so that handleTouchpad can replay the
     * recorded points on that same frame.
     */
    private static int pendingTouchIndex = -1;
    /**
     * Indexed by (gamepadIndex - 1) % 4, one slot for each of gamepads 1 to 4. A gamepad index of 0
     * or below would give a negative slot.
     */
    private static int[] firstFrameFlags = {0, 0, 0, 0};

    // gamepad index -> (button index -> pressed state)
    private SparseArray<SparseIntArray> keyStates = new SparseArray<>();
    /**
     * Axis-direction key code to 0 (released) or 1 (pressed), used by mapAxisToKeys so that a
     * stick crossing the 0.1 threshold raises one down and one up rather than one per report. It
     * is static like that method, so all gamepads share one set of states.
     */
    private static Map<Integer, Integer> keyStateMap = new HashMap<>();

    /**
     * Combo definitions by slot 1 to 4 (see addCompositeKey). The inner map is read by keys 0 to
     * size-1, and each list is [action name, key code, key code, ...].
     */
    public static Map<Integer, Map<Integer, List<String>>> comboKeyMap = new LinkedHashMap<>();
    /**
     * Slot 1 to 4 to the key codes, as decimal strings, currently held on that slot in press
     * order. addCompositeKey and removeCompositeKey assume the four slots exist, which
     * initComboLists ensures.
     */
    private Map<Integer, List<String>> compositeKeyNames = new LinkedHashMap<>();

    /**
     * Uptime of the most recent point queued for a nail button; the replay keeps queued points
     * whose time lies less than nailtime before it.
     */
    private static long lastTouchTime;

    private int[] buttonStates = new int[40];

    /**
     * Recent translated touch points for a nail button, oldest first. handleTouchpad removes the
     * oldest before adding once the queue holds nailcount or more points.
     */
    static private LinkedBlockingQueue<TouchData> touchDataQueue = new LinkedBlockingQueue<TouchData>() {
    };
    /**
     * Reverses the replay: points are taken from the queue oldest first and pushed here, so
     * popping sends the newest kept point first and the oldest last.
     */
    static private Stack<TouchData> touchDataStack = new Stack<>();
    /**
     * Starts as the shared G5TouchBtnsManager instance; setTouchBtnsManager replaces it for every
     * instance of this class.
     */
    private static G5TouchBtnsManager touchBtnsManager = G5TouchBtnsManager.getInstance();

    /**
     * Converts a touch button index into its slot in the report's key-code array: the A, B, X and
     * Y touch buttons keep their index, each E1 to E6 button's index is shifted up by 33, and any
     * other ID is returned unchanged. For example an E button with index n writes to keyCodes[n +
     * 33].
     */
    private static int normalizeTouchIndex(int idx) {
        G5TouchBtnsManager.G5BtnID btnID = G5TouchBtnsManager.G5BtnID.valueOf(idx);
        switch (btnID) {
            case TouchpadTouchA:
            case TouchpadTouchB:
            case TouchpadTouchX:
            case TouchpadTouchY:
                break;
            case TouchpadTouchE1:
            case TouchpadTouchE2:
            case TouchpadTouchE3:
            case TouchpadTouchE4:
            case TouchpadTouchE5:
            case TouchpadTouchE6:
                idx += 33;
                break;
        }
        return idx;
    }

    /**
     * Stores the mode and listener, zeros the 40 button states and creates empty held-key lists
     * for slots 1 to 4. Every dispatch path calls the listener, so it has to be non-null before
     * the first report arrives.
     */
    public CodeReceiverHelper(int mode, IGameSirEventListener listener) {
        receiveMode = mode;
        this.listener = listener;
        for (int i = 0; i < buttonStates.length; i++) {
            buttonStates[i] = 0;
        }
        initComboLists();
    }

    public void updateKeyStates(SparseArray<SparseArray<String>> gamepadDeviceMap) {
    }

    /**
     * Replaces the shared manager for all instances and at once has it apply its button data; mode
     * checks, nail settings and touch-button lookups in handleTouchpad and dispatchAxis read the
     * new manager from the next report on.
     */
    public static void setTouchBtnsManager(G5TouchBtnsManager manager) {
        touchBtnsManager = manager;
        touchBtnsManager.applyButtonData();
    }

    /**
     * Looks up slot idx's combo definitions and checks them by keys 0 to size-1 against that
     * slot's held keys, returning the action name (element 0) of the first combo that matches. For
     * example, with slot 1 holding {0: ["dash", "96", "97"]} and held keys ["97", "96"], the sizes
     * agree and both codes are present, so "dash" is returned; a slot with no definitions returns
     * null.
     */
    private String getCompositeName(int idx) {
        DebugLog.log("isComBtn idx:" + idx);
        Map<Integer, List<String>> comboList = comboKeyMap.get(idx);
        if (comboList == null) {
            return null;
        }
        for (int i = 0; i < comboList.size(); i++) {
            List<String> combo = comboList.get(i);
            if (isComboMatch(combo, compositeKeyNames.get(idx))) {
                return combo.get(0);
            }
        }
        return null;
    }

    /**
     * Replaces the static definitions seen by every instance, then empties this instance's
     * held-key lists. Keys still physically down are forgotten, so their later release removes
     * nothing and a combo needs its keys pressed again.
     */
    public void setComboKeyMap(Map<Integer, Map<Integer, List<String>>> comboKeyMap) {
        CodeReceiverHelper.comboKeyMap = comboKeyMap;
        initComboLists();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Mode 1 ignores broadcasts entirely, including connection and scan state changes.
        if (1 == receiveMode) {
            return;
        }
        if ("ACTION_BLE_CONNECTED".equals(intent.getAction())) {
            FloatWindowManager.bleConnected = true;

            FloatWindowManager.deviceName = intent.getStringExtra("BLE_DEVICE_NAME");
            FloatWindowManager.setLine4Text("断开");
            FloatWindowManager.setLine3Text(FloatWindowManager.deviceName + " GCM模式连接成功");
            FloatWindowManager.refreshSmallWindowIcon();

            InputInterceptor.gamesirBLEConnected = true;
            InputInterceptor.report_usage(context, FloatWindowManager.deviceName, Build.MODEL, "ble_model");

            StateEvent event = new StateEvent();
            event.setState(StateEvent.STATE_GCM_CONNECTED);
            listener.onGamesirStateEvent(event);

            initComboLists();
        } else if ("ACTION_BLE_DISCONNECTED".equals(intent.getAction())) {
            FloatWindowManager.bleConnected = false;
            FloatWindowManager.deviceName = intent.getStringExtra("BLE_DEVICE_NAME");
            FloatWindowManager.setLine4Text("连接");
            FloatWindowManager.setLine3Text(FloatWindowManager.deviceName + " GCM模式断开连接");
            FloatWindowManager.refreshSmallWindowIcon();

            InputInterceptor.gamesirBLEConnected = false;
            StateEvent event = new StateEvent();
            event.setState(StateEvent.STATE_GCM_DISCONNECTED);
            listener.onGamesirStateEvent(event);

            initComboLists();

        } else if ("ACTION_BLE_SCAN_START".equals(intent.getAction())) {
            FloatWindowManager.setLine3Text("正在搜索GCM设备...");
            StateEvent event = new StateEvent();
            event.setState(StateEvent.STATE_SEARCH_START);
            listener.onGamesirStateEvent(event);

        } else if ("ACTION_BLE_SCAN_STOP".equals(intent.getAction())) {
            // The end of a scan is shown and reported just when no device is connected, so a scan
            // that stops after a connection keeps the connected text and sends no
            // STATE_SEARCH_FINISH.
            if (!FloatWindowManager.bleConnected) {
                FloatWindowManager.setLine3Text("搜索GCM设备结束");
                StateEvent event = new StateEvent();
                event.setState(StateEvent.STATE_SEARCH_FINISH);
                listener.onGamesirStateEvent(event);
            }
        } else {
            // Any other action is read as an input report; KEY_CODE holds one entry per raw button
            // index (1 means pressed), KEY_3D the axis values and KEY_TOUCH optional touch data.
            int[] keyCodes = intent.getIntArrayExtra("KEY_CODE");
            float[] key3DValue = intent.getFloatArrayExtra("KEY_3D");
            int[] key_Toutch = intent.getIntArrayExtra("KEY_TOUCH");
            // Reports without a button array, or with fewer than eight axis values, are dropped
            // before any event is built; a missing touch array is allowed.
            if (keyCodes == null || key3DValue == null || key3DValue.length < 8) {
                return;
            }
            if (InputInterceptor.isDebug) {
                String s = "";
                for (int i = 0; i < keyCodes.length; i++) {
                    s += keyCodes[i];
                }
                String s2 = "";
                for (int i = 0; i < key3DValue.length; i++) {
                    s2 += key3DValue[i];
                }
            }
            // The raw index falls back to 10000 when the extra is missing, and every event built
            // from this report gets the gamepad index GamesirIndex.getGamapadIndex derives from
            // it.
            int gs = intent.getIntExtra("KEY_INDEX", 10000);

            // KEY_3D order: [0] left X, [1] left Y, [2] right Z, [3] right RZ, [4] L2, [5] R2, [6]
            // hat X, [7] hat Y; elements after [7] are ignored.
            AxisEvent ae = new AxisEvent();
            ae.setEventTime(System.currentTimeMillis());
            ae.setGamepadIndex(GamesirIndex.getGamapadIndex(gs));
            ae.setLeft3DX(key3DValue[0]);
            ae.setLeft3DY(key3DValue[1]);
            ae.setRight3DZ(key3DValue[2]);
            ae.setRight3DRZ(key3DValue[3]);
            ae.setL2(key3DValue[4]);
            ae.setR2(key3DValue[5]);
            ae.setHatX(key3DValue[6]);
            ae.setHatY(key3DValue[7]);
            // The attached MotionEvent carries only the left stick as its x and y, with an event
            // time 100 ms after its down time.
            ae.setMontionEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_MOVE, ae.getLeft3DX(), ae.getLeft3DY(), 0));
            if (null != key_Toutch) {
                // A four-value touch report holds x in [1], y in [2] and a press flag in [3]; x
                // and y both 0 means the finger is lifted.
                if (key_Toutch.length == 4) {
                    //原始按键场景
                    if (touchBtnsManager.getMode() == TouchMode.OriginalMode) {
                        if (!InputInterceptor.enableKeyCustMap) {
                            listener.onGamesirAxisEvent(ae);
                        } else {
                            mapAxisToKeys(ae, listener);
                        }
                        ButtonEvent ebyte = new ButtonEvent();
                        ebyte.setEventTime(System.currentTimeMillis());
                        ebyte.setGamepadIndex(GamesirIndex.getGamapadIndex(gs));
                        dispatchButtonChanges(keyCodes, ebyte, null);
                    } else {
                        handleTouchpad(key_Toutch, keyCodes, gs, ae);
                    }

                    DebugLog.log("key_Toutch len:" + key_Toutch.length);
                    // Raw touch coordinates go to onGamesirTouch after either path, whatever the
                    // touch mode.
                    listener.onGamesirTouch(key_Toutch[1], key_Toutch[2]);
                } else if (key_Toutch.length == 3) {
                    DebugLog.logWithTag("Key_Touch", " " + key_Toutch[0] + " " + key_Toutch[1] + " " + key_Toutch[2]);
                    MouseEvent me = new MouseEvent();
                    me.setWheel(key_Toutch[0]);
                    me.setX(key_Toutch[1]);
                    me.setY(key_Toutch[2]);
                    listener.onGamesirMouseEvent(me);
                    ButtonEvent ebyte = new ButtonEvent();
                    ebyte.setEventTime(System.currentTimeMillis());
                    ebyte.setGamepadIndex(GamesirIndex.getGamapadIndex(gs));
                    dispatchButtonChanges(keyCodes, ebyte, null);
                }
            } else {
                // No touch data: axes are sent raw or remapped, then button changes. A touch array
                // of any length other than 3 or 4 skips all of this, so such a report dispatches
                // nothing.
                if (!InputInterceptor.enableKeyCustMap) {
                    listener.onGamesirAxisEvent(ae);
                } else {
                    mapAxisToKeys(ae, listener);
                }
                ButtonEvent ebyte = new ButtonEvent();
                ebyte.setEventTime(System.currentTimeMillis());
                ebyte.setGamepadIndex(GamesirIndex.getGamapadIndex(gs));
                dispatchButtonChanges(keyCodes, ebyte, null);

            }
        }
    }

    /**
     * Compares each entry of newStatus (1 pressed, anything else released) with the state stored
     * for this gamepad and dispatches a down or up only on a change, then records the new state.
     * SparseIntArray.get returns 0 for indexes never stored, so unseen buttons count as released.
     * The previous argument is not read.
     */
    private void dispatchButtonChanges(int[] newStatus, ButtonEvent ebyte, int[] previous) {

        if (keyStates.get(ebyte.getGamepadIndex()) == null) {
            keyStates.put(ebyte.getGamepadIndex(), new SparseIntArray());
        }

        // the first frame of each gamepad only arms the state tracking
        if (firstFrameFlags[(ebyte.getGamepadIndex() - 1) % 4] == 0) {
            firstFrameFlags[(ebyte.getGamepadIndex() - 1) % 4] = 1;
        } else {
            DebugLog.log("keycode length:" + newStatus.length);
            // Example: stored {3: 1} with new [0, 1, 0, 0] gives a down for index 1 and an up for
            // index 3; sending the same array again gives nothing.
            for (int i = 0; i < newStatus.length; i++) {
                if (newStatus[i] == 1) {
                    if (keyStates.get(ebyte.getGamepadIndex()).get(i) != 1) {
                        // State is recorded by raw index while the event carries the translated
                        // code, so two indexes that translate to one code still keep separate
                        // states.
                        dispatchKey(KeyEvent.ACTION_DOWN, toKeyCode(i), ebyte);
                        keyStates.get(ebyte.getGamepadIndex()).put(i, 1);
                    }
                } else {
                    if (keyStates.get(ebyte.getGamepadIndex()).get(i) != 0) {
                        dispatchKey(KeyEvent.ACTION_UP, toKeyCode(i), ebyte);
                        keyStates.get(ebyte.getGamepadIndex()).put(i, 0);
                    }
                }
            }
        }
    }

    /**
     * Maps a raw button index to the key code reported to the listener.
     * Devices whose name contains "x1" use their own table.
     */
    public int toKeyCode(int buttonIndex) {
        // 64 is what any index without a table entry returns, so on non-x1 devices an unmapped
        // index is reported with the same code as index 0.
        int code = 64;

        // The name is read on every call, so the table used follows whichever device is connected
        // when the event is dispatched; any name containing "x1", in any case, selects the first
        // table.
        String deviceName = BluetoothBLeService.getConnectedDeviceName().toLowerCase();
        if (deviceName.contains("x1")) {
            // x1 table: indexes 0 to 18 have direct entries (9 and 13 both give 32, so they report
            // the same code); 19 and 20 fall to the default of 64.
            switch (buttonIndex) {
                case 0:
                    code = 61;
                    break;
                case 1:
                    code = 57;
                    break;
                case 2:
                    code = 113;
                    break;
                case 3:
                    code = 1001;
                    break;
                case 4:
                    code = 8;
                    break;
                case 5:
                    code = 9;
                    break;
                case 6:
                    code = 10;
                    break;
                case 7:
                    code = 11;
                    break;
                case 8:
                    code = 16;
                    break;
                case 9:
                    code = 32;
                    break;
                case 10:
                    code = 51;
                    break;
                case 11:
                    code = 47;
                    break;
                case 12:
                    code = 29;
                    break;
                case 13:
                    code = 32;
                    break;
                case 14:
                    code = 1002;
                    break;
                case 15:
                    code = 62;
                    break;
                case 16:
                    code = 0x10000;
                    break;
                case 17:
                    code = 0x10000000;
                    break;
                case 18:
                    code = 0x20000000;
                    break;
                default: {
                    // Indexes below 100 use the first inner table (21 to 42, plus negatives and 43
                    // to 99 defaulting to 64); 100 and above use the second (101 to 166, with 100
                    // and anything above 166 giving 64).
                    if (buttonIndex < 100) {
                        switch (buttonIndex) {
                            case 21:
                                code = 59;
                                break;
                            case 22:
                                code = 70;
                                break;
                            case 23:
                                code = 41;
                                break;
                            case 24:
                                code = 45;
                                break;
                            case 25:
                                code = 35;
                                break;
                            case 26:
                                code = 33;
                                break;
                            case 27:
                                code = 12;
                                break;
                            case 28:
                                code = 52;
                                break;
                            case 29:
                                code = 46;
                                break;
                            case 30:
                                code = 31;
                                break;
                            case 31:
                                code = 54;
                                break;
                            case 32:
                                code = 30;
                                break;
                            case 33:
                                code = 200;
                                break;
                            case 34:
                                code = 201;
                                break;
                            case 35:
                                code = 34;
                                break;
                            case 36:
                                code = 203;
                                break;
                            case 37:
                                code = 145;
                                break;
                            case 38:
                                code = 146;
                                break;
                            case 39:
                                code = 147;
                                break;
                            case 40:
                                code = 148;
                                break;
                            case 41:
                                code = 149;
                                break;
                            case 42:
                                code = 150;
                                break;
                            default:
                                code = 64;
                        }
                    } else {
                        switch (buttonIndex) {
                            case 101:
                                code = 111;
                                break;
                            case 102:
                                code = 131;
                                break;
                            case 103:
                                code = 132;
                                break;
                            case 104:
                                code = 133;
                                break;
                            case 105:
                                code = 134;
                                break;
                            case 106:
                                code = 135;
                                break;
                            case 107:
                                code = 136;
                                break;
                            case 108:
                                code = 137;
                                break;
                            case 109:
                                code = 138;
                                break;
                            case 110:
                                code = 139;
                                break;
                            case 111:
                                code = 140;
                                break;
                            case 112:
                                code = 141;
                                break;
                            case 113:
                                code = 142;
                                break;
                            case 114:
                                code = 370;
                                break;
                            case 115:
                                code = 116;
                                break;
                            case 116:
                                code = 121;
                                break;
                            case 117:
                                code = 68;
                                break;
                            case 118:
                                code = 69;
                                break;
                            case 119:
                                code = 67;
                                break;
                            case 120:
                                code = 124;
                                break;
                            case 121:
                                code = 374;
                                break;
                            case 122:
                                code = 92;
                                break;
                            case 123:
                                code = 143;
                                break;
                            case 124:
                                code = 154;
                                break;
                            case 125:
                                code = 155;
                                break;
                            case 126:
                                code = 156;
                                break;
                            case 127:
                                code = 157;
                                break;
                            case 128:
                                code = 48;
                                break;
                            case 129:
                                code = 53;
                                break;
                            case 130:
                                code = 49;
                                break;
                            case 131:
                                code = 37;
                                break;
                            case 132:
                                code = 43;
                                break;
                            case 133:
                                code = 44;
                                break;
                            case 134:
                                code = 71;
                                break;
                            case 135:
                                code = 72;
                                break;
                            case 136:
                                code = 112;
                                break;
                            case 137:
                                code = 123;
                                break;
                            case 138:
                                code = 93;
                                break;
                            case 139:
                                code = 115;
                                break;
                            case 140:
                                code = 36;
                                break;
                            case 141:
                                code = 38;
                                break;
                            case 142:
                                code = 39;
                                break;
                            case 143:
                                code = 40;
                                break;
                            case 144:
                                code = 73;
                                break;
                            case 145:
                                code = 74;
                                break;
                            case 146:
                                code = 75;
                                break;
                            case 147:
                                code = 66;
                                break;
                            case 148:
                                code = 50;
                                break;
                            case 149:
                                code = 30;
                                break;
                            case 150:
                                code = 42;
                                break;
                            case 151:
                                code = 55;
                                break;
                            case 152:
                                code = 56;
                                break;
                            case 153:
                                code = 76;
                                break;
                            case 154:
                                code = 382;
                                break;
                            case 155:
                                code = 381;
                                break;
                            case 156:
                                code = 380;
                                break;
                            case 157:
                                code = 379;
                                break;
                            case 158:
                                code = 158;
                                break;
                            case 159:
                                code = 401;
                                break;
                            case 160:
                                code = 122;
                                break;
                            case 161:
                                code = 13;
                                break;
                            case 162:
                                code = 14;
                                break;
                            case 163:
                                code = 15;
                                break;
                            case 164:
                                code = 16;
                                break;
                            case 165:
                                code = 7;
                                break;
                            case 166:
                                code = 1003;
                                break;
                            default:
                                code = 64;
                        }


                    }

                }

            }
        } else {
            // Other devices: indexes 0 to 18 give single-bit values and 21 to 42 give fixed codes,
            // the rest 64. Indexes 6 and 7 yield 4096 and 8192 and indexes 10 to 13 yield 1, 2, 4
            // and 8, the codes dispatchMappedKey turns into L2, R2 and hat values when remapping
            // is on.
            switch (buttonIndex) {
                case 0:
                    code = 64;
                    break;
                case 1:
                    code = 128;
                    break;
                case 2:
                    code = 256;
                    break;
                case 3:
                    code = 512;
                    break;
                case 4:
                    code = 1024;
                    break;
                case 5:
                    code = 2048;
                    break;
                case 6:
                    code = 4096;
                    break;
                case 7:
                    code = 8192;
                    break;
                case 8:
                    code = 16;
                    break;
                case 9:
                    code = 32;
                    break;
                case 10:
                    code = 1;
                    break;
                case 11:
                    code = 2;
                    break;
                case 12:
                    code = 4;
                    break;
                case 13:
                    code = 8;
                    break;
                case 14:
                    code = 0x4000;
                    break;
                case 15:
                    code = 0x8000;
                    break;
                case 16:
                    code = 0x10000;
                    break;
                case 17:
                    code = 0x10000000;
                    break;
                case 18:
                    code = 0x20000000;
                    break;
                case 21:
                    code = 188;
                    break;
                case 22:
                    code = 189;
                    break;
                case 23:
                    code = 190;
                    break;
                case 24:
                    code = 191;
                    break;
                case 25:
                    code = 192;
                    break;
                case 26:
                    code = 193;
                    break;
                case 27:
                    code = 194;
                    break;
                case 28:
                    code = 195;
                    break;
                case 29:
                    code = 196;
                    break;
                case 30:
                    code = 197;
                    break;
                case 31:
                    code = 198;
                    break;
                case 32:
                    code = 199;
                    break;
                case 33:
                    code = 200;
                    break;
                case 34:
                    code = 201;
                    break;
                case 35:
                    code = 202;
                    break;
                case 36:
                    code = 203;
                    break;
                case 37:
                    code = 145;
                    break;
                case 38:
                    code = 146;
                    break;
                case 39:
                    code = 147;
                    break;
                case 40:
                    code = 148;
                    break;
                case 41:
                    code = 149;
                    break;
                case 42:
                    code = 150;
                    break;
                default:
                    code = 64;
                    break;
            }
        }

        return code;
    }

    /**
     * Acts only on four-value reports, which is the one length onReceive passes in. Per report it
     * may start a touch, end it on a lift, send a report with no touch button, replay a nail
     * button's points, or write the touch button's pressed state into keyCodes before the usual
     * button diff; the right stick is then set from the touch position and the axis event sent.
     */
    private void handleTouchpad(int[] key_Touch, int[] keyCodes, int gs, AxisEvent ae) {
        if (key_Touch.length == 6) {
        } else if (key_Touch.length == 3) {
        } else if (key_Touch.length == 4) {
            // A new touch button can be picked only while no touch is active; the index is taken
            // from the reported coordinates.
            if (!touchpadActive) {
                int triggeredIndex = Gamesir.touchpadTouchPoint(key_Touch[1], key_Touch[2]);
                boolean isDown = touchBtnsManager.isNeedDown(G5TouchBtnsManager.G5BtnID.valueOf(triggeredIndex));
                //开始触发
                if (key_Touch[1] != 0 && key_Touch[2] != 0) {
                    // Buttons that the manager says need a press start only when the press flag
                    // [3] is 1; other buttons start on contact alone.
                    if (!isDown || (isDown && key_Touch[3] == 1)) {
                        pendingTouchIndex = triggeredIndex;
                        touchpadActive = true;
                        // Gamesir is told the index plus one and the first touch point, and the
                        // manager applies that button before the buffers are emptied.
                        Gamesir.setNowPressedButtonIndex(pendingTouchIndex + 1);
                        Gamesir.setFirstPoint(key_Touch[1], key_Touch[2]);
                        touchBtnsManager.apply(G5TouchBtnsManager.G5BtnID.valueOf(pendingTouchIndex));

                        // Emptying both buffers here makes a later nail replay use only points
                        // from this touch.
                        touchDataQueue.clear();
                        touchDataStack.clear();
                    }
                }
            }
            //触摸区域重置
            //4,0,0,0 抬起
            if (key_Touch[1] == 0 && key_Touch[2] == 0) {
                // On a lift, a nail button keeps pendingTouchIndex so that the replay branch below
                // runs on this same frame; any other button drops it to -1.
                Gamesir.resetIgnoredStatus();
                Gamesir.resetNowPressedStatus();
                if (!touchBtnsManager.isIsnail(G5TouchBtnsManager.G5BtnID.valueOf(pendingTouchIndex))) {
                    pendingTouchIndex = -1;
                }
                touchpadActive = false;

            }
            //无需发送触摸板点
            if (pendingTouchIndex == -1) {
                // No touch button: the right stick is zeroed whether or not a point is reported,
                // and for a point translatePoint runs with -1 and its result is discarded. The
                // early return keeps the code below from dispatching this report a second time.
                if (key_Touch[1] == 0 && key_Touch[2] == 0) {
                    ae.setRight3DZ(0.0f);
                    ae.setRight3DRZ(0.0f);
                } else {
                    Gamesir.translatePoint(key_Touch[1], key_Touch[2], -1);
                    ae.setRight3DZ(0.0f);
                    ae.setRight3DRZ(0.0f);

                }
                DebugLog.log("mSppLister axisEvent1:" + ae.getRight3DZ() + ", " + ae.getRight3DRZ());

                dispatchAxis(ae);
                ButtonEvent ebyte = new ButtonEvent();
                ebyte.setEventTime(System.currentTimeMillis());
                ebyte.setGamepadIndex(GamesirIndex.getGamapadIndex(gs));
                dispatchButtonChanges(keyCodes, ebyte, null);
                return;
            }
            //需要发送触摸板点
            if (touchBtnsManager.isIsnail(G5TouchBtnsManager.G5BtnID.valueOf(pendingTouchIndex)) && !touchpadActive) {
                int nailtime = touchBtnsManager.getNailtime(G5TouchBtnsManager.G5BtnID.valueOf(pendingTouchIndex));
                int queued = touchDataQueue.size();
                // The loop takes exactly the size read beforehand, so each take() finds an element
                // as long as nothing else drains the queue meanwhile.
                for (int i = 0; i < queued; i++) {
                    TouchData td = null;
                    try {
                        td = touchDataQueue.take();
                        if (lastTouchTime - td.time < nailtime) {
                            touchDataStack.push(td);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                int stacked = touchDataStack.size();
                for (int i = 0; i < stacked; i++) {
                    TouchData td = touchDataStack.pop();
                    // The replayed events reuse ae, so they also carry this report's left stick,
                    // triggers and hat, and in ABXYMode dispatchAxis zeros the right stick again.
                    ae.setRight3DZ(td.x);
                    ae.setRight3DRZ(td.y);
                    dispatchAxis(ae);
                    DebugLog.log("mSppLister axisEvent0:" + ae.getRight3DZ() + ", " + ae.getRight3DRZ());
                }
                int touchSlot = normalizeTouchIndex(pendingTouchIndex);
                // A slot outside the report's button array is skipped, so that touch button raises
                // no key event.
                if (touchSlot >= 0 && touchSlot < keyCodes.length) {
                    keyCodes[touchSlot] = 0;
                }
                pendingTouchIndex = -1;
                touchpadActive = false;
            } else {
                // While touching, the button's slot reads 1, and 0 once both coordinates are 0;
                // the diff below turns these into down and up events.
                int touch = 1;
                if (key_Touch[1] == 0 && key_Touch[2] == 0) {
                    touch = 0;
                }

                int touchSlot = normalizeTouchIndex(pendingTouchIndex);
                if (touchSlot >= 0 && touchSlot < keyCodes.length) {
                    keyCodes[touchSlot] = touch;
                }
            }

            // The virtual button goes through the same diff as physical buttons, so combos and
            // remapping apply to it too.
            ButtonEvent ebyte = new ButtonEvent();
            ebyte.setEventTime(System.currentTimeMillis());
            ebyte.setGamepadIndex(GamesirIndex.getGamapadIndex(gs));
            dispatchButtonChanges(keyCodes, ebyte, null);

            // The right stick follows the translated touch point only while a touch is active and
            // Gamesir reports it has moved out of the ignored area; otherwise it is zeroed. For
            // nail buttons each translated point is also queued with its uptime.
            if (touchpadActive && Gamesir.isMoveOutIgnoredArea(key_Touch[1], key_Touch[2])) {
                if (pendingTouchIndex != -1) {
                    float[] floats = Gamesir.translatePoint(key_Touch[1], key_Touch[2], pendingTouchIndex);

                    if (touchBtnsManager.isIsnail(G5TouchBtnsManager.G5BtnID.valueOf(pendingTouchIndex))) {
                        int nailcount = touchBtnsManager.getNailcount(G5TouchBtnsManager.G5BtnID.valueOf(pendingTouchIndex));
                        // Once the queue holds nailcount or more points, the oldest is removed
                        // first; with nailcount 3 and three queued points, one is taken and one
                        // added, leaving three.
                        if (touchDataQueue.size() >= nailcount) {
                            try {
                                touchDataQueue.take();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        lastTouchTime = SystemClock.uptimeMillis();
                        touchDataQueue.add(new TouchData(floats[0], floats[1], lastTouchTime));
                    }
                    ae.setRight3DZ(floats[0]);
                    ae.setRight3DRZ(floats[1]);
                }
            } else {
                ae.setRight3DZ(0f);
                ae.setRight3DRZ(0f);
            }
        }

        // A lift frame zeros the right stick whatever the branches above set.
        if (key_Touch[1] == 0 && key_Touch[2] == 0) {
            ae.setRight3DZ(0.0f);
            ae.setRight3DRZ(0.0f);
        }

        // In the replay case this last event follows the replayed points, with the right stick
        // zeroed by the lift check above.
        dispatchAxis(ae);
        DebugLog.log("mSppLister axisEvent2:" + ae.getRight3DZ() + ", " + ae.getRight3DRZ());
    }

    /**
     * In ABXYMode the right stick is zeroed before sending, so touches act only as buttons; the
     * change is made on ae itself, and later reads of it see zeros.
     */
    private void dispatchAxis(AxisEvent ae) {
        if (touchBtnsManager.getMode() == TouchMode.ABXYMode) {
            ae.setRight3DZ(0.0f);
            ae.setRight3DRZ(0.0f);
        }
        listener.onGamesirAxisEvent(ae);
    }

    /**
     * Turns stick deflections into virtual direction key codes with analog values, raises down and
     * up events for them when keyMapEnabled is false, then rebuilds ae from the configured targets
     * of each active direction and sends it. 0.1 is the dead zone throughout.
     */
    public static void mapAxisToKeys(AxisEvent ae, IGameSirEventListener listener) {
        float lx = ae.getLeft3DX();
        float ly = ae.getLeft3DY();
        float rx = ae.getRight3DZ();
        float ry = ae.getRight3DRZ();
        Map<Integer, Float> mappedKeys = new HashMap<>();
        // These direction codes are the same bit values dispatchMappedKey checks (0x100000 left
        // stick left through 0x8000000 right stick down), and the two stick codes are 0x20000 and
        // 0x40000.
        Integer key_lx_right = 4194304;
        Integer key_ly_up = 2097152;
        Integer key_lx_left = 1048576;
        Integer key_ly_down = 8388608;
        Integer key_right_stick = 262144;
        Integer key_left_stick = 131072;
        Integer key_rx_left = 16777216;
        Integer key_ry_up = 33554432;
        Integer key_rx_right = 67108864;
        Integer key_ry_down = 134217728;
        // With hideExtraKeys each stick counts as one key: 1 when either of its axes passes 0.1,
        // else 0.
        if (CustomKeyMapView.hideExtraKeys) {
            if (Math.abs(lx) > 0.1 || Math.abs(ly) > 0.1) {
                mappedKeys.put(key_left_stick, 1.0f);
            } else {
                mappedKeys.put(key_left_stick, 0.f);
            }
            if (Math.abs(rx) > 0.1 || Math.abs(ry) > 0.1) {
                mappedKeys.put(key_right_stick, 1.0f);
            } else {
                mappedKeys.put(key_right_stick, 0.f);
            }
        } else {
            // Otherwise each stick has four direction keys whose value is the deflection past 0.1
            // as a positive number; for example left X = -0.6 gives left 0.6 and right 0.
            if (ae.getLeft3DY() > 0.1) {
                mappedKeys.put(key_ly_down, ae.getLeft3DY());
            } else {
                mappedKeys.put(key_ly_down, 0.f);
            }
            if (ae.getLeft3DX() < -0.1) {
                mappedKeys.put(key_lx_left, -ae.getLeft3DX());
            } else {
                mappedKeys.put(key_lx_left, 0.f);
            }

            if (ae.getLeft3DY() < -0.1) {
                mappedKeys.put(key_ly_up, -ae.getLeft3DY());
            } else {
                mappedKeys.put(key_ly_up, 0.f);
            }
            if (ae.getLeft3DX() > 0.1) {
                mappedKeys.put(key_lx_right, ae.getLeft3DX());
            } else {
                mappedKeys.put(key_lx_right, 0.f);
            }

            if (ae.getRight3DZ() > 0.1) {
                mappedKeys.put(key_rx_right, ae.getRight3DZ());
            } else {
                mappedKeys.put(key_rx_right, 0.f);
            }

            if (ae.getRight3DZ() < -0.1) {
                mappedKeys.put(key_rx_left, -ae.getRight3DZ());
            } else {
                mappedKeys.put(key_rx_left, 0.f);
            }

            if (ae.getRight3DRZ() > 0.1) {
                mappedKeys.put(key_ry_down, ae.getRight3DRZ());
            } else {
                mappedKeys.put(key_ry_down, 0.f);
            }

            if (ae.getRight3DRZ() < -0.1) {
                mappedKeys.put(key_ry_up, -ae.getRight3DRZ());
            } else {
                mappedKeys.put(key_ry_up, 0.f);
            }
        }

        //触发一组按键
        if (!CustomKeyMapView.keyMapEnabled) {
            ButtonEvent event = new ButtonEvent();
            event.setEventTime(System.currentTimeMillis());
            event.setGamepadIndex(ae.getGamepadIndex());
            for (Map.Entry<Integer, Float> entry : mappedKeys.entrySet()) {
                int code = entry.getKey();
                Float v = entry.getValue();
                // A code seen for the first time starts as released.
                if (!keyStateMap.containsKey(code)) {
                    keyStateMap.put(code, 0);
                }
                event.setKeyCode(code);
                // Mapped values are either 0 or above 0.1, so a down needs a value above 0.1 and
                // an up needs exactly 0. dispatchMappedKey is passed false because the analog axis
                // event is built below.
                if (keyStateMap.get(code) == 0) {
                    if (v > 0.1f) {
                        event.setAction(KeyEvent.ACTION_DOWN);
                        keyStateMap.put(code, 1);
                        dispatchMappedKey(event, false, listener);
                    }
                } else {
                    if (v == 0.f) {
                        event.setAction(KeyEvent.ACTION_UP);
                        keyStateMap.put(code, 0);
                        dispatchMappedKey(event, false, listener);
                    }
                }
            }
        }


        // The MotionEvent keeps the incoming left stick; after it, all axes are zeroed, so the
        // device's own triggers and hat are dropped and only mapped values reach the listener.
        ae.setMontionEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_MOVE, ae.getLeft3DX(), ae.getLeft3DY(), 0));
        ae.setL2(0.0f);
        ae.setR2(0.0f);
        ae.setHatY(0.0f);
        ae.setHatX(0.0f);
        ae.setLeft3DX(0.0f);
        ae.setLeft3DY(0.0f);
        ae.setRight3DZ(0.0f);
        ae.setRight3DRZ(0.0f);

        //处理全部轴上的姿态
        for (Map.Entry<Integer, Float> entry : mappedKeys.entrySet()) {
            int code = entry.getKey();
            Float v = entry.getValue();
            // Inactive directions add nothing, leaving their targets at 0.
            if (v < 0.1f) {
                continue;
            }
            // Example: left X at 0.5 gives lx_right 0.5; if that code maps to [4096] and
            // keyMapEnabled is false, L2 becomes 0.5. Entries come in HashMap order, which is
            // unspecified, so when two sources target one axis, which one wins is not fixed.
            List<Integer> keys = CustomKeyMapView.getKeyMappings(code);
            if (keys != null && (keys.contains(4096) || keys.contains(8192)
                    || keys.contains(4) || keys.contains(8)
                    || keys.contains(1) || keys.contains(2)
                    || keys.contains(key_left_stick) || keys.contains(key_right_stick)
                    || keys.contains(key_lx_left) || keys.contains(key_ly_up)
                    || keys.contains(key_lx_right) || keys.contains(key_ly_down)
                    || keys.contains(key_rx_left) || keys.contains(key_ry_up)
                    || keys.contains(key_rx_right) || keys.contains(key_ry_down))) {
                if (!CustomKeyMapView.keyMapEnabled) {
                    if (keys.contains(4096)) {
                        ae.setL2(v);
                    }
                    if (keys.contains(8192)) {
                        ae.setR2(v);
                    }
                    if (keys.contains(4)) {
                        ae.setHatX(-v);
                    }
                    if (keys.contains(8)) {
                        ae.setHatX(v);
                    }

                    if (keys.contains(1)) {
                        ae.setHatY(-v);
                    }
                    if (keys.contains(2)) {
                        ae.setHatY(v);
                    }
                }
                // In stick mode the whole source stick, with its raw values, goes to whichever
                // stick is mapped, which lets the two sticks be swapped or merged.
                if (CustomKeyMapView.hideExtraKeys) {
                    if (code == key_left_stick) {
                        if (keys.contains(key_left_stick)) {
                            ae.setLeft3DX(lx);
                            ae.setLeft3DY(ly);
                        }
                        if (keys.contains(key_right_stick)) {
                            ae.setRight3DZ(lx);
                            ae.setRight3DRZ(ly);
                        }
                    } else if (code == key_right_stick) {
                        if (keys.contains(key_left_stick)) {
                            ae.setLeft3DX(rx);
                            ae.setLeft3DY(ry);
                        }
                        if (keys.contains(key_right_stick)) {
                            ae.setRight3DZ(rx);
                            ae.setRight3DRZ(ry);
                        }
                    }
                } else {
                    // In direction mode the target's direction fixes the sign; for example ly_up
                    // at 0.7 mapped to rx_right sets right Z to 0.7.
                    if (keys.contains(key_lx_left)) {
                        ae.setLeft3DX(-v);
                    }
                    if (keys.contains(key_ly_up)) {
                        ae.setLeft3DY(-v);
                    }
                    if (keys.contains(key_lx_right)) {
                        ae.setLeft3DX(v);
                    }
                    if (keys.contains(key_ly_down)) {
                        ae.setLeft3DY(v);
                    }
                    if (keys.contains(key_rx_left)) {
                        ae.setRight3DZ(-v);
                    }
                    if (keys.contains(key_ry_up)) {
                        ae.setRight3DRZ(-v);
                    }
                    if (keys.contains(key_rx_right)) {
                        ae.setRight3DZ(v);
                    }
                    if (keys.contains(key_ry_down)) {
                        ae.setRight3DRZ(v);
                    }
                }
            }
        }


        // One axis event is sent per call, even when nothing is mapped and every axis is 0.
        listener.onGamesirAxisEvent(ae);
    }

    /**
     * Sets the key event and code, updates the held-key list for the gamepad's slot and, if a
     * combo applies, sends the composite event before the button event itself. Example with combo
     * ["dash", "96", "97"]: pressing 96 then 97 gives a down for "dash" on the second press;
     * releasing 96 gives an up for "dash", since the name is looked up before the key is removed.
     */
    private void dispatchKey(int action, int keyCode, ButtonEvent ebyte) {
        ebyte.setKeyEvent(new KeyEvent(action, keyCode));
        ebyte.setAction(action);
        ebyte.setKeyCode(keyCode);
        if (action == KeyEvent.ACTION_DOWN) {
            String name = addCompositeKey(ebyte.getGamepadIndex(), keyCode);
            if (name != null) {
                CompositeButtonEvent cbe = new CompositeButtonEvent();
                cbe.setCompositeName(name);
                cbe.setEventTime(System.currentTimeMillis());
                cbe.setAction(KeyEvent.ACTION_DOWN);
                cbe.setGamepadIndex(ebyte.getGamepadIndex());
                listener.onGamesirCompositeButtonEvent(cbe);
            }
        } else {
            String name = removeCompositeKey(ebyte.getGamepadIndex(), keyCode);
            if (name != null) {
                CompositeButtonEvent cbe = new CompositeButtonEvent();
                cbe.setCompositeName(name);
                cbe.setEventTime(System.currentTimeMillis());
                cbe.setAction(KeyEvent.ACTION_UP);
                cbe.setGamepadIndex(ebyte.getGamepadIndex());
                listener.onGamesirCompositeButtonEvent(cbe);
            }
        }
        // With remapping on, the button event is sent only to its mapped targets, together with
        // any axis values they imply.
        if (!InputInterceptor.enableKeyCustMap) {
            listener.onGamesirButtonEvent(ebyte);
        } else {
            dispatchMappedKey(ebyte, true, listener);
        }
    }

    /**
     * Sends the event once per mapped target, overwriting its key code each time, so afterwards it
     * holds the last target's code. A key with no mapping list sends nothing, nor does an empty
     * list. With dispatchAxis true and any trigger, hat or stick-direction target, it also sends
     * one AxisEvent with full values on down and 0 on up.
     */
    public static void dispatchMappedKey(ButtonEvent event, boolean dispatchAxis, final IGameSirEventListener listener) {
        List<Integer> keys = CustomKeyMapView.getKeyMappings(event.getKeyCode());
        if (keys != null) {
            for (Integer key : keys) {
                event.setKeyCode(key);
                listener.onGamesirButtonEvent(event);
            }
            // mapAxisToKeys passes false because it sends its own analog axis event.
            if (!dispatchAxis) return;
            if (keys.contains(4096) || keys.contains(8192)
                    || keys.contains(4) || keys.contains(8)
                    || keys.contains(1) || keys.contains(2)
                    || keys.contains(0x100000) || keys.contains(0x200000)
                    || keys.contains(0x400000) || keys.contains(0x800000)
                    || keys.contains(0x1000000) || keys.contains(0x2000000)
                    || keys.contains(0x4000000) || keys.contains(0x8000000)) {
                final AxisEvent ae = new AxisEvent();
                ae.setEventTime(System.currentTimeMillis());
                ae.setGamepadIndex(event.getGamepadIndex());
                // Targets on one axis overwrite each other in check order, so a key mapped to both
                // 4 and 8 ends with hat X set by 8.
                if (keys.contains(4096)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        ae.setL2(1.0f);
                    } else {
                        ae.setL2(0f);
                    }
                }
                if (keys.contains(8192)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        ae.setR2(1.0f);
                    } else {
                        ae.setR2(0f);
                    }
                }
                if (keys.contains(4)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        ae.setHatX(-1.f);
                    } else {
                        ae.setHatX(0f);
                    }
                }
                if (keys.contains(8)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        ae.setHatX(1.f);
                    } else {
                        ae.setHatX(0f);
                    }
                }

                if (keys.contains(1)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        ae.setHatY(-1.f);
                    } else {
                        ae.setHatY(0f);
                    }
                }
                if (keys.contains(2)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        ae.setHatY(1.f);
                    } else {
                        ae.setHatY(0f);
                    }
                }
                // Stick-direction targets move the sticks only when keyMapEnabled is false, while
                // trigger and hat targets above apply either way.
                if (!CustomKeyMapView.keyMapEnabled) {
                    if (keys.contains(0x100000)) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            ae.setLeft3DX(-1.f);
                        } else {
                            ae.setLeft3DX(0f);
                        }
                    }
                    if (keys.contains(0x200000)) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            ae.setLeft3DY(-1.f);
                        } else {
                            ae.setLeft3DY(0f);
                        }
                    }
                    if (keys.contains(0x400000)) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            ae.setLeft3DX(1.f);
                        } else {
                            ae.setLeft3DX(0f);
                        }
                    }
                    if (keys.contains(0x800000)) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            ae.setLeft3DY(1.f);
                        } else {
                            ae.setLeft3DY(0f);
                        }
                    }

                    if (keys.contains(0x1000000)) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            ae.setRight3DZ(-1.f);
                        } else {
                            ae.setRight3DZ(0f);
                        }
                    }
                    if (keys.contains(0x2000000)) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            ae.setRight3DRZ(-1.f);
                        } else {
                            ae.setRight3DRZ(0f);
                        }
                    }
                    if (keys.contains(0x4000000)) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            ae.setRight3DZ(1.f);
                        } else {
                            ae.setRight3DZ(0f);
                        }
                    }
                    if (keys.contains(0x8000000)) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            ae.setRight3DRZ(1.f);
                        } else {
                            ae.setRight3DRZ(0f);
                        }
                    }
                }

                // The MotionEvent carries whatever left stick the targets set.
                ae.setMontionEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_MOVE, ae.getLeft3DX(), ae.getLeft3DY(), 0));
                listener.onGamesirAxisEvent(ae);
            }
        }
    }

    /**
     * 使用java来做复合按键
     */
    private void initComboLists() {
        // Clears the held lists and recreates empty ones for slots 1 to 4. It runs from the
        // constructor, on connect and disconnect, and when combos are replaced, so held keys from
        // an earlier session cannot block a match.
        if (compositeKeyNames != null) {
            compositeKeyNames.clear();
        }
        for (int i = 1; i <= 4; i++) {
            if (compositeKeyNames.get(i) == null) {
                compositeKeyNames.put(i, new ArrayList<String>());
            }
        }
    }

    /**
     * 是否匹配当前组合
     *
     * @param combo     配置列表 [动作名称:按键1:按键2] 配置列表中至少有一个元素，即动作名称
     * @param heldKeys 当前的按键
     */
    private boolean isComboMatch(List<String> combo, List<String> heldKeys) {
        // Element 0 is the name, so a combo matches only when exactly as many keys are held as it
        // lists, in any order. Example: combo [n, "96", "96"] matches held ["96", "97"], because
        // both checks find "96"; held ["96", "96"] does not match [n, "96", "97"].
        if ((combo.size() - 1) != heldKeys.size()) {
            return false;
        }
        for (int i = 1; i < combo.size(); i++) {
            if (!heldKeys.contains(combo.get(i))) {
                return false;
            }
        }
        return true;
    }

    public String addCompositeKey(int gamepadIndex, int keycode) {
        // Slot is 1 to 4 for positive indexes, one for each gamepad.
        int key = (gamepadIndex - 1) % 4 + 1;
        // The code is appended even if already present, and the combo is evaluated with the new
        // key included, so a combo fires when its last key goes down and the held set equals it
        // exactly.
        compositeKeyNames.get(key).add(String.valueOf(keycode));
        return getCompositeName(key);
    }

    /**
     * The name is taken before the key is removed, so the up reports the combo that matched while
     * the key was still held. List.remove(Object) drops only the first equal entry, and an absent
     * key leaves the list unchanged; a slot without definitions just removes and returns null.
     */
    public String removeCompositeKey(int gamepadIndex, int keycode) {
        int key = (gamepadIndex - 1) % 4 + 1;
        if (comboKeyMap.get(key) != null) {
            String name = getCompositeName(key);
            compositeKeyNames.get(key).remove(String.valueOf(keycode));
            return name;
        } else {
            compositeKeyNames.get(key).remove(String.valueOf(keycode));
        }
        return null;
    }


}
