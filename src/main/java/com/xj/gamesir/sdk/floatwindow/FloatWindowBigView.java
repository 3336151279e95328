/*
 * Builds a floating panel, 360dp by 150dp, for choosing how a controller connects. It has a row of
 * four equal tiles (BLE, HID, SPP, hide) split by 1dp dividers, a 1dp rule, and a 50dp bottom bar
 * with a status line and two icon buttons. Icons come from six PNG assets that the constructor
 * opens, decodes through loadDrawable and closes after the build. Tile clicks call
 * BluetoothInstance to connect, disconnect or start Bluetooth, based on static connection flags
 * held by FloatWindowManager. Labels and status text are set by refreshButtonTexts, which runs
 * from the HidConnectUtil callback once connected HID devices are loaded.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.DebugLog;
import com.xj.gamesir.sdk.bluetooth.GamesirUtils;
import com.xj.gamesir.sdk.bluetooth.HidConnectUtil;
import com.xj.gamesir.sdk.bluetooth.JoystickDetector;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Desc: 大悬浮窗，用于选择手柄连接模式
 */

public class FloatWindowBigView extends LinearLayout {

    /**
     * 悬浮窗占用宽度
     */
    public static int width;

    /**
     * 悬浮窗占用高度
     */
    public static int height;
    /**
     * Set at the start of the constructor and used only to open the six icon assets.
     */
    private AssetManager assets;

