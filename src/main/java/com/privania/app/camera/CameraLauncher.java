/*
 * A single shared instance starts the album screen or the QR scanner screen, naming each activity
 * by its class name within this app's package. Neither call waits for or returns a result.
 */
package com.privania.app.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the photo picker (albums, crop, processing) or the QR scanner.
 */
public class CameraLauncher {
    private static final CameraLauncher instance = new CameraLauncher();

    public static CameraLauncher getInstance() {
        return instance;
    }

    public void open(Context context) {
        context.startActivity(new Intent().setClassName(context, "com.privania.app.camera.ui.AlbumActivity"));
    }

    public void openScanner(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "com.privania.app.camera.ui.QrcodeScanerActivity"));
    }
}
