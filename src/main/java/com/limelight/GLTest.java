package com.limelight;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.limelight.preferences.GlPreferences;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLTest extends AppCompatActivity {
    /**
     * Runs the probe when the build fingerprint differs from the one saved with the last result,
     * or when no renderer string was saved. An OS update is one case that changes the fingerprint.
     */
    public static void testIfNeeded(Activity activity) {
        GlPreferences readPreferences = GlPreferences.readPreferences(activity);
        if (!readPreferences.savedFingerprint.equals(Build.FINGERPRINT) || readPreferences.glRenderer.isEmpty()) {
            activity.startActivity(new Intent(activity, GLTest.class));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        GLSurfaceView gLSurfaceView = new GLSurfaceView(this);
        final GlPreferences readPreferences = GlPreferences.readPreferences(this);
        // A GL context exists only once the surface is created, so the string is read in
        // onSurfaceCreated and not in onCreate.
        gLSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onDrawFrame(GL10 gl10) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl10, int i, int i2) {
            }

            @Override
            public void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
                readPreferences.glRenderer = gl10.glGetString(7937);
                // Saving the fingerprint with the string stops testIfNeeded from relaunching this
                // activity until the build changes.
                readPreferences.savedFingerprint = Build.FINGERPRINT;
                readPreferences.writePreferences();
                LimeLog.info("Fetched GL Renderer: " + readPreferences.glRenderer);
                // onSurfaceCreated runs on the GL thread, so finish is posted to the UI thread.
                GLTest.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GLTest.this.finish();
                    }
                });
            }
        });
        setContentView(gLSurfaceView);
    }
}
