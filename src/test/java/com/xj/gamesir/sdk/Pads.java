/*
 * A JUnit rule and event listener shared by the SDK tests. before() resets the static state of
 * InputInterceptor, FloatWindowManager, CodeReceiverHelper, GamesirIndex, BluetoothInstance and
 * BluetoothBLeService, either directly or by reflection, and binds a real FloatWindowService.
 * after() destroys every service built through bind. Each listener callback becomes one string in
 * events, which tests read with of or take. The static helpers build named devices, device-tagged
 * events and key arrays, and run the main looper, where the SDK posts its work.
 */
package com.xj.gamesir.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.InputEvent;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.ble.BluetoothBLeService;
import com.xj.gamesir.sdk.floatwindow.FloatWindowManager;
import com.xj.gamesir.sdk.floatwindow.FloatWindowService;
import com.xj.gamesir.sdk.floatwindow.WindowState;
import com.xj.gamesir.sdk.model.TouchMode;
import com.xj.gamesir.sdk.receiver.CodeReceiverHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test rule of the SDK tests: makes the SDK's static state fresh (the support config counts as
 * fetched and reports are off, so nothing goes to the network), records every listener callback,
 * builds the interceptor as XiaojiControllerHandler does and broadcasts input frames as the SPP
 * reader and the BLE service send them.
 */
public class Pads extends ExternalResource implements IGameSirEventListener {
    /**
     * The axis string for a report with all eight values at rest.
     */
    public static final String ZERO = "axis 0.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0";
    /**
     * Eight zero axis values, matching the eight fields of ZERO.
     */
    public static final float[] REST = new float[8];
    /**
     * Null until before() runs.
     */
    public Application app;
    /**
     * Plain list; tests read it after idling the main looper.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * Every controller built by bind, kept so after() can destroy it.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    /**
     * Each callback adds a line made of its kind and the event's fields separated by spaces; for
     * example, code 64 with action 0 gives "button 64 0".
     */
    @Override public void onGamesirStateEvent(StateEvent e) { events.add("state " + e.getState()); }
    @Override public void onGamesirButtonEvent(ButtonEvent e) { events.add("button " + e.getKeyCode() + " " + e.getAction()); }
    @Override public void onGamesirMouseEvent(MouseEvent e) { events.add("mouse " + e.getWheel() + " " + e.getX() + " " + e.getY()); }
    @Override public void onGamesirCompositeButtonEvent(CompositeButtonEvent e) { events.add("combo " + e.getCompositeName() + " " + e.getAction()); }
    @Override public void onGamesirTouch(int x, int y) { events.add("touch " + x + " " + y); }
    /**
     * Field order: left X, left Y, right Z, right RZ, L2, R2, hat X, hat Y.
     */
    @Override public void onGamesirAxisEvent(AxisEvent e) {
        events.add("axis " + e.getLeft3DX() + " " + e.getLeft3DY() + " " + e.getRight3DZ() + " " + e.getRight3DRZ()
                + " " + e.getL2() + " " + e.getR2() + " " + e.getHatX() + " " + e.getHatY());
    }

    /** The recorded callbacks starting with prefix. */
    public List<String> of(String prefix) {
        // Keeps the recorded order; an empty prefix returns every event.
        List<String> out = new ArrayList<>();
        for (String e : events) if (e.startsWith(prefix)) out.add(e);
        return out;
    }

    /** Same as of, then forgets everything recorded. */
    public List<String> take(String prefix) {
        List<String> out = of(prefix);
        // Clears every event, not just the ones that matched.
        events.clear();
        return out;
    }

