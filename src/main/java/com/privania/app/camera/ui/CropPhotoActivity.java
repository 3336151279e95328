/*
 * Editing screen for a photo passed as the intent data. It decodes the image once and shows it
 * both in a zoomable view and in a centred image inside a square drawing area. A toggle button
 * switches between the two views, and tapping the centred image flips the selected state of its
 * frame. onCreate looks up every view before loadBitmap and bindClickListeners run, because both
 * use them.
 */
package com.privania.app.camera.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import app.util.IoUtil;
import app.util.MediaUtil;
import app.util.ScreenUtil;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.skykai.privania.R;
import com.privania.app.camera.CameraBaseActivity;

import java.io.InputStream;

// 拍照完成后的编辑界面：
public class CropPhotoActivity extends CameraBaseActivity {

    SubsamplingScaleImageView scaleImageView;
    ViewGroup drawArea;
    View wrapImage;
    View toggleButton;
    ImageView centerImage;

    private Uri imageUri;
    /**
     * The same Bitmap instance backs both the zoomable view and the centre image.
     */
    private Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_crop);

        scaleImageView = (SubsamplingScaleImageView) findViewById(R.id.crop_image);
        drawArea = (ViewGroup) findViewById(R.id.draw_area);
        wrapImage = findViewById(R.id.wrap_image);
        centerImage = (ImageView) findViewById(R.id.image_center);
        toggleButton = findViewById(R.id.btn_crop_type);

        // 获取图片URI并加载
        imageUri = getIntent().getData();
        loadBitmap();
        bindClickListeners();
    }

    private void bindClickListeners() {
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 切换方形和原比例
                if (scaleImageView.getVisibility() == View.VISIBLE) {
                    toggleButton.setSelected(true);
                    scaleImageView.setVisibility(View.GONE);
                    wrapImage.setVisibility(View.VISIBLE);
                } else {
                    toggleButton.setSelected(false);
                    scaleImageView.setVisibility(View.VISIBLE);
                    wrapImage.setVisibility(View.GONE);
                }
            }
        });
        centerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 切换图片外框的选中状态
                wrapImage.setSelected(!wrapImage.isSelected());
            }
        });
    }

    private void loadBitmap() {
        // The height is set to the screen width to make the draw area square; a 1080-pixel-wide
        // screen gives a 1080 by 1080 area.
        drawArea.getLayoutParams().height = ScreenUtil.getScreenWidth(this);
        InputStream in = null;
        try {
            // prepareUri runs before decoding, because the decode reads the URI's file path rather
            // than going through the content resolver.
            MediaUtil.prepareUri(getContentResolver(), imageUri);
            // The screen size, for example 1080 by 1920, is passed as the requested size for the
            // decoded bitmap.
            bitmap = MediaUtil.decodeSampledBitmap(imageUri.getPath(), ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this));
            scaleImageView.setImage(ImageSource.bitmap(bitmap));
            centerImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.failed_to_load, Toast.LENGTH_SHORT).show();
        } finally {
            IoUtil.closeQuietly(in);
        }
    }

}
