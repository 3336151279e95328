/*
 * Shows the image at the intent's data URI above a confirm button. The button posts a PhotoEvent
 * carrying that URI on the default EventBus and then finishes, leaving subscribers to use the
 * photo.
 */
package com.privania.app.camera.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privania.app.camera.CameraBaseActivity;
import com.privania.app.model.PhotoEvent;

import de.greenrobot.event.EventBus;

/**
 * The cropped photo (a file URI in the data) with a confirm button, which posts it as a
 * PhotoEvent and closes.
 */
public class PhotoProcessActivity extends CameraBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URI is read once and captured by the click handler, so the screen needs data in its
        // intent.
        final Uri uri = getIntent().getData();

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        ImageLoader.getInstance().displayImage(uri.toString(), image);
        // A height of 0 with weight 1 lets the image fill all the space the button leaves.
        column.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PhotoEvent(uri));
                // Leaving by Back instead posts nothing.
                finish();
            }
        });
        column.addView(done);
        setContentView(column);
    }
}
