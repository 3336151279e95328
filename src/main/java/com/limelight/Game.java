/*
 * Runs a stream session. onCreate connects to the host, builds the on-screen controls from the
 * saved key setting, and attaches the controller handler and gyroscope observer. onDestroy tears
 * these down in reverse order and stops the connection last. Key and motion events go to the
 * controller handler first, and unclaimed keys go to the host as translated keyboard keys.
 * VirtualController calls back here to show or hide the soft keyboard.
 */
package com.limelight;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.limelight.binding.PlatformBinding;
import com.limelight.binding.input.GyroscopeObserver;
import com.limelight.binding.input.KeyboardTranslator;
import com.limelight.binding.input.XiaojiControllerHandler;
import com.limelight.binding.input.virtual_controller.VirtualController;
import com.limelight.nvstream.NvConnection;
import com.limelight.nvstream.http.NvHTTP;
import com.limelight.preferences.GlPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stream screen: owns the connection to the host, shows the on-screen controls in Active
 * mode over the video surface, and sends the game controller, gyroscope and keyboard input.
 * The game's key setting from the server ("cloud_" + app id in the "OSC" preferences) gives the
 * controls when there is one.
 */
public class Game extends AppCompatActivity implements VirtualController.VirtualControllerDelegate {
    public static final String EXTRA_HOST = "Host";
    public static final String EXTRA_APP_ID = "AppId";

    private NvConnection conn;
    private VirtualController virtualController;
    private XiaojiControllerHandler controllerHandler;
    private GyroscopeObserver gyroscopeObserver;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        GLTest.testIfNeeded(this);

        FrameLayout root = new FrameLayout(this);
        // Stand-in for the video renderer: a blank surface.
        root.addView(new SurfaceView(this));
        // It is added after the surface so the controls draw above it.
        FrameLayout controls = new FrameLayout(this);
        root.addView(controls);
        setContentView(root);

        String appId = getIntent().getStringExtra(EXTRA_APP_ID);
        conn = new NvConnection(NvHTTP.find(getIntent().getStringExtra(EXTRA_HOST), null));
        // Resolution and frame rate come from the default preferences, with 720p60 when unset. The
        // renderer string comes from GlPreferences.
        conn.start(PlatformBinding.getDeviceName(),
                PreferenceManager.getDefaultSharedPreferences(this).getString("list_resolution_fps", "720p60"),
                GlPreferences.readPreferences(this).glRenderer, PlatformBinding.getAudioRenderer(this));

        virtualController = new VirtualController(conn, controls, this);
        // The key setting is stored as JSON text. Missing or unparsable text ends in
        // loadProfile(null), which gives the default layout.
        String keySetting = getSharedPreferences("OSC", Context.MODE_PRIVATE).getString("cloud_" + appId, null);
        try {
            virtualController.loadProfile(keySetting != null ? new JSONObject(keySetting) : null);
        } catch (JSONException e) {
            virtualController.loadProfile((JSONObject) null);
        }
        // The delegate is set before the controls are shown, because press ignores the keyboard
        // button while no delegate is set.
        virtualController.setDelegate(this);
        // refreshLayout builds the views from the loaded profile, and show makes the frame
        // visible.
        virtualController.refreshLayout();
        virtualController.show();

        controllerHandler = new XiaojiControllerHandler(this, conn);
        controllerHandler.connect();
        gyroscopeObserver = new GyroscopeObserver(conn, this);
        // Asked once; the answer is kept in the "OSC" preferences.
        if (gyroscopeObserver.isEnabled(this) < 0) {
            gyroscopeObserver.showGuide(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The input sources are released before conn.stop, the reverse of the order they were
        // created in.
        gyroscopeObserver.destroy();
        controllerHandler.destroy();
        virtualController.destroy();
        conn.stop();
    }

    /**
     * Nothing needs updating here when the controls return from Configuration mode.
     */
    @Override
    public void controllerModeChanged() {
    }

    @Override
    public void keyboardBeginToggle(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getWindow().getDecorView();
        // VirtualController's keyboard button flips show each time it is released.
        if (show) {
            imm.showSoftInput(view, 0);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The controller SDK sees keys first; the rest go to the host as keyboard keys.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (controllerHandler.dispatchKeyEvent(event)) {
            return true;
        }
        // A result of 0 means the key has no host mapping. Such keys, and actions other than down
        // or up, take the normal activity path.
        short keyCode = KeyboardTranslator.translate(event.getKeyCode());
        if (keyCode == 0 || (event.getAction() != KeyEvent.ACTION_DOWN && event.getAction() != KeyEvent.ACTION_UP)) {
            return super.dispatchKeyEvent(event);
        }
        // 3 marks a press and 4 a release, the same values VirtualController.press sends. The last
        // argument is 0.
        conn.sendKeyboardInput(keyCode, event.getAction() == KeyEvent.ACTION_DOWN ? (byte) 3 : (byte) 4, (byte) 0);
        return true;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // The controller handler sees the event first, and only an event it does not take goes to
        // the default handling.
        return controllerHandler.dispatchGenericMotionEvent(event) || super.dispatchGenericMotionEvent(event);
    }
}
