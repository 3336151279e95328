package com.privania.app.camera;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the photo screens (albums, crop view, processing, QR scanner).
 */
public class CameraBaseActivity extends AppCompatActivity {
}