    /**
     * All building happens inside one try. Any exception, such as a missing asset, is logged and
     * swallowed, so the view can be left empty or only partly built. The static width and height
     * are still published and initBluetooth still runs afterwards.
     */
    public FloatWindowBigView(final Context context) {
        super(context);

        //加载的图片
        InputStream hidInps = null;
        // Each stream starts as null so the close calls after the try compile. A stream that never
        // opened makes its close throw NullPointerException, which the empty catch around that
        // close absorbs.
        InputStream sppInps = null;
        InputStream helpInps = null;
        InputStream hideInps = null;
        InputStream keyInps = null;
        InputStream btInps = null;
        assets = context.getAssets();
        setOrientation(VERTICAL);
        // 悬浮窗大小为 360dp x 150dp
        int windowWidth = dpToPx(context, 360);
        // dpToPx rounds to the nearest pixel. At density 2.0, 150dp gives 300 + 0.5, which
        // truncates to 300, and 360dp gives 720.
        int windowHeight = dpToPx(context, 150);

        // Declared final and outside the try so that the code after the catch can read its width
        // and height.
        final LinearLayout.LayoutParams landscapeParam = new LinearLayout.LayoutParams(windowWidth, windowHeight);

        try {
            // The assets open in this order. If one throws, the rest stay null and control jumps
            // to the catch before any layout is attached.
            hidInps = assets.open("gamesir_conn_hid.png");
            sppInps = assets.open("gamesir_conn_spp.png");
            helpInps = assets.open("gamesir_conn_help.png");
            hideInps = assets.open("gamesir_conn_hide.png");
            btInps = assets.open("gamesir_bluetoothsetting.png");
            keyInps = assets.open("gamesir_CustonKey.png");

            /**
             * 整体的背景
             */
            //加载大悬浮窗的布局参数
            setLayoutParams(landscapeParam);

            // 创建背景 Drawable
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE); // 形状为矩形
            shape.setColor(Color.parseColor("#C0211b1a")); // 带透明度的深色背景
            // The corner radius is in raw pixels, not passed through dpToPx, so it looks smaller
            // on denser screens.
            shape.setCornerRadius(20); // 圆角半径为20
            shape.setStroke(dpToPx(context, 1), Color.parseColor("#FFEBEBEB")); // 浅灰色边框

            // 设置背景
            setBackground(shape);


            /**
             * 中间层
             */
            LinearLayout middleLayout = new LinearLayout(context); // 创建LinearLayout作为子视图
            int middleHeight = dpToPx(context, 100);
            LinearLayout.LayoutParams middleParams = new LayoutParams(LayoutParams.MATCH_PARENT, middleHeight);
            middleLayout.setOrientation(HORIZONTAL);
            middleLayout.setGravity(Gravity.CENTER);

            /** ble 按钮**/
            GradientDrawable bleBg = new GradientDrawable();
            bleBg.setShape(GradientDrawable.RECTANGLE); // 形状为矩形
            // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners. Only the top-left corner is rounded, which keeps the leftmost
            // tile inside the window's rounded corner.
            bleBg.setCornerRadii(new float[]{20, 20, 0, 0, 0, 0, 0, 0}); // 左上角圆角半径为20
            bleBg.setColor(Color.parseColor("#FFFD8900"));

            /** hid / spp button**/
            // 创建背景 Drawable
            GradientDrawable orangeBg = new GradientDrawable();
            orangeBg.setShape(GradientDrawable.RECTANGLE); // 形状为矩形
            orangeBg.setColor(Color.parseColor("#FFFD8900")); // 橙色背景

            /** 隐藏按钮 **/
            GradientDrawable hideBg = new GradientDrawable();
            hideBg.setShape(GradientDrawable.RECTANGLE); // 形状为矩形
            // The third and fourth values form the top-right pair, so the rightmost tile matches
            // the window's top-right corner.
            hideBg.setCornerRadii(new float[]{0, 0, 20, 20, 0, 0, 0, 0}); // 右上角圆角半径为20
            hideBg.setColor(Color.parseColor("#FFFD8900"));

            //选择按钮被按下的背景
            StateListDrawable bleSelector = new StateListDrawable();
            // None of these selectors has a default state. When a tile is not pressed, focused or
            // selected, nothing is drawn and the window background shows through. The tile turns
            // orange only while one of these states holds.
            bleSelector.addState(new int[]{android.R.attr.state_pressed}, bleBg);
            bleSelector.addState(new int[]{android.R.attr.state_focused}, bleBg);
            bleSelector.addState(new int[]{android.R.attr.state_selected}, bleBg);

            //选择按钮被按下的背景
            StateListDrawable orangeselector = new StateListDrawable();
            orangeselector.addState(new int[]{android.R.attr.state_pressed}, orangeBg);
            orangeselector.addState(new int[]{android.R.attr.state_focused}, orangeBg);
            orangeselector.addState(new int[]{android.R.attr.state_selected}, orangeBg);

            //选择按钮被按下的背景
            StateListDrawable hideSelector = new StateListDrawable();
            hideSelector.addState(new int[]{android.R.attr.state_pressed}, hideBg);
            hideSelector.addState(new int[]{android.R.attr.state_focused}, hideBg);
            hideSelector.addState(new int[]{android.R.attr.state_selected}, hideBg);

            //选择按钮被按下的背景
            StateListDrawable hidSelector = new StateListDrawable();
            // This selector is a separate instance even though it holds the same orangeBg. A
            // StateListDrawable tracks a single current state, so sharing one between the HID and
            // SPP tiles would make both show the same state.
            hidSelector.addState(new int[]{android.R.attr.state_pressed}, orangeBg);
            hidSelector.addState(new int[]{android.R.attr.state_focused}, orangeBg);
            hidSelector.addState(new int[]{android.R.attr.state_selected}, orangeBg);


            LinearLayout bleLayout = new LinearLayout(context);
            // A zero width with weight 1 splits the width left after the dividers equally. At
            // density 2.0, the 720px row minus three 2px dividers leaves 714px, or 178.5px per
            // tile.
            LinearLayout.LayoutParams bleP = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            bleP.weight = 1;
            bleLayout.setGravity(Gravity.CENTER);
            // Makes the tile take the pressed state, which is what shows the orange selector
            // background.
            bleLayout.setClickable(true);
            bleLayout.setOrientation(VERTICAL);


            bleLayout.setBackground(bleSelector);

            LinearLayout.LayoutParams normalTVParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            TextView bluetooth = new TextView(context);
            bluetooth.setTextColor(Color.WHITE);
            bluetooth.setId(10004);
            bluetooth.setText("连接");
            bluetooth.setGravity(Gravity.CENTER);

            ImageView bleimg = new ImageView(context);
            //图片大小
            int bleWidth = dpToPx(context, 60);
            int bleHeight = dpToPx(context, 40);
            LinearLayout.LayoutParams bleImgParam = new LinearLayout.LayoutParams(bleWidth, bleHeight);
            bleimg.setBackground(loadDrawable(helpInps));
            // Without Bluetooth LE the tile is disabled, so it still takes touches but never fires
            // its click listener. It also gets the unsupported text and no badge.
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                bleLayout.setEnabled(false);
                bleLayout.setGravity(Gravity.CENTER);
                bluetooth.setText("不支持GCM");
            } else {
                //构建drawable
                GradientDrawable badgeBg = new GradientDrawable();
                badgeBg.setShape(GradientDrawable.RECTANGLE);
                // The badge shape is built in the same way in all three badge branches. A style
                // change must be made in each one.
                badgeBg.setColor(Color.parseColor("#C0FF0000"));
                badgeBg.setCornerRadius(20);

                TextView badge = new TextView(context);
                LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // In a vertical LinearLayout only the horizontal part of this gravity applies, so
                // the badge sits at the right edge.
                badgeParams.gravity = Gravity.TOP | Gravity.RIGHT;
                badgeParams.rightMargin = dpToPx(context, 8);
                badgeParams.topMargin = dpToPx(context, 8);
                // The negative bottom margin pulls the icon below up so it overlaps the badge
                // slightly. At density 2.0 this is -10 + 0.5, which truncates to -9px.
                badgeParams.bottomMargin = dpToPx(context, -5);

                badge.setTextColor(Color.WHITE);
                badge.setText("推荐");
                badge.setTextSize(10);
                // The padding is in raw pixels, not dp.
                badge.setPadding(15, 3, 15, 3);
                badge.setBackground(badgeBg);

                // Switching from CENTER to CENTER_HORIZONTAL stacks the children from the top, so
                // the badge sits at the top edge instead of floating in the middle.
                bleLayout.setGravity(Gravity.CENTER_HORIZONTAL);


                bleLayout.addView(badge, badgeParams);


            }
            // Children stack top to bottom: the badge if one was added, then the 60x40dp icon,
            // then the label.
            bleLayout.addView(bleimg, bleImgParam);

