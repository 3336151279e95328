/*
 * Drives the SDK's floating windows, key-map editor, config fetch, identity check and debug views
 * under Robolectric. Native graphics mode is on, so icon bitmaps hold real pixels that can be
 * sampled. Tests find an attached window by scanning the shadow window manager's view list. They
 * find buttons and labels by walking view trees for an exact text. They then check the listener
 * strings that the Pads rule recorded. FloatWindowManager keeps its windows in static fields, so
 * every test depends on the rule clearing them first.
 */
package com.xj.gamesir.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.xj.gamesir.sdk.bluetooth.GamesirService;
import com.xj.gamesir.sdk.floatwindow.CustomKeyMapView;
import com.xj.gamesir.sdk.floatwindow.FloatWindowBigView;
import com.xj.gamesir.sdk.floatwindow.FloatWindowManager;
import com.xj.gamesir.sdk.floatwindow.FloatWindowSmallView;
import com.xj.gamesir.sdk.floatwindow.WindowState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The SDK's overlays, its usage reporting and its test views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayTest {
    /**
     * Before each test the rule resets the SDK's statics and binds FloatWindowService; tests read
     * its recorded callbacks by prefix.
     */
    @Rule
    public final Pads pads = new Pads();

    /**
     * Returns the first attached view of the given class, or null. Only views the shadow window
     * manager still holds are scanned, so a window refused by addView or already removed is never
     * found.
     */
    private <T extends View> T window(Class<T> type) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(pads.app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (type.isInstance(v)) return type.cast(v);
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly, taking
     * children in order; returns the first match or null. The instanceof test in the loop
     * condition stops the search at leaf views.
     */
    private static TextView text(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Assumes the small window's first child is an ImageView holding a BitmapDrawable and samples
     * its top-left pixel. An imageless icon would throw here, so the imageless case checks
     * getDrawable directly instead.
     */
    private static int iconPixel(FloatWindowSmallView small) {
        return ((BitmapDrawable) ((ImageView) small.getChildAt(0)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    // The small icon shows while the app is in front, a tap opens the connect dialog, its
    // columns connect, and the icon and texts follow the connection.
    @Test
    public void connectionOverlay() throws Exception {
        // Lists this package as a foreground process, the condition under which the test expects
        // the icon to appear.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = pads.app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) pads.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // Bluetooth is on and the pad is bonded, so the SPP connect started from the dialog has a
        // device to use.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice pad = Pads.device("00:11:22:33:44:03", "Gamesir-G3s");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(pad));

        // The rule is passed as listener, so state callbacks from this interceptor land in
        // pads.events.
        InputInterceptor ii = new InputInterceptor(pads.app, pads);
        ii.setDisplayConnectIcon();
        ii.onResume();
        // The icon window is added through posted work, so the test idles the main looper until it
        // shows up.
        Pads.await(() -> window(FloatWindowSmallView.class) != null);
        FloatWindowSmallView small = window(FloatWindowSmallView.class);
        // This is the icon's colour before any connection; the final assertion expects a different
        // colour once the pad is connected.
        assertEquals(0xff9e9e9e, iconPixel(small));
        // A down and an up at the same point, 10 ms apart, make a tap. The tap swaps the small
        // window for the big one, so afterwards only the big window is attached.
        small.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        small.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        FloatWindowBigView big = window(FloatWindowBigView.class);
        assertNull(window(FloatWindowSmallView.class));
        // Before a mode is picked, the status view holds its prompt text.
        assertEquals("请在上方选择手柄连接模式", ((TextView) big.findViewById(10003)).getText().toString());

        ((View) big.findViewById(10002).getParent()).performClick();
        // Clicking the column starts GamesirService; the check searches every service started on
        // the application.
        assertTrue(shadowOf(pads.app).getAllStartedServices().stream().anyMatch(
                i -> i.getComponent().getClassName().equals(GamesirService.class.getName())));
        // The SPP-connected broadcast carries the pad as its device extra. The dialog then
        // relabels the column and names the pad in the status text.
        pads.send(new Intent("ACTION_SPP_CONNECTED").setPackage(pads.app.getPackageName()), pad);
        assertEquals("断开", ((TextView) big.findViewById(10002)).getText().toString());
        assertEquals("Gamesir-G3s SPP模式连接成功", ((TextView) big.findViewById(10003)).getText().toString());

        // A dialog the host opens stays while the icon is hidden.
        ii.setHiddenConnectIcon();
        // Real time passes and the looper idles, so any delayed hide work has run; the dialog the
        // host opened must still be attached.
        Thread.sleep(1500);
        Pads.idle();
        assertNotNull(window(FloatWindowBigView.class));
        // The icon is asked for again before the dialog closes, so closing it brings back the
        // small window.
        ii.setDisplayConnectIcon();
        ((View) text(big, "隐藏").getParent()).performClick();
        assertNull(window(FloatWindowBigView.class));
        // The icon now carries its connected colour.
        assertEquals(0xff2eb84f, iconPixel(window(FloatWindowSmallView.class)));
        // Across the whole flow only one state callback, 9, was recorded.
        assertEquals(Collections.singletonList("state 9"), pads.take("state"));
    }

    // Without the overlay grant the system refuses each window: none stays counted as shown,
    // removing them is harmless, and each opens once granted. A host without the icon assets gets
    // an icon without an image, and the big window is still made.
    @Test
    public void refusedAndImagelessOverlays() {
        // The real manager is kept so the proxy can forward calls to it.
        WindowManager real = (WindowManager) pads.app.getSystemService(Context.WINDOW_SERVICE);
        // A one-element array lets the lambda read a flag that the test flips later.
        boolean[] granted = {false};
        // A dynamic proxy over WindowManager. While the flag is false, addView throws
        // BadTokenException as a refusing system would. Every other call, and addView once
        // granted, goes to the real manager. InvocationTargetException is unwrapped so the SDK
        // sees the original exception.
        WindowManager refusing = (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    if (!granted[0] && method.getName().equals("addView")) throw new WindowManager.BadTokenException("permission denied");
                    try { return method.invoke(real, args); } catch (InvocationTargetException e) { throw e.getCause(); }
                });
        // Behaves as the application except that it hands out the refusing window manager.
        Context host = new ContextWrapper(pads.app) {
            @Override public Object getSystemService(String name) {
                return Context.WINDOW_SERVICE.equals(name) ? refusing : super.getSystemService(name);
            }
        };
        FloatWindowManager.createSmallWindow(host);
        FloatWindowManager.createBigWindow(host);
        FloatWindowManager.createKeyMapWindow(host);
        // After three refused adds, no window counts as showing.
        assertFalse(FloatWindowManager.isWindowShowing());
        // Removing windows that were never attached must not throw.
        FloatWindowManager.removeSmallWindow(host);
        FloatWindowManager.removeBigWindow(host);
        FloatWindowManager.removeKeyMapWindow(host);
        // With the grant in place the same calls must attach all three windows, despite the
        // earlier refusals.
        granted[0] = true;
        FloatWindowManager.createSmallWindow(host);
        FloatWindowManager.createBigWindow(host);
        FloatWindowManager.createKeyMapWindow(host);
        assertNotNull(window(FloatWindowSmallView.class));
        assertNotNull(window(FloatWindowBigView.class));
        assertNotNull(window(CustomKeyMapView.class));

        // Swaps in the system AssetManager, which holds none of the host app's assets.
        Context noAssets = new ContextWrapper(pads.app) {
            @Override public AssetManager getAssets() { return Resources.getSystem().getAssets(); }
        };
        // Without the icon asset the ImageView still exists but has no drawable.
        assertNull(((ImageView) new FloatWindowSmallView(noAssets).getChildAt(0)).getDrawable());
        // Building the big view without assets must not throw.
        new FloatWindowBigView(noAssets);
    }

    // The key-map editor: pick a skill for a button, see it in the tooltip, finish.
    @Test
    public void keyMapEditingOverlay() {
        // Builds the interceptor with the icon hidden and ABXY touch mode, then idles the looper.
        InputInterceptor ii = pads.interceptor();
        // Clears any saved mapping so the editor starts from defaults.
        ii.resetCustKeyMap();
        // Gives key codes 4096 and 188 the names that the editor lists as choices.
        ii.setCustKeyTag(4096, "Fire");
        ii.setCustKeyTag(188, "Heal");
        ii.openCustKeyMapView();
        Pads.idle();
        CustomKeyMapView editor = window(CustomKeyMapView.class);
        // Selecting A opens the choice list; seeing "Heal" there proves it opened.
        text(editor, "A").performClick();
        assertNotNull(text(editor, "Heal"));
        // Fire is picked and confirmed; the list closes, so "Heal" is no longer in the tree.
        text(editor, "Fire").performClick();
        text(editor, "确定").performClick();
        assertNull(text(editor, "Heal"));
        // A long press shows A's current choice, now Fire.
        text(editor, "A").performLongClick();
        assertNotNull(text(editor, "Fire"));
        // Finishing removes the editor window.
        text(editor, "＜ 调整完毕").performClick();
        assertNull(window(CustomKeyMapView.class));

        // Clearing the in-memory map forces loadKeyMap to read back what finishing saved: key 64
        // maps to itself plus 4096.
        CustomKeyMapView.keyMapData.clear();
        assertEquals(Arrays.asList(64, 4096), CustomKeyMapView.loadKeyMap(pads.app).get(64));
        // A reset drops 4096 from key 64's mappings.
        ii.resetCustKeyMap();
        assertFalse(CustomKeyMapView.getKeyMappings(64).contains(4096));
    }

    // The support config is fetched and the connect reported, both at the configured URL.
    @Test
    public void fetchesConfigAndReportsUsage() throws Exception {
        // Synchronized, because the server's handler thread appends while the test thread polls
        // the size.
        List<String> requests = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system choose a free port, which getAddress() reports afterwards.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            // Records the User-Agent and the body up to and including the first '='. A body
            // without '=' gives indexOf -1 and so an empty prefix.
            requests.add(exchange.getRequestHeaders().getFirst("User-Agent") + " " + body.substring(0, body.indexOf('=') + 1));
            // Canned reply; the test expects its device list to be stored, the connection flag set
            // and mode 0 applied.
            byte[] reply = ("{\"status\":1,\"forbidden\":0,\"connect\":[\"hid\"],\"gamesirList\":[{\"driveName\":\"Acme Pad\","
                    + "\"keyName\":\"Acme\",\"vid\":\"abcd\",\"pid\":\"1234\"}],\"limit_reconnect\":0}").getBytes("UTF-8");
            // The declared length equals the byte count, so the client reads exactly the reply.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(reply); }
        });
        server.start();
        try {
            // Clearing the prefs that the rule set makes the config count as not fetched, so the
            // interceptor fetches it.
            pads.app.getSharedPreferences("gamesir_config", 0).edit().clear().commit();
            // Points both the fetch and the reports at the local server, with reports turned on.
            InputInterceptor.reportUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/event.php";
            InputInterceptor.setReportEnabled(true);
            InputInterceptor ii = pads.interceptor();
            // The fetch has been processed once GAMESIR_CHECK_LIMIT appears in the prefs.
            Pads.await(() -> pads.app.getSharedPreferences("gamesir_config", 0).contains("GAMESIR_CHECK_LIMIT"));
            assertTrue(pads.app.getSharedPreferences("gamesir_config", 0).getString("gamesir_gamesirlist", "").contains("Acme Pad"));
            assertTrue(WindowState.isConnected());
            // Mode 0 from the server: every device's keys are handled.
            assertEquals(0, InputInterceptor.packageNameSupprotMode);
            // A BUTTON_A down event from a device named "Keyboard" with scan code 12. Under mode 0
            // it is consumed and reported as "button 64 0", code 64 with action down.
            assertTrue(ii.dispatchKeyEvent(Pads.from("Keyboard", new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 12, 0))));
            assertEquals(Collections.singletonList("button 64 0"), pads.take("button"));

            // An ACL connect of a named pad triggers a usage report. Together with the config
            // fetch that makes the two requests awaited below.
            pads.send(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED), Pads.device("00:11:22:33:44:66", "Gamesir-G3s"));
            Pads.await(() -> requests.size() == 2);
            assertEquals(Arrays.asList("xjappstore ALOG_DATA=", "xjappstore ALOG_DATA="), requests);
            // The ACL connect produces state 7.
            assertEquals(Collections.singletonList("state 7"), pads.take("state"));
        } finally {
            // stop(0) shuts the server at once without waiting on open exchanges.
            server.stop(0);
        }
    }

    // The identity check compares the answer's fields with the identity's, afresh on each call.
    @Test
    public void identityCheck() {
        // The stored id uses the same field layout as the answers. The identical answer passes,
        // while an answer with other field values fails.
        Settings.System.putString(pads.app.getContentResolver(), Settings.Secure.ANDROID_ID, "id|A1|mac|B2");
        IdentityUtil identity = new IdentityUtil(pads.app);
        assertTrue(identity.Verify("id|A1|mac|B2"));
        assertFalse(identity.Verify("id|C3|mac|D4"));
    }

    // The test views and the latency helper.
    @Test
    public void testViewsAndHelpers() {
        MyView view = new MyView(pads.app);
        // A 200x200 layout gives drawPoint the size it scales by.
        view.layout(0, 0, 200, 200);
        // The point (1, -1) lands at (200, 0) on this view.
        view.drawPoint(1f, -1f);
        assertEquals(Arrays.asList(200, 0), Arrays.asList(view.list.get(0).x, view.list.get(0).y));
        // Points come from another thread while the view draws.
        Thread feeder = new Thread(() -> {
            for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; ) {
                view.clear();
                for (int i = 0; i < 10; i++) view.drawPoint(0.5f, -0.5f);
            }
        });
        feeder.start();
        // A bitmap-backed canvas, so draw does real work.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        while (feeder.isAlive()) view.draw(canvas);

        // MyUtil keeps static state, so it is cleared first.
        MyUtil.clear();
        MyUtil.add(0, 0);
        MyUtil.add(10, 10);
        // The third sample returns a report string starting with "dx:".
        assertTrue(MyUtil.add(13, 6).startsWith("dx:"));
        MyUtil.add(20, 6);
        // After four samples the helper reports a count of 2 and an average x of 10.
        assertEquals(Arrays.asList(2, 10), Arrays.asList(MyUtil.getNum(), MyUtil.getAverageX()));
    }
}
