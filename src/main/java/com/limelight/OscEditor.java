/*
 * Full-screen activity for editing the on-screen virtual controller layout. onCreate reads the
 * profile extra and either starts a new layout or loads and edits the named one. The editor closes
 * when the controller leaves configuration and reports Active mode. Every touch, mouse and generic
 * motion path goes through handleMotionEvent. The system bars are hidden by a runnable posted on
 * the decor view, which visibility changes reschedule.
 */
package com.limelight;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.limelight.binding.input.virtual_controller.VirtualController;
import com.limelight.utils.Dialog;
import com.limelight.utils.SpinnerDialog;
import com.umeng.analytics.MobclickAgent;

public class OscEditor extends AppCompatActivity implements View.OnGenericMotionListener, View.OnTouchListener, View.OnSystemUiVisibilityChangeListener, VirtualController.VirtualControllerDelegate {
    public static final String EXTRA_PROFILE = "Profile";
    private static final String TAG = "OscEditor";
    private VirtualController virtualController;
    /**
     * Button bitmask of the last mouse event seen by handleMotionEvent.
     */
    private int lastButtonState = 0;
    private long threeFingerDownTime = 0;
    private int modifierFlags = 0;
    /**
     * While false, handleMotionEvent returns false for every event, so the normal view handling
     * gets them.
     */
    private boolean grabbedInput = true;
    private boolean grabComboDown = false;
    @SuppressLint({"InlinedApi"})
    private final Runnable hideSystemUi = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && OscEditor.this.isInMultiWindowMode()) {
                OscEditor.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                OscEditor.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                OscEditor.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    };

    /**
     * Returns true to consume an event. Joystick-class events are swallowed with no action.
     * Sources that are neither pointer-class nor relative mouse return false, so default handling
     * continues.
     */
    private boolean handleMotionEvent(MotionEvent motionEvent) {
        if (!this.grabbedInput) {
            return false;
        }
        if ((motionEvent.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
            return true;
        }
        // Relative mouse is tested on its own because its source value lacks the pointer class
        // bit.
        if ((motionEvent.getSource() & InputDevice.SOURCE_CLASS_POINTER) == 0 && motionEvent.getSource() != InputDevice.SOURCE_MOUSE_RELATIVE) {
            return false;
        }
        // Mouse input is recognised by source or by the tool type of the first pointer, and its
        // button state is recorded. Touch input is consumed whatever the controller mode.
        if (motionEvent.getSource() == InputDevice.SOURCE_MOUSE || motionEvent.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE || (motionEvent.getPointerCount() >= 1 && motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE)) {
            this.lastButtonState = motionEvent.getButtonState();
        } else {
            if (this.virtualController != null && this.virtualController.getControllerMode() == VirtualController.ControllerMode.Configuration) {
                return true;
            }
        }
        return true;
    }

    /**
     * The delay is in milliseconds. Removing the pending runnable first means repeated calls
     * reschedule instead of stacking. Before the decor view is attached, the request waits for it.
     */
    private void hideSystemUi(int delay) {
        View decorView = getWindow().getDecorView();
        decorView.removeCallbacks(this.hideSystemUi);
        decorView.postDelayed(this.hideSystemUi, delay);
    }

    /**
     * Called from onCreate, onResume and onConfigurationChanged, so the controller is laid out
     * again for the current screen size before being shown.
     */
    private void updateOnScreenUI() {
        LimeLog.info("updateOnScreenUI");
        if (this.virtualController != null) {
            this.virtualController.refreshLayout();
            this.virtualController.fixStick = true;
            this.virtualController.show();
        }
    }

    @Override
    public void controllerModeChanged() {
        // Switching to Active means configuration has ended, so the editor closes.
        if (this.virtualController.getControllerMode() == VirtualController.ControllerMode.Active) {
            finish();
        }
    }

    @Override
    public void keyboardBeginToggle(boolean show) {
    }

    /**
     * Empty body, so Back does nothing and the editor closes through controllerModeChanged.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateOnScreenUI();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.v(TAG, "onCreate");
        // Window features must be requested before setContentView, which runs further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the content extend under the bars so the layout does not jump when hideSystemUi
            // later hides them.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        // Landscape is forced only below JELLY_BEAN_MR2.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_configure_virtual_controller);
        String profile = getIntent().getStringExtra(EXTRA_PROFILE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getWindow().setSustainedPerformanceMode(true);
        }
        // The controller draws into the controller frame from the layout set above, so this must
        // follow setContentView.
        this.virtualController = new VirtualController(null, (FrameLayout) findViewById(R.id.controller), this);
        this.virtualController.setDelegate(this);
        // An empty profile string starts a fresh layout. Any other value is stored on the
        // controller, loaded and opened for editing.
        if (profile.isEmpty()) {
            this.virtualController.newConfiguration();
        } else {
            this.virtualController.customProfile = profile;
            this.virtualController.loadProfile(profile);
            this.virtualController.editConfiguration();
        }
        updateOnScreenUI();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The first hide is delayed 1.5 seconds after creation.
        hideSystemUi(1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");
        // Guarded because virtualController is assigned only partway through onCreate.
        if (this.virtualController != null) {
            this.virtualController.destroy();
        }
    }

    @Override
    public boolean onGenericMotion(View view, MotionEvent motionEvent) {
        return handleMotionEvent(motionEvent);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        // Falls back to the superclass only when handleMotionEvent did not consume the event.
        return handleMotionEvent(motionEvent) || super.onGenericMotionEvent(motionEvent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // In a split window, fullscreen and sustained performance mode are dropped. Both return
        // when the activity is alone on screen again.
        if (isInMultiWindowMode) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setSustainedPerformanceMode(false);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setSustainedPerformanceMode(true);
        }
        // The short delay reapplies the visibility flags for the new mode. The runnable re-checks
        // isInMultiWindowMode, so it keeps the bars in split view.
        hideSystemUi(50);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        MobclickAgent.onResume(this);
        // Hides the bars at once on return, then redraws the controller for any size change while
        // paused.
        hideSystemUi(0);
        updateOnScreenUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "onStop");
        // Closes open dialogs when the activity is no longer visible.
        SpinnerDialog.closeDialogs(this);
        Dialog.closeDialogs();
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Any bar reappearing schedules a re-hide two seconds later: the status bar on all
        // versions, the navigation bar on KitKat and later, or the loss of low-profile mode before
        // KitKat. Because hideSystemUi removes the pending runnable first, a burst of changes
        // yields one hide.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            hideSystemUi(2000);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            hideSystemUi(2000);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && (visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
            hideSystemUi(2000);
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return handleMotionEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return handleMotionEvent(motionEvent) || super.onTouchEvent(motionEvent);
    }
}