            bleLayout.addView(bluetooth, normalTVParam);

            LinearLayout hidLayout = new LinearLayout(context);
            LinearLayout.LayoutParams hidP = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            hidP.weight = 1;

            // This test must match the one that adds the HID badge below. A tile with a badge uses
            // top alignment, and one without is centered.
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && WindowState.isConnected() && FloatWindowManager.enabledFlag) {
                hidLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                hidLayout.setGravity(Gravity.CENTER);
            }
            hidLayout.setClickable(true);
            hidLayout.setOrientation(VERTICAL);
            hidLayout.setBackground(hidSelector);


            TextView hid = new TextView(context);
            LinearLayout.LayoutParams normalHIDParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            hid.setTextColor(Color.WHITE);
            hid.setId(10001);
            hid.setText("连接");
            hid.setGravity(Gravity.CENTER);


            ImageView hidimg = new ImageView(context);
            //图片大小
            int hwidth = dpToPx(context, 60);
            int hheight = dpToPx(context, 40);
            LinearLayout.LayoutParams hparams = new LinearLayout.LayoutParams(hwidth, hheight);
            hidimg.setBackground(loadDrawable(hidInps));
            // The badges are exclusive. With Bluetooth LE only the BLE tile gets one. Without it,
            // HID gets one when enabledFlag is set and WindowState.isConnected() is true, SPP gets
            // one when enabledFlag is clear, and no tile gets one otherwise. This assumes the
            // flags do not change while the constructor runs.
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && WindowState.isConnected() && FloatWindowManager.enabledFlag) {
                //构建drawable
                GradientDrawable badgeBg = new GradientDrawable();
                badgeBg.setShape(GradientDrawable.RECTANGLE);
                badgeBg.setColor(Color.parseColor("#C0FF0000"));
                badgeBg.setCornerRadius(20);

                TextView badge = new TextView(context);
                LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                badgeParams.gravity = Gravity.TOP | Gravity.RIGHT;
                badgeParams.rightMargin = dpToPx(context, 8);
                badgeParams.topMargin = dpToPx(context, 8);
                badgeParams.bottomMargin = dpToPx(context, -5);

                badge.setTextColor(Color.WHITE);
                badge.setText("推荐");
                badge.setTextSize(10);
                badge.setPadding(15, 3, 15, 3);
                badge.setBackground(badgeBg);


                hidLayout.addView(badge, badgeParams);

            }
            hidLayout.addView(hidimg, hparams);

            hidLayout.addView(hid, normalHIDParam);


            LinearLayout sppLayout = new LinearLayout(context);
            LinearLayout.LayoutParams sppP = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            sppP.weight = 1;

            // This test must match the SPP badge test below so that the gravity fits whether the
            // badge is there.
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && !FloatWindowManager.enabledFlag) {
                sppLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                sppLayout.setGravity(Gravity.CENTER);
            }
            sppLayout.setClickable(true);
            sppLayout.setOrientation(VERTICAL);

            sppLayout.setBackground(orangeselector);

            LinearLayout.LayoutParams normalSPPParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            TextView spps = new TextView(context);
            spps.setTextColor(Color.WHITE);
            spps.setId(10002);
            spps.setText("连接");
            spps.setGravity(Gravity.CENTER);


            ImageView sppimg = new ImageView(context);
            //图片大小
            int swidth = dpToPx(context, 60);
            int sheight = dpToPx(context, 40);
            LinearLayout.LayoutParams sparams = new LinearLayout.LayoutParams(swidth, sheight);
            sppimg.setBackground(loadDrawable(sppInps));
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && !FloatWindowManager.enabledFlag) {
                //构建drawable
                GradientDrawable badgeBg = new GradientDrawable();
                badgeBg.setShape(GradientDrawable.RECTANGLE);
                badgeBg.setColor(Color.parseColor("#C0FF0000"));
                badgeBg.setCornerRadius(20);

                TextView badge = new TextView(context);
                LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                badgeParams.gravity = Gravity.TOP | Gravity.RIGHT;
                badgeParams.rightMargin = dpToPx(context, 8);
                badgeParams.topMargin = dpToPx(context, 8);
                badgeParams.bottomMargin = dpToPx(context, -5);

                badge.setTextColor(Color.WHITE);
                badge.setText("推荐");
                badge.setTextSize(10);
                badge.setPadding(15, 3, 15, 3);
                badge.setBackground(badgeBg);


                sppLayout.addView(badge, badgeParams);

            }
            sppLayout.addView(sppimg, sparams);

            sppLayout.addView(spps, normalSPPParam);


            LinearLayout hideLayout = new LinearLayout(context);
            LinearLayout.LayoutParams hideP = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            hideP.weight = 1;
            // The hide tile never gets a badge, so its contents are always centered.
            hideLayout.setGravity(Gravity.CENTER);
            hideLayout.setClickable(true);
            hideLayout.setOrientation(VERTICAL);

            hideLayout.setBackground(hideSelector);

            LinearLayout.LayoutParams normalHideParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            TextView hide = new TextView(context);
            hide.setTextColor(Color.WHITE);
            hide.setText("隐藏");
            hide.setGravity(Gravity.CENTER);


            ImageView hideimg = new ImageView(context);
            //图片大小
            int hdwidth = dpToPx(context, 60);
            int hdheight = dpToPx(context, 40);
            LinearLayout.LayoutParams hdparams = new LinearLayout.LayoutParams(hdwidth, hdheight);
            // Because the icon is set as a background, it stretches to the 60x40dp layout size
            // whatever the bitmap's own size.
            hideimg.setBackground(loadDrawable(hideInps));
            hideLayout.addView(hideimg, hdparams);

            hideLayout.addView(hide, normalHideParam);


            /**底部的状态栏**/
            RelativeLayout bottomLayout = new RelativeLayout(context); // 创建RelativeLayout作为子视图
            // The middle row is 100dp, the rule is 1dp and this bar is 50dp, stacked in that
            // order.
            LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(context, 50));

            /**自定义按键的按钮**/
            ImageButton keyMapButton = new ImageButton(context);
            int keyWidth = dpToPx(context, 16);
            int keyHeight = dpToPx(context, 16);
            // Both icons are 16dp and aligned to the right edge. The settings icon sits 10dp from
            // the edge and this one 40dp, which leaves a 14dp gap between them.
            RelativeLayout.LayoutParams keyMapButtonParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
            //右侧显示
            keyMapButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            //垂直居中显示
            keyMapButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
            //右边距
            keyMapButtonParams.rightMargin = dpToPx(context, 40);
            keyMapButton.setBackground(loadDrawable(keyInps));
            keyMapButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The big window is removed before the key-map window is created, so the two
                    // are not shown at once.
                    FloatWindowManager.removeBigWindow(context);//移除当前窗口
                    FloatWindowManager.createKeyMapWindow(context);//创建自定义按键弹窗
                }
            });
            bottomLayout.addView(keyMapButton, keyMapButtonParams);


            /**配置的按钮**/
            ImageButton settingButton = new ImageButton(context);
            int settingWidth = dpToPx(context, 16);
            int settingHeight = dpToPx(context, 16);
            RelativeLayout.LayoutParams settingParams = new RelativeLayout.LayoutParams(settingWidth, settingHeight);
            //右侧显示
            settingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            //垂直居中显示
            settingParams.addRule(RelativeLayout.CENTER_VERTICAL);
            //右边距
            settingParams.rightMargin = dpToPx(context, 10);
            settingButton.setBackground(loadDrawable(btInps));
            settingButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FloatWindowManager.removeBigWindow(context);//移除当前窗口
                    // This action string is the same one used by
                    // Settings.ACTION_BLUETOOTH_SETTINGS. FLAG_ACTIVITY_NEW_TASK is required when
                    // startActivity is called from a context that is not an Activity.
                    Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            bottomLayout.addView(settingButton, settingParams);

            /**状态的说明**/
            final TextView content = new TextView(context);
            //设置ID
            content.setId(10003);
            content.setText("请在上方选择手柄连接模式");
            content.setTextColor(Color.WHITE);
            content.setGravity(Gravity.CENTER);

            // With a MATCH_PARENT width the status spans the whole bar and can run under
            // the two icons at the right. Because it is added last, it draws above them.
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            bottomLayout.addView(content, contentParams);


            /**添加竖分割线**/
            //竖分割线
            View rowOne = new View(context);
            // All three vertical dividers share this one LayoutParams object. Because each view
            // has its params set, addView without params uses them.
            int rowOWidth = dpToPx(context, 1);
            int rowOHeight = LayoutParams.MATCH_PARENT;
            LinearLayout.LayoutParams rowOneParams = new LinearLayout.LayoutParams(rowOWidth, rowOHeight);
            //竖分割线颜色
            rowOne.setBackgroundColor(Color.parseColor("#38D9DED9"));
            rowOne.setLayoutParams(rowOneParams);
            //竖分割线
            View rowTwo = new View(context);
            rowTwo.setBackgroundColor(Color.parseColor("#38D9DED9"));
            rowTwo.setLayoutParams(rowOneParams);
            //竖分割线
            View rowThree = new View(context);
            rowThree.setBackgroundColor(Color.parseColor("#38D9DED9"));
            rowThree.setLayoutParams(rowOneParams);
            /**横分割线**/
            View raw = new View(context);
            int rawWidth = LayoutParams.MATCH_PARENT;
            int rawHeight = dpToPx(context, 1);
            LinearLayout.LayoutParams rawParams = new LinearLayout.LayoutParams(rawWidth, rawHeight);
            //横分割线颜色
            raw.setBackgroundColor(Color.parseColor("#38D9DED9"));
            raw.setLayoutParams(rawParams);

            /* 添加到整体视图中 */
            middleLayout.addView(bleLayout, bleP);
            // The order of these adds sets the left-to-right order: BLE, divider, HID, divider,
            // SPP, divider, hide.
            middleLayout.addView(rowOne);
            middleLayout.addView(hidLayout, hidP);
            middleLayout.addView(rowTwo);
            middleLayout.addView(sppLayout, sppP);
            middleLayout.addView(rowThree);
            middleLayout.addView(hideLayout, hideP);
            /* 添加到大窗口中 */
            addView(middleLayout, middleParams);
            addView(raw);
            addView(bottomLayout, bottomParams);

            /**设置监听器**/
            hidLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If Bluetooth is on, this toggles HID based on
                    // FloatWindowManager.hidConnected. Otherwise it only calls initBluetooth. This
                    // listener changes no label.
                    if (BluetoothInstance.getInstance().isOn()) {
                        if (FloatWindowManager.hidConnected) {
                            BluetoothInstance.getInstance().disConnectHID(context);
                        } else {
                            BluetoothInstance.getInstance().autoConnectToHID(context);
                        }
                    } else {
                        BluetoothInstance.getInstance().initBluetooth();
                    }

                }
            });
            sppLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works like the HID listener, but keyed on sppConnected and calling the SPP
                    // connect and disconnect methods.
                    if (BluetoothInstance.getInstance().isOn()) {
                        if (FloatWindowManager.sppConnected) {
                            BluetoothInstance.getInstance().disConnectSPP(context);
                        } else {
                            BluetoothInstance.getInstance().autoConnectToSPP(context);
                        }
                    } else {
                        BluetoothInstance.getInstance().initBluetooth();
                    }
                }
            });
            bleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the HID and SPP tiles, this tile does not check isOn first. It
                    // chooses between disconnecting and connecting BLE from bleConnected alone.
                    if (FloatWindowManager.bleConnected) {
                        BluetoothInstance.getInstance().disConnectBLE(context);
                    } else {
                        BluetoothInstance.getInstance().autoConnectToBLE(context);
                    }
                }
            });
            hideLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The big window is always removed. The small window comes back only when
                    // WindowState.enabled is true, so otherwise the floating UI disappears.
                    FloatWindowManager.removeBigWindow(context);
                    if (WindowState.enabled) {
                        FloatWindowManager.createSmallWindow(context);
                    }
                }
            });

            // 初始化
            final TextView hidButton = hid;
            final TextView sppButton = spps;
            final TextView bleButton = bluetooth;
            // HidConnectUtil is given the application context, not the view's own context.
            final Context applicationContext = context.getApplicationContext();

            HidConnectUtil hidConnectUtil = new HidConnectUtil(applicationContext);
            // For each connected device whose name passes GamesirUtils.isGamesirDevice, this sets
            // hidConnected and deviceName, so with several matches the last name wins. This
            // callback never sets hidConnected back to false.
            hidConnectUtil.loadConnectedDevices(new HidConnectUtil.DeviceListCallback() {
                @Override
                public void onDevicesLoaded(ArrayList<BluetoothDevice> devices) {
                    for (BluetoothDevice device : devices) {
                        if (!GamesirUtils.isGamesirDevice(device.getName())) {
                            continue;
                        }
                        FloatWindowManager.hidConnected = true;
                        FloatWindowManager.deviceName = device.getName();
                        refreshButtonTexts(content, hidButton, sppButton, bleButton);
                    }

                    // The final refresh runs after updateJoystickInfo whether or not any device
                    // matched. An empty list therefore still sets every label from the current
                    // flags.
                    JoystickDetector.updateJoystickInfo(context);
                    refreshButtonTexts(content, hidButton, sppButton, bleButton);
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            DebugLog.error(GamesirUtils.TAG, e.toString());
        }

        // These read the local params, since the try block sets them on the view only once all six
        // assets have opened. The static width and height copy the 360dp x 150dp size for whoever
        // positions the window.
        width = landscapeParam.width;
        height = landscapeParam.height;

        // Each stream is closed in its own try so a failure on one does not skip the others.
        try {
            hidInps.close();
        } catch (Exception e) {
        }
        try {
            sppInps.close();
        } catch (Exception e) {
        }
        try {
            helpInps.close();
        } catch (Exception e) {
        }
        try {
            hideInps.close();
        } catch (Exception e) {
        }
        try {
            btInps.close();
        } catch (Exception e) {
        }
        try {
            keyInps.close();
        } catch (Exception e) {
        }
        // 初始化蓝牙
        BluetoothInstance.getInstance().initBluetooth();
    }

    /**
     * Does not close the stream. The constructor closes every stream after the build.
     */
    public Drawable loadDrawable(InputStream inps) {
        return bitmapToDrawable(decodeBitmap(inps));

    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel. At density 1.5,
     * 1dp gives 1.5 + 0.5 = 2px. The cast truncates toward zero, so negative results round up, as
     * the badge margin shows.
     */
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    // Bitmap 转换为 Drawable
    public Drawable bitmapToDrawable(Bitmap bitmap) {
        // The single-argument constructor takes no Resources. The shown views set these drawables
        // as backgrounds, so they stretch to the view's layout size.
        return new BitmapDrawable(bitmap);
    }

    // 将InputStream流解码成Bitmap
    public Bitmap decodeBitmap(InputStream inputStream) {
        // Decodes from the stream's current position. BitmapFactory returns null if the data
        // cannot be decoded.
        return BitmapFactory.decodeStream(inputStream);
    }

    /**
     * Each tile label reflects only its own flag. The status line is overwritten check by check,
     * so the last true flag wins: USB over BLE over SPP over HID. If no flag is set, the status
     * keeps its previous text, which at first is the prompt.
     */
    private void refreshButtonTexts(TextView content, final TextView hidButton, TextView sppButton, TextView bleButton) {
        if (FloatWindowManager.hidConnected) {
            hidButton.setText("断开");
        } else {
            hidButton.setText("连接");
        }

        if (FloatWindowManager.sppConnected) {
            sppButton.setText("断开");
        } else {
            sppButton.setText("连接");
        }

        // A live BLE connection takes priority, so the unsupported text is shown only when BLE is
        // not connected.
        if (FloatWindowManager.bleConnected) {
            bleButton.setText("断开");
        } else if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            bleButton.setText("不支持GCM");
        } else {
            bleButton.setText("连接");
        }

        if (FloatWindowManager.hidConnected) {
            content.setText(FloatWindowManager.deviceName + " HID模式已连接");
        }
        if (FloatWindowManager.sppConnected) {
            content.setText(FloatWindowManager.deviceName + " SPP模式已连接");
        }
        if (FloatWindowManager.bleConnected) {
            content.setText(FloatWindowManager.deviceName + " GCM模式已连接");
        }
        // With HID and USB both set, the status first reads "... HID模式已连接" and then is replaced by
        // deviceName + " 已连接".
        if (FloatWindowManager.usbConnected) {
            content.setText(FloatWindowManager.deviceName + " 已连接");
        }
    }
}
