/*
 * Runs CropPhotoActivity on a small PNG written to the cache directory and checks its two display
 * modes. The activity receives the image as the intent's data Uri. The square view and the
 * original-framing view are shown one at a time, and the toggle button's selected state marks the
 * original framing.
 */
package com.privania.app.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.zenneno.gamecc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropPhotoActivityTest {

    // The photo is shown square at screen width; the toggle switches to the original framing and back.
    @Test
    public void showsPhotoAndTogglesFraming() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png");
        // A 40 by 30 bitmap is not square, so the square and the original framings really differ.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropPhotoActivity activity = Robolectric.buildActivity(CropPhotoActivity.class,
                new Intent().setData(Uri.fromFile(file))).setup().get();

        View square = activity.findViewById(R.id.crop_image);
        View original = activity.findViewById(R.id.wrap_image);
        View toggle = activity.findViewById(R.id.btn_crop_type);
        // The drawing area's height equals the screen width, which makes it a full-width square.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels,
                activity.findViewById(R.id.draw_area).getLayoutParams().height);
        toggle.performClick();
        assertEquals(View.GONE, square.getVisibility());
        assertEquals(View.VISIBLE, original.getVisibility());
        assertTrue(toggle.isSelected());
        // A second click brings the square view back, so the toggle has just two states.
        toggle.performClick();
        assertEquals(View.VISIBLE, square.getVisibility());
        assertEquals(View.GONE, original.getVisibility());
    }
}
