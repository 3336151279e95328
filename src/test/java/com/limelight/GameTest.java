/*
 * Drives the Game activity under Robolectric and checks the text commands recorded on the NvHTTP
 * object that NvHTTP.find returns for a sip id, with last() picking the newest relevant one. The
 * first test runs the whole path: a host created through Backend, MainActivity's login, then the
 * host page's connect button and app grid, up to a started Game, which is then sent keys, touches
 * and pad frames. The other two start Game directly through streamIntent, and startGame has to
 * register the overlay service's binder before each launch.
 */
package com.limelight;

import static com.zenneno.gamecc.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.limelight.binding.PlatformBinding;
import com.limelight.nvstream.http.NvHTTP;
import com.limelight.preferences.GlPreferences;
import com.xj.gamesir.sdk.Pads;
import com.xj.gamesir.sdk.floatwindow.FloatWindowService;
import com.zenneno.gamecc.Backend;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.main.MainActivity;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.NewAppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The stream screen from a host page, with the keyboard translation, gyroscope, controller bridge and platform binding it uses. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Feeds game pad frames to the controller SDK through pads.frame; as a JUnit rule it wraps
     * every test in this class.
     */
    @Rule
    public final Pads pads = new Pads();
    @Test
    public void appStartedFromHostPageStreamsControllerKeysToTheHost() throws Exception {
        // Backend signs up an owner and creates a shared host through that owner's API; await
        // blocks until the call returns its response.
        Account owner = Backend.signUp("13781000001");
        NewAppHost newHost = new NewAppHost();
        newHost.setName("stream-pc");
        newHost.setTitle("stream-pc");
        newHost.setSipId("sip-stream-1");
        newHost.setSharingEnabled(true);
        AppHost host = await(Backend.apiFor(owner).createApphost(newHost)).getApphost();
        // The object found by the same sip id is the one Game later talks to, so its received list
        // is what last() reads; it is marked paired before anything connects.
        NvHTTP pc = NvHTTP.find("sip-stream-1", null);
        pc.paired = true;
        wifi();

        // The app's start restores the signed-in account; then the host page is opened.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Resets the process-wide uncaught-exception handler after MainActivity's setup; clearing
        // it before setup would leave in place any handler that setup installs.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // The host page opens only after the login is restored, so it starts with a signed-in
        // account.
        Backend.idleUntil(() -> main.getPresenter().isLoggedIn());
        ApphostActivity page = Robolectric.buildActivity(ApphostActivity.class, ApphostActivity.newIntent(host.getId())).setup().get();
        // Connect once the page has the host's app list from the server, which would replace the host's own.
        Backend.idleUntil(() -> connect(page) != null && page.getString(R.string.action_connect).equals(connect(page).getText().toString())
                && page.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        connect(page).performClick();
        // Three apps in the adapter means the server's list has arrived; position 1, the second
        // item, is the app the following asserts expect.
        Backend.idleUntil(() -> grid(page) != null && grid(page).getAdapter() != null && grid(page).getAdapter().getCount() == 3);
        GridView grid = grid(page);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, grid.getItemIdAtPosition(1));
        Backend.idleUntil(() -> pc.getCurrentGame() != null && page.getSharedPreferences("OSC", Context.MODE_PRIVATE).contains("cloud_steam"));
        assertEquals("steam", pc.getCurrentGame());
        // The page's launch intent is replayed into startGame, so Game receives the same extras
        // the page set.
        Intent stream = shadowOf(page).getNextStartedActivity();
        assertEquals(Game.class.getName(), stream.getComponent().getClassName());

        ActivityController<Game> streaming = startGame(stream);
        Game game = streaming.get();
        assertTrue(last(pc).startsWith("start " + Build.MODEL.replace(" ", "")));
        // The stream's audio plays on a track set up at start.
        AudioTrack track = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(game, "conn"), "audioRenderer"), "track");
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
        // A game pad key the controller bridge does not take reaches the host translated.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // The (short) cast makes 0x8041 print as -32703, so the expected command carries the code
        // as a signed 16-bit value; the next field is 3 on key down and 4 on key up.
        assertEquals("keyboard " + (short) 0x8041 + " 3 0", last(pc));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertEquals("keyboard " + (short) 0x8041 + " 4 0", last(pc));
        // An unmapped key is not sent and goes on to the screen.
        int count = pc.received.size();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_MODE));
        assertEquals(count, pc.received.size());

        // The on-screen controls are Steam's layout from the server, active: pressing "W" sends its key.
        assertNull(find(game.getWindow().getDecorView(), TextView.class, "A"));
        assertNotNull(find(game.getWindow().getDecorView(), TextView.class, "Space"));
        View w = find(game.getWindow().getDecorView(), TextView.class, "W");
        // touch dispatches straight to the view, so the press reaches the control without passing
        // through its parents.
        touch(w, MotionEvent.ACTION_DOWN);
        assertEquals("keyboard " + (short) 0x8057 + " 3 0", last(pc));
        touch(w, MotionEvent.ACTION_UP);
        assertEquals("keyboard " + (short) 0x8057 + " 4 0", last(pc));

        // A game pad's A button, read by the controller SDK, sends its controller flag (its first frame only arms it).
        pads.frame(5555, Pads.keys(), Pads.REST, null);
        pads.frame(5555, Pads.keys(0), Pads.REST, null);
        assertEquals("controller 0 1 4096 0 0 0 0 0 0", last(pc));

        // Leaving the stream stops it and releases the track.
        streaming.pause().stop().destroy();
        assertEquals("stop", last(pc));
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    @Test
    public void gyroscopeGuideOnFirstStreamThenTiltMovesTheMouse() {
        // The gyroscope is added to the shadow sensor manager before Game starts, so the activity
        // can find one during setup.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        NvHTTP pc = NvHTTP.find("sip-gyro", null);
        Game game = startGame(streamIntent("sip-gyro")).get();
        SharedPreferences osc = game.getSharedPreferences("OSC", Context.MODE_PRIVATE);
        // Never set: the guide asks, and the gyroscope stays off until the answer.
        assertEquals(0, osc.getInt("go_enabled", -1));
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.gravity_control_enable_now), guide.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, after which the preference holds
        // 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, osc.getInt("go_enabled", -1));

        // The first reading only starts the clock; the next one moves the mouse.
        shadowOf(sensors).sendSensorEventToListeners(gyro(1_000_000_000L, 0f));
        // Timestamps are nanoseconds 0.1 s apart, and a rate of 1 on the x axis over that span
        // gives the 0.1 rad converted in the assert below.
        shadowOf(sensors).sendSensorEventToListeners(gyro(1_100_000_000L, 1f));
        // 0.1 rad about the x axis, of the pi/4 range, is 163 px to the left.
        assertEquals("mouseMove -163 0", last(pc));

        // Once answered, the next stream does not ask again.
        ShadowDialog.reset();
        startGame(streamIntent("sip-gyro"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void glRendererProbedOnlyWhenTheFingerprintChanged() {
        Game first = startGame(streamIntent("sip-gl")).get();
        // Nothing is saved in a fresh test, so the first start launches GLTest to probe.
        assertEquals(GLTest.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        GlPreferences prefs = GlPreferences.readPreferences(first);
        prefs.glRenderer = "Stand-in GPU";
        // Saving a renderer name together with the current build fingerprint marks the probe as
        // done for this build.
        prefs.savedFingerprint = Build.FINGERPRINT;
        prefs.writePreferences();
        Game second = startGame(streamIntent("sip-gl")).get();
        assertNull(shadowOf(second).getNextStartedActivity());
        // Without a probe, the start command carries the device name, the 720p60 mode and the
        // saved renderer name.
        assertEquals("start " + PlatformBinding.getDeviceName() + " 720p60 Stand-in GPU", last(NvHTTP.find("sip-gl", null)));

        prefs.savedFingerprint = "older-build";
        prefs.writePreferences();
        Game third = startGame(streamIntent("sip-gl")).get();
        assertEquals(GLTest.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a gyroscope reading at the given time in nanoseconds, with the rate on the x axis
     * only.
     */
    private static SensorEvent gyro(long timestamp, float rate) {
        return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE))
                .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).setTimestamp(timestamp).setValues(new float[]{rate, 0f, 0f}).build();
    }

    private static Intent streamIntent(String sipId) {
        return new Intent(RuntimeEnvironment.getApplication(), Game.class).putExtra(Game.EXTRA_HOST, sipId).putExtra(Game.EXTRA_APP_ID, "steam");
    }

    private static ActivityController<Game> startGame(Intent intent) {
        // Robolectric runs no bound service: the controller SDK's overlay service is handed over.
        Context app = RuntimeEnvironment.getApplication();
        // Registered before setup(), which takes the activity through create, start and resume, so
        // a bind made in any of those steps receives this binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(app, FloatWindowService.class),
                Robolectric.setupService(FloatWindowService.class).onBind(new Intent()));
        return Robolectric.buildActivity(Game.class, intent).setup();
    }

    private static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The last thing the stream sent: the host page's own look-ups (its owner's icon sync reconnects) may still come in between. */
    private static String last(NvHTTP pc) {
        // Walks back from the newest entry, and the regex must match the whole string, so only
        // serverinfo lines, applist and boxart entries are skipped; for [start X, applist] it
        // returns start X. If no entry qualifies, the index drops below zero and get throws,
        // failing the test.
        for (int i = pc.received.size() - 1; ; i--) {
            if (!pc.received.get(i).matches("serverinfo.*|applist|boxart .*"))
                return pc.received.get(i);
        }
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /**
     * Returns null at any missing step (the tab, its home child or that child's view), so
     * idleUntil can poll it before the page is ready.
     */
    private static Button connect(ApphostActivity page) {
        Fragment tab = page.getSupportFragmentManager().findFragmentById(R.id.fragment);
        Fragment home = tab == null ? null : tab.getChildFragmentManager().findFragmentByTag("home");
        return home == null || home.getView() == null ? null : (Button) home.getView().findViewById(R.id.connect_button);
    }

    private static GridView grid(ApphostActivity page) {
        return find(page.getWindow().getDecorView(), GridView.class, null);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && view.isShown() && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
