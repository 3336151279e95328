/*
 * Exercises InputInterceptor through the Pads rule, which supplies the interceptor and records
 * each listener callback as a line of text, such as a button code with its state or "axis"
 * followed by eight values. Input reaches it on two paths: Android key and motion events tagged
 * with a listed device name, and the SDK's broadcasts delivered through Pads. The checks compare
 * the recorded lines in order. State shared between calls lives in the interceptor, in
 * CustomKeyMapView's static maps and in the app's preferences and files, so tests that change the
 * mapping or touch regions reset them at the end.
 */
package com.xj.gamesir.sdk;

import static com.xj.gamesir.sdk.Pads.REST;
import static com.xj.gamesir.sdk.Pads.ZERO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.xj.gamesir.sdk.G5TouchBtnsManager.G5BtnID;
import com.xj.gamesir.sdk.floatwindow.CustomKeyMapView;
import com.xj.gamesir.sdk.model.GamePadIndex;
import com.xj.gamesir.sdk.model.GamesirButton;
import com.xj.gamesir.sdk.model.TouchMode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Controller input reaching the listener: HID keys and motion, the SDK's broadcasts, touchpad, key map, combos, polling. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {
    @Rule
    public final Pads pads = new Pads();

    private static KeyEvent key(int action, int code, int deviceId) {
        // Pads.from tags the event with a listed device name, so its device id is handled as a
        // controller.
        return Pads.from("Gamesir-G3s", new KeyEvent(0, 0, action, code, 0, 0, deviceId, 0));
    }

    private static MotionEvent motion(int deviceId, float... axisValuePairs) {
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        // The varargs alternate an axis id and its value, so they must come in pairs.
        for (int i = 0; i < axisValuePairs.length; i += 2) coords.setAxisValue((int) axisValuePairs[i], axisValuePairs[i + 1]);
        return Pads.from("Gamesir-G3s", MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[]{
                new MotionEvent.PointerProperties()}, new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, deviceId, 0, 0x01000010, 0));
    }

    private void send(String action) {
        // Limited to this package so that only the app's receivers get it; Pads.idle then lets
        // them run before anything is checked.
        pads.app.sendBroadcast(new Intent(action).setPackage(pads.app.getPackageName()).putExtra("BLE_DEVICE_NAME", "Gamesir-G6"));
        Pads.idle();
    }

    // A controller's keys become button events; other devices' keys are not reported.
    @Test
    public void recognisesAControllerAndForwardsItsKeys() {
        InputInterceptor ii = pads.interceptor();
        assertTrue(ii.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 7)));
        ii.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, 7));
        ii.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 7));
        // The last number is 0 on press and 1 on release: A gives button 64 down then up, and the
        // left d-pad gives button 4.
        assertEquals(Arrays.asList("button 64 0", "button 64 1", "button 4 0"), pads.take("button"));
        // Volume keys stay with the app; virtual devices are never controllers.
        assertFalse(ii.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP, 7)));
        assertFalse(ii.dispatchKeyEvent(Pads.from("Virtual", new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 3, 0))));

        // Without a listed name, the vendor and product ids decide.
        InputInterceptor.InputDeviceInfo info = ii.new InputDeviceInfo();
        info.name = "BT Pad";
        info.vendorId = 0x05ac;
        info.productId = 0x055b;
        // The device is described directly through InputDeviceInfo, so only its name and ids
        // decide whether it counts.
        ii.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_Y, 0, 0, 21, 0), info);
        info.vendorId = 0x1234;
        ii.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B, 0, 0, 22, 0), info);
        // Only the Y press under the first vendor and product pair is reported, as button 512;
        // once the vendor id is changed to 0x1234, the B press is dropped.
        assertEquals(Collections.singletonList("button 512 0"), pads.take("button"));
    }

    // Sticks, triggers and hat of a controller's motion events.
    @Test
    public void forwardsSticksTriggersAndHat() {
        InputInterceptor ii = pads.interceptor();
        MotionEvent sticks = motion(8, MotionEvent.AXIS_X, 0.5f, MotionEvent.AXIS_Y, -0.25f, MotionEvent.AXIS_Z, 0.75f,
                MotionEvent.AXIS_RZ, 0.002f, MotionEvent.AXIS_LTRIGGER, 0.25f, MotionEvent.AXIS_RTRIGGER, 0.75f);
        // The axis line is recorded both times; only the returned flag changes after
        // disableRockerWithDpad.
        assertFalse(ii.dispatchGenericMotionEvent(sticks));
        ii.disableRockerWithDpad();
        assertTrue(ii.dispatchGenericMotionEvent(sticks));
        assertFalse(ii.dispatchGenericMotionEvent(motion(8, MotionEvent.AXIS_HAT_X, -1f, MotionEvent.AXIS_GAS, 1f)));
        // The 0.002 on AXIS_RZ comes out as 0.0. The slots hold X, Y, Z, RZ, left trigger and
        // right trigger, then hat X, so in the third line AXIS_GAS fills the right-trigger slot
        // and the hat's -1 sits seventh.
        String moved = "axis 0.5 -0.25 0.75 0.0 0.25 0.75 0.0 0.0";
        assertEquals(Arrays.asList(moved, moved, "axis 0.0 0.0 0.0 0.0 0.0 1.0 -1.0 0.0"), pads.take("axis"));
    }

    // The SDK's input broadcasts become axis, button, mouse, touch and state callbacks.
    @Test
    public void broadcastsBecomeCallbacks() {
        pads.interceptor();
        // A frame with no keys and rested sticks yields exactly the all-zero ZERO line.
        pads.frame(5555, Pads.keys(), REST, null);
        assertEquals(Collections.singletonList(ZERO), pads.take(""));
        pads.frame(5555, Pads.keys(0, 10), new float[]{0.5f, -0.5f, 0, 0, 1, 0, 0, -1}, null);
        pads.frame(5555, Pads.keys(), REST, null);
        // Keys 0 and 10 appear as buttons 64 and 1 pressed after the axis line; the following
        // empty frame gives a zero axis line and then both releases.
        assertEquals(Arrays.asList("axis 0.5 -0.5 0.0 0.0 1.0 0.0 0.0 -1.0", "button 64 0", "button 1 0",
                ZERO, "button 64 1", "button 1 1"), pads.take(""));

        // A three-value last array is reported as mouse movement; a four-value one starting with 0
        // becomes a touch at 300, 200, preceded by a zero axis line.
        pads.frame(100, new int[240], REST, new int[]{-1, 5, -7});
        pads.frame(100, new int[240], REST, new int[]{0, 300, 200, 1});
        assertEquals(Arrays.asList("mouse -1 5 -7", ZERO, "touch 300 200"), pads.take(""));

        for (String action : new String[]{"ACTION_BLE_SCAN_START", "ACTION_BLE_CONNECTED", "ACTION_BLE_SCAN_STOP",
                "ACTION_BLE_DISCONNECTED", "ACTION_BLE_SCAN_STOP"}) send(action);
        // Five broadcasts give four states: the scan stop after a connect reports 12, while the
        // one after the disconnect adds nothing.
        assertEquals(Arrays.asList("state 1", "state 11", "state 12", "state 2"), pads.take("state"));
    }

    // A server-set mode 1 leaves every SDK broadcast unhandled.
    @Test
    public void modeOneIgnoresBroadcasts() {
        // Committed before the interceptor is created, so the value is already stored when it
        // starts.
        pads.app.getSharedPreferences("gamesir_config", 0).edit().putInt("gamesir_forbidden", 1).commit();
        pads.interceptor();
        pads.frame(5555, Pads.keys(0), REST, null);
        send("ACTION_BLE_CONNECTED");
        assertEquals(Collections.emptyList(), pads.take(""));
    }

    // Touches in configured regions press their buttons. In JoystickMode the finger then drives
    // the right stick; in ABXYMode, the one XiaojiControllerHandler sets, it stays centred.
    @Test
    public void touchpadRegions() {
        InputInterceptor ii = pads.interceptor();
        // Two regions are added before init: touches near 256, 384 press A, and touches near 128,
        // 128 press button 145.
        ii.addG5Btn(G5BtnID.TouchpadTouchA, 256, 384, 64, 100, 10);
        ii.addG5Btn(G5BtnID.TouchpadTouchE1.ordinal(), 128, 128, 32, 100, 0);
        ii.init();
        int[][] abxy = {{0, 0}, {260, 390}, {300, 390}, {0, 0}, {130, 130}, {0, 0}};
        // The points run: no touch, twice inside A, no touch, inside the second region, no touch;
        // A is pressed once even though the finger moves within it.
        for (int[] p : abxy) pads.frame(100, new int[40], REST, new int[]{1, p[0], p[1], 1});
        assertEquals(Arrays.asList("button 64 0", "button 64 1", "button 145 0", "button 145 1"), pads.of("button"));
        // In ABXY mode every axis report is the all-zero line, however many there were.
        assertEquals(Collections.nCopies(pads.of("axis").size(), ZERO), pads.take("axis"));
        ii.SetTouchMode(TouchMode.JoystickMode);
        for (int[] p : new int[][]{{256, 384}, {320, 384}, {0, 0}}) pads.frame(100, new int[40], REST, new int[]{1, p[0], p[1], 1});
        // Starting at the A region's centre and moving 64 pixels right gives full right-stick X,
        // 1.0 in the Z slot; lifting the finger returns it to zero.
        assertEquals(Arrays.asList(ZERO, "axis 0.0 0.0 1.0 0.0 0.0 0.0 0.0 0.0", ZERO), pads.take("axis"));
        // Cleared so the regions do not carry into other tests.
        ii.clearAllG5Btn();
    }

    // Custom key map, kept in the app's files and preferences.
    @Test
    public void customKeyMap() {
        InputInterceptor ii = pads.interceptor();
        ii.resetCustKeyMap();
        ii.enableCustKeyMap(true);
        // A, reported as 64 above, is mapped to 128 and 4096 at once, the two targets joined by &.
        ii.setCustKeyMap(64, "128&4096");
        ii.setCustKeyMap(128, "0");
        ii.setCustKeyMap(131072, "262144");
        ii.setCustKeyTag(4096, "Fire");
        ii.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 30));
        ii.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B, 30));
        // A's press fans out to both targets, while B's press arrives only as a full left-trigger
        // slot.
        assertEquals(Arrays.asList("button 128 0", "button 4096 0", "axis 0.0 0.0 0.0 0.0 1.0 0.0 0.0 0.0"), pads.take(""));
        ii.dispatchGenericMotionEvent(motion(30, MotionEvent.AXIS_X, 0.5f));
        // After mapping, stick X motion of 0.5 lands in the third slot instead of the first.
        assertEquals(Collections.singletonList("axis 0.0 0.0 0.5 0.0 0.0 0.0 0.0 0.0"), pads.take("axis"));

        // The static maps are emptied so that the loads below must come from what was stored in
        // the app's files and preferences.
        CustomKeyMapView.keyMapData.clear();
        CustomKeyMapView.keyTagMap.clear();
        assertEquals(Arrays.asList(128, 4096), CustomKeyMapView.loadKeyMap(pads.app).get(64));
        CustomKeyMapView.loadKeyTags(pads.app);
        assertEquals("Fire", CustomKeyMapView.getKeyTagName(4096));
        // A later run that names one more skill keeps the names stored before.
        CustomKeyMapView.keyTagMap.clear();
        // A new interceptor stores Heal while the tag map is empty; Fire must still load
        // afterwards, so storing adds to the saved names.
        pads.interceptor().setCustKeyTag(188, "Heal");
        CustomKeyMapView.loadKeyTags(pads.app);
        assertEquals("Fire", CustomKeyMapView.getKeyTagName(4096));
        assertTrue(CustomKeyMapView.isCustomMapEnabled(pads.app));
        // Disabled and reset so the mapping does not reach other tests.
        ii.enableCustKeyMap(false);
        ii.resetCustKeyMap();
    }

    /** Presses the keys on HID device 9 (pad 1), then releases them. */
    private static void tap(InputInterceptor ii, int... codes) {
        for (int code : codes) ii.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, code, 9));
        for (int code : codes) ii.dispatchKeyEvent(key(KeyEvent.ACTION_UP, code, 9));
    }

    // Combos fire on the HID path and on the SDK's broadcast path; each pad holds its own
    // buttons, and a combo modified or unregistered by name changes on both paths.
    @Test
    public void combosOnBothPaths() {
        InputInterceptor ii = pads.interceptor();
        ii.registerCompositeButtons("jump", GamesirButton.BUTTON_A, GamesirButton.BUTTON_B);
        tap(ii, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B);
        assertEquals(Arrays.asList("combo jump 0", "combo jump 1"), pads.take("combo"));
        // Holding A on pad 4 while tapping B on pad 1 forms no combo, since each pad tracks its
        // own buttons.
        ii.onKeyDown(4, GamesirButton.BUTTON_A);
        tap(ii, KeyEvent.KEYCODE_BUTTON_B);
        ii.onKeyUp(4, GamesirButton.BUTTON_A);
        assertEquals(Collections.emptyList(), pads.take("combo"));

        // Frames press A (key 0), add B (key 1), then let A go; the combo fires on the second
        // frame and releases on the fourth.
        for (int[] held : new int[][]{{}, {0}, {0, 1}, {1}}) pads.frame(100, Pads.keys(held), REST, null);
        assertEquals(Arrays.asList("combo jump 0", "combo jump 1"), pads.take("combo"));

        // The name given back may be another String of the same text.
        assertTrue(ii.modifyCompositeButtons(GamePadIndex.GAMEPAD_1, new String("jump"), GamesirButton.BUTTON_X));
        assertTrue(ii.modifyCompositeButtons(GamePadIndex.GAMEPAD_2, "jump", GamesirButton.BUTTON_X));
        tap(ii, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B);
        tap(ii, KeyEvent.KEYCODE_BUTTON_X);
        // Frames holding A and B no longer fire; a frame holding key 2, X, fires, and the empty
        // one after it releases.
        for (int[] held : new int[][]{{0}, {0, 1}, {}, {2}, {}}) pads.frame(100, Pads.keys(held), REST, null);
        // The first pair comes from the HID X tap and the second from the broadcast X frame.
        assertEquals(Arrays.asList("combo jump 0", "combo jump 1", "combo jump 0", "combo jump 1"), pads.take("combo"));
        ii.unregisterCompositeButtons(GamePadIndex.GAMEPAD_1, new String("jump"));
        ii.unregisterCompositeButtons(GamePadIndex.GAMEPAD_2, "jump");
        tap(ii, KeyEvent.KEYCODE_BUTTON_X);
        for (int[] held : new int[][]{{2}, {}}) pads.frame(100, Pads.keys(held), REST, null);
        assertEquals(Collections.emptyList(), pads.take("combo"));
    }

    // The polling facade keeps the latest values per pad.
    @Test
    public void pollingApi() {
        // The static facade makes its own interceptor; OnStart begins polling, and idling lets the
        // start-up work run before any input.
        InputInterceptor ii = InputStatusManager.CreateInputInterceptor(pads.app);
        InputStatusManager.OnStart();
        Pads.idle();
        // The pad index for HID device 11 is looked up once and used for every poll below.
        int pad = GamesirIndex.getGamapadIndex(11);
        ii.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X, 11));
        // X reads as 256 while held and reads false after release, so GetButton follows the latest
        // event rather than latching a press.
        assertTrue(InputStatusManager.GetButton(256, pad));
        ii.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_X, 11));
        assertFalse(InputStatusManager.GetButton(256, pad));
        ii.dispatchGenericMotionEvent(motion(11, MotionEvent.AXIS_X, -1f));
        // Axes are polled by their name as a string.
        assertEquals(-1f, InputStatusManager.GetAxis("AXIS_X", pad), 0f);

        pads.send(new Intent("ACTION_SPP_CONNECTED").setPackage(pads.app.getPackageName()), Pads.device("00:11:22:33:44:55", "Gamesir-G3s"));
        // The SPP connect broadcast carrying a device record makes GameSirConnected return 2.
        assertEquals(2, InputStatusManager.GameSirConnected());
        InputStatusManager.OnDestroy();
    }
}