    @Override
    protected void before() {
        app = RuntimeEnvironment.getApplication();
        // isFirst false plus a last-fetch time of now make the config count as already fetched.
        app.getSharedPreferences("gamesir_config", 0).edit().putBoolean("gamesir_isFirst", false)
                .putLong("gamesir_lastTime", System.currentTimeMillis()).commit();
        // Reports go to port 9 on loopback and are also switched off.
        InputInterceptor.reportUrl = "http://127.0.0.1:9/";
        InputInterceptor.setReportEnabled(false);
        InputInterceptor.allComButtonMap.clear();
        CodeReceiverHelper.comboKeyMap.clear();
        // One chained assignment sets all three flags false.
        InputInterceptor.gamesirHidConnected = InputInterceptor.gamesirSppConnected = InputInterceptor.gamesirBLEConnected = false;
        FloatWindowManager.hidConnected = FloatWindowManager.sppConnected = FloatWindowManager.bleConnected = false;
        FloatWindowManager.usbConnected = false;
        FloatWindowManager.deviceName = "";
        WindowState.setConnected(false);
        // Nulls the manager's cached window references and params, so a window left by an earlier
        // test is never reused.
        for (String f : new String[]{"windowManager", "smallWindow", "bigWindow", "keyMapView", "smallLayoutParams"}) {
            ReflectionHelpers.setStaticField(FloatWindowManager.class, f, null);
        }
        // Fresh zeroed four-element arrays replace whatever an earlier test left.
        ReflectionHelpers.setStaticField(InputInterceptor.class, "buttonStates", new int[4]);
        ReflectionHelpers.setStaticField(CodeReceiverHelper.class, "firstFrameFlags", new int[4]);
        ReflectionHelpers.<SparseIntArray>getStaticField(GamesirIndex.class, "padByKey").clear();
        // With the singleton gone, getInstance builds a new one; its adapter field is set to this
        // test's default adapter.
        ReflectionHelpers.setStaticField(BluetoothInstance.class, "instance", null);
        ReflectionHelpers.setStaticField(BluetoothInstance.class, "adapter", BluetoothAdapter.getDefaultAdapter());
        ReflectionHelpers.setStaticField(BluetoothBLeService.class, "connectedDeviceName", "");
        // FloatWindowService is bound for every test, so the SDK's bind to it receives a binder.
        bind(FloatWindowService.class);
    }

    /** Destroys the services the test built, so their timers stop. */
    @Override
    protected void after() {
        // Only services built through bind are destroyed; a service a test builds itself must be
        // destroyed there.
        for (ServiceController<?> c : services) c.destroy();
    }

    /** Builds the real service and hands its binder to whoever binds it. */
    public <T extends Service> T bind(Class<T> service) {
        // create() runs onCreate before the binder is taken.
        ServiceController<T> controller = Robolectric.buildService(service).create();
        services.add(controller);
        // Any bindService for this intent receives the binder returned by onBind(null).
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
                new ComponentName(app, service), controller.get().onBind(null));
        return controller.get();
    }

    /** The interceptor as XiaojiControllerHandler creates it. */
    public InputInterceptor interceptor() {
        InputInterceptor.SetDebug(true);
        InputInterceptor ii = new InputInterceptor(app, this);
        // The icon stays hidden, so tests not about overlays get no windows.
        ii.setHiddenConnectIcon();
        ii.onResume();
        ii.SetTouchMode(TouchMode.ABXYMode);
        // Runs the work posted during setup, so the interceptor is ready when returned.
        idle();
        return ii;
    }

    /** One input frame as KeyDataReader and BluetoothBLeService broadcast it. */
    public void frame(int index, int[] keys, float[] axes, int[] touch) {
        // setPackage scopes the broadcast to this app's receivers.
        Intent intent = new Intent("KEY_CODE_FROM_SERVICE_SDK").setPackage(app.getPackageName());
        // The pad index goes in KEY_INDEX and the key, axis and touch arrays in KEY_CODE, KEY_3D
        // and KEY_TOUCH.
        app.sendBroadcast(intent.putExtra("KEY_INDEX", index).putExtra("KEY_CODE", keys).putExtra("KEY_3D", axes).putExtra("KEY_TOUCH", touch));
        idle();
    }

    /** Sends an intent, with the device when given, and lets the receivers run. */
    public void send(Intent intent, BluetoothDevice device) {
        // putExtra changes and returns the same intent, so the caller's intent carries the device
        // afterwards.
        app.sendBroadcast(device == null ? intent : intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
    }

    public static BluetoothDevice device(String mac, String name) {
        // The shadow sets the name that the SDK's name checks read.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        return device;
    }

    /** The event as coming from an input device of that name. */
    public static <T extends InputEvent> T from(String deviceName, T event) {
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(ShadowInputDevice.makeInputDeviceNamed(deviceName));
        // The same event instance is returned, now reporting that device.
        return event;
    }

    /** Keys 0..16 with the listed button indexes held. */
    public static int[] keys(int... held) {
        // Seventeen slots, indexes 0 to 16; for example, keys(0, 3) sets slots 0 and 3 to 1. A
        // repeated index just sets 1 again, and an index of 17 or more throws
        // ArrayIndexOutOfBoundsException.
        int[] k = new int[17];
        for (int i : held) k[i] = 1;
        return k;
    }

    public static void idle() {
        // Runs every task that is due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (other threads post their work to it). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Checks the condition first; while it is false, the loop checks the deadline, idles,
        // sleeps 20 ms and checks again. Work posted from other threads is therefore picked up
        // within about 20 ms, and an AssertionError is thrown after roughly 5 s.
        for (long end = System.currentTimeMillis() + 5000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
        }
    }
}
