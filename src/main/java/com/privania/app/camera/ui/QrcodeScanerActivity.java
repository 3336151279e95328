/*
 * Barcode and QR scanning screen built on a ZBar scanner view. It asks for camera permissions on
 * start, runs the camera and scan box while the activity is started, and offers a flashlight
 * toggle and a back button. A successful scan vibrates, shows the text, posts it as a ScanResult
 * on the default EventBus and finishes. The camera starts in onStart and stops in onStop, and the
 * scanner view is destroyed in onDestroy.
 */
package com.privania.app.camera.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.github.skykai.privania.R;
import com.privania.app.model.ScanResult;

import de.greenrobot.event.EventBus;

import java.util.List;

/*自定义相机扫描条形码*/
public class QrcodeScanerActivity extends AppCompatActivity implements QRCodeView.Delegate, pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {

    private static final String TAG = QrcodeScanerActivity.class.getSimpleName();
    /**
     * Holds the flashlight state for the button only; it starts as off each time the activity is
     * created.
     */
    Boolean flashOn = false;
    ImageView flashButton;
    ImageView backButton;
    private QRCodeView qrCodeView;

    /**
     * This annotation makes EasyPermissions call the method again, for request code 1, once all
     * the requested permissions are granted.
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(1)
    private void requestCameraPermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.VIBRATE};
        // If every permission is already held, nothing is requested; otherwise the rationale text
        // shows and the system dialog opens with request code 1.
        if (!pub.devrel.easypermissions.EasyPermissions.hasPermissions(this, perms)) {
            pub.devrel.easypermissions.EasyPermissions.requestPermissions(this, "扫描二维码需要打开相机和闪光灯的权限",
                    1, perms);
        }
    }


    /**
     * Failures, such as a missing vibrator service, are printed and ignored, so a successful scan
     * still goes on to finish.
     */
    private void vibrate() {
        try {
            Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 milliseconds.
            vibrator.vibrate(200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scaner);

        //使用Zbar扫描
        qrCodeView = (ZBarView)findViewById(R.id.zbarview);
        qrCodeView.setDelegate(this);
        flashButton = (ImageView)findViewById(R.id.flashBtn);
        backButton = (ImageView) findViewById(R.id.back);

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flashOn chooses the branch: when it is on, the icon switches to off and the
                // light closes; otherwise the icon and the light both go on.
                if (flashOn) {
                    flashOn = false;
                    flashButton.setImageResource(R.drawable.camera_flash_off);
                    qrCodeView.closeFlashlight();
                } else {
                    flashOn = true;
                    flashButton.setImageResource(R.drawable.camera_flash_on);
                    qrCodeView.openFlashlight();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrcodeScanerActivity.this.finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The scanner view is released before the activity's own teardown.
        qrCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions gets the result first so it can run its callbacks and the annotated
        // method; the camera and scan box are then restarted whatever the result.
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        qrCodeView.startCamera();
        qrCodeView.startSpotAndShowRect();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 运行时请求权限
        requestCameraPermissions();

        // Every onStart resets the scan style to QR code and restarts the camera and scan box,
        // which pairs with the stop calls in onStop.
        qrCodeView.changeToScanQRCodeStyle();
        qrCodeView.startCamera();
        qrCodeView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // These stop in the reverse order of onStart: the scan box first, then the camera.
        qrCodeView.stopSpotAndHiddenRect();
        qrCodeView.stopCamera();
        super.onStop();
    }

    /**
     * 无法打开摄像头
     */
    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
        Toast.makeText(getApplicationContext(), "打开相机出错", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 二维码扫描成功
     * @param result 扫描结果
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        // The result is logged, shown and felt before it is posted, and finish follows, so the
        // screen closes after one result.
        Log.i(TAG, "result:" + result);
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        vibrate();
        qrCodeView.startSpot();
        // Uri.parse accepts any text, so a plain non-URL result also becomes a ScanResult.
        ScanResult scanResult = new ScanResult(Uri.parse(result));
        EventBus.getDefault().post(scanResult);
        finish();
    }

    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from another activity resumes scanning with the box shown.
        qrCodeView.startSpotAndShowRect();
    }

    /**
     * Both callbacks are empty; a grant is acted on through the annotated request method instead.
     */
    @Override
    public void onPermissionsGranted(int requestCode,List<String> perms){}
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms){}
}
