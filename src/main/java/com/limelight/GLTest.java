/*
 * Finds the device's OpenGL renderer name and caches it, with the system build fingerprint, in GL
 * preferences. testIfNeeded launches this activity only when the saved fingerprint differs from
 * the current build or no renderer is stored. The activity shows a bare GL surface, and its
 * creation callback reads the renderer, saves both values and finishes the activity.
 */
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
    public static void testIfNeeded(Activity activity) {
        GlPreferences prefs = GlPreferences.readPreferences(activity);
        // Either condition triggers a new probe, so a system update or an empty cached renderer
        // each cause one more launch.
        if (!prefs.savedFingerprint.equals(Build.FINGERPRINT) || prefs.glRenderer.isEmpty()) {
            activity.startActivity(new Intent(activity, GLTest.class));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        GLSurfaceView surfaceView = new GLSurfaceView(this);
        final GlPreferences prefs = GlPreferences.readPreferences(this);
        surfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onDrawFrame(GL10 gl) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // GLSurfaceView calls this on its own GL thread with a current context, which is
                // why the renderer string can be read here and why finish is posted back to the UI
                // thread.
                prefs.glRenderer = gl.glGetString(GL10.GL_RENDERER);
                prefs.savedFingerprint = Build.FINGERPRINT;
                prefs.writePreferences();
                LimeLog.info("Fetched GL Renderer: " + prefs.glRenderer);
                GLTest.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GLTest.this.finish();
                    }
                });
            }
        });
        setContentView(surfaceView);
    }
}
