/*
 * Runs an on-screen editor that maps each gamepad button code to a list of other codes. The lists
 * live in the static keyMapData, which is saved along with a code-to-name map (keyTagMap) and two
 * settings. The constructor loads both maps from app-private files, fills the candidate code list
 * and calls rebuildLayout. That method draws either a controller diagram (adjust mode) or a plain
 * list of every mapping with add and remove controls. In the diagram, a tap opens a picker overlay
 * that toggles named codes in that button's list and saves after each tap; a long press shows a
 * tooltip of the linked names that hides when the finger lifts. The maps are written whole with
 * Java serialization, and loadKeyMap reads the file only while the in-memory map is empty,
 * otherwise falling back to a default where each code maps to itself.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.bluetooth.GamesirUtils;
import com.xj.gamesir.sdk.bluetooth.DebugLog;
import com.xj.gamesir.sdk.model.GameSirButtonCode;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * 游戏自定义按键调整界面..
 */
public class CustomKeyMapView  extends RelativeLayout implements View.OnTouchListener {
    // ======= 静态字段 =======
    public static Map<Integer, List<Integer>> keyMapData = new LinkedHashMap<>();
    /**
     * Maps a code to the display name used as a skill label in the picker, the tooltip and the
     * list rows. loadKeyTags replaces the whole object with what is read from file, and
     * showSkillPicker calls it on every open, so a name put here without a following saveKeyTags
     * is gone by the next picker.
     */
    public static Map<Integer, String> keyTagMap = new LinkedHashMap<>();
    /**
     * Preference key under which saveCustMapEnabled and isCustomMapEnabled keep the enable flag,
     * inside the private preferences file "sp_demo".
     */
    private static String enableCustMapKey = "enablecustmap";

    public static boolean keyMapEnabled = true;
    /**
     * When true, both loadKeyMap's default map and initKeyList leave out the eight codes from
     * 1048576 to 134217728. It is read only when the defaults are filled and when the candidate
     * list is built, so changing it later does not alter a list or map that already exists.
     */
    public static boolean hideExtraKeys = true;
    /**
     * Upper bound on the list length of a non-stick key in the picker; the two stick codes are
     * held to one instead. loadMaxSkillNum overwrites it from preferences (default 100) on every
     * picker open, and saveMaxSkillNum writes it back.
     */
    public static int maxSkillNum = 100;
    /**
     * Written at the end of rebuildLayout from this view's width; showAddKeyPopup uses it to centre
     * its cancel button.
     */
    public static int layoutWidth = 0;
    /**
     * Counter behind generateViewId; being static, it is shared by every instance and starts at 1.
     */
    private static final AtomicInteger viewIdCounter = new AtomicInteger(1);

    /**
     * Supplies the ids that the RelativeLayout BELOW and RIGHT_OF rules need. The compare-and-set
     * loop retries if another thread moved the counter between the read and the write, so two
     * callers never get the same value in one cycle. The value returned is the one read, and the
     * stored successor wraps back to 1 once it would pass 0x00FFFFFF: reading 0x00FFFFFF returns
     * 0x00FFFFFF and stores 1. Results therefore stay within 1 to 0x00FFFFFF and are never 0 or
     * negative.
     */
    public static int generateViewId() {
        int id;
        int nextId;
        do {
            id = viewIdCounter.get();
            nextId = id + 1;
            if (nextId > 0x00FFFFFF) {
                nextId = 1;
            }
        } while (!viewIdCounter.compareAndSet(id, nextId));
        return id;
    }
    // ======= 设计稿尺寸（dp）=======
    private static final float DP_TRIGGER_BTN_WIDTH = 80; // 扳机按钮宽度
    private static final float DP_BTN_HEIGHT = 30;        // 普通按钮高度
    private static final float DP_DPAD_KEY_SIZE = 36;     // 十字方向键尺寸
    private static final float DP_FACE_BTN_SIZE = 36;     // 正面按钮尺寸
    private static final float DP_STICK_SIZE = 90;        // 摇杆按钮尺寸
    private static final int DP_MARGIN_SMALL = 20;        // 小间距
    private static final int DP_MARGIN_MEDIUM = 10;       // 中间距
    private static final int DP_MARGIN_LARGE = 26;        // 摇杆间距
    private static final int DP_MARGIN_XLARGE = 32;       // 摇杆顶部间距
    private static final int DP_MARGIN_XXL = 90;          // 两侧大间距
    private static final int DP_MARGIN_HUGE = 200;        // 超大间距
    private static final int DP_MARGIN_FACE = 3;          // 按键间距
    private static final int DP_MARGIN_KEY = 1;           // 按钮间微间距

    // 全局缓存屏幕密度，避免每次调用Resources
    public static float density = -1;

    // ======= 实例字段 =======
    // 子视图
    RelativeLayout triggerRowL2R2;   // L2/R2 行
    RelativeLayout triggerRowL1R1;   // L1/R1 行
    RelativeLayout selectStartRow;   // SELECT/START 行
    RelativeLayout dpadContainer;    // 十字键+正面按钮容器
    RelativeLayout dpadGrid;         // 十字键网格
    RelativeLayout stickRow;         // 摇杆+提示行
    RelativeLayout faceButtonGrid;   // 正面按钮网格
    // 按键列表
    private List<Integer> allKeyCodes = new ArrayList<>();
    // 调整模式视图
    RelativeLayout headerLayout = null;
    /**
     * Vertical container under the header that stacks the L2/R2 row, the L1/R1 row, the
     * select/start row and the dpad container. These rows carry no position rules, so the order of
     * the addView calls is their order on screen.
     */
    LinearLayout bodyLayout = null;
    // 列表模式视图
    RelativeLayout buttonBar = null;
    ScrollView keyListScroll = null;

    /** 当前模式：true=排列调整, false=列表编辑 */
    private boolean adjustMode = true;

    // 添加按键弹窗
    private RelativeLayout addKeyPopup = null;
    // 技能选择弹窗
    private RelativeLayout skillPickerOverlay = null;
    // 技能提示弹窗
    private RelativeLayout tooltipLayout = null;


    /**
     * Tears down the current mode's views and builds them again from scratch, so it is called
     * after any change that has to show on screen. Adjust mode draws a header and a controller
     * diagram whose buttons only open the picker or the tooltip. List mode draws a button bar and
     * one group of rows per keyMapData entry, reading the map at call time. Every call creates new
     * drawables, views and ids. An exception is printed and building stops at that point, leaving
     * views already added in place.
     */
    @TargetApi(19)
    private void rebuildLayout(final Context context) {
        try {
            // 移除当前模式下的旧视图
            if (adjustMode) {
                // 排列调整模式：移除头部和内容容器
                if (headerLayout != null) { removeView(headerLayout); headerLayout = null; }
                if (bodyLayout != null) { removeView(bodyLayout); bodyLayout = null; }
            } else {
                // 列表编辑模式：移除列表和按钮栏
                if (keyListScroll != null) { removeView(keyListScroll); keyListScroll = null; }
                if (buttonBar != null) { removeView(buttonBar); buttonBar = null; }
            }

            // ========== 背景 ==========
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.RECTANGLE);
            background.setColor(Color.parseColor("#f7f7f7"));
            setBackground(background);

            if (adjustMode) {  // ========== 排列调整界面 ==========

                // ---- 共用样式 ----
                GradientDrawable keyBackground = new GradientDrawable();
                keyBackground.setShape(GradientDrawable.RECTANGLE);
                keyBackground.setColor(Color.parseColor("#FFFFFF"));
                keyBackground.setCornerRadius(dpToPx(context, 5.0f));
                keyBackground.setStroke(dpToPx(context, 1.0f), Color.parseColor("#e5e5e5"));

                // A 5000dp radius far exceeds half of the 36dp face button, so the corners become
                // full half-circles and X/Y/A/B render round. gdStickShared does the same for the
                // 90dp sticks, and gdDpadShared repeats keyBackground's settings as a separate
                // instance for the dpad cells.
                GradientDrawable gdPill = new GradientDrawable();
                gdPill.setShape(GradientDrawable.RECTANGLE);
                gdPill.setColor(Color.parseColor("#FFFFFF"));
                gdPill.setCornerRadius(dpToPx(context, 5000.0f));
                gdPill.setStroke(dpToPx(context, 1.0f), Color.parseColor("#e5e5e5"));

                GradientDrawable gdDpadShared = new GradientDrawable();
                gdDpadShared.setShape(GradientDrawable.RECTANGLE);
                gdDpadShared.setColor(Color.parseColor("#FFFFFF"));
                gdDpadShared.setCornerRadius(dpToPx(context, 5.0f));
                gdDpadShared.setStroke(dpToPx(context, 1.0f), Color.parseColor("#e5e5e5"));

                GradientDrawable gdStickShared = new GradientDrawable();
                gdStickShared.setShape(GradientDrawable.RECTANGLE);
                gdStickShared.setColor(Color.parseColor("#FFFFFF"));
                gdStickShared.setCornerRadius(dpToPx(context, 5000.0f));
                gdStickShared.setStroke(dpToPx(context, 1.0f), Color.parseColor("#e5e5e5"));

                // ---- 共用 dp 值 ----
                int marginHuge = dpToPx(context, DP_MARGIN_HUGE);
                int marginXXL = dpToPx(context, DP_MARGIN_XXL);
                int marginSmall = dpToPx(context, DP_MARGIN_SMALL);
                int marginMedium = dpToPx(context, DP_MARGIN_MEDIUM);
                int marginKey = dpToPx(context, DP_MARGIN_KEY);
                int marginFace = dpToPx(context, DP_MARGIN_FACE);

                // ============================================================
                // 调整界面头部
                // ============================================================
                if (null == headerLayout) {
                    headerLayout = new RelativeLayout(context);
                    headerLayout.setBackgroundColor(Color.parseColor("#4e92cf"));
                    headerLayout.setId(generateViewId());

                    RelativeLayout.LayoutParams headerParams =
                            new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    dpToPx(context, 60));
                    headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    addView(headerLayout, headerParams);
                }

                // 完成按钮（左）
                TextView tvDone = new TextView(context);
                tvDone.setText("＜ 调整完毕");
                tvDone.setTextColor(Color.parseColor("#FFFFFF"));
                tvDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes the whole keyMapData to file first, then asks FloatWindowManager
                        // to take the editor window down.
                        saveKeyMap(context);
                        FloatWindowManager.removeKeyMapWindow(context);
                    }
                });
                RelativeLayout.LayoutParams doneParams =
                        new RelativeLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                doneParams.leftMargin = marginSmall;
                doneParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                doneParams.addRule(RelativeLayout.CENTER_VERTICAL);
                headerLayout.addView(tvDone, doneParams);

                // 标题（居中）
                TextView title = new TextView(context);
                title.setText("手柄按键调整");
                title.setTextColor(Color.parseColor("#FFFFFF"));
                RelativeLayout.LayoutParams titleParams =
                        new RelativeLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
                headerLayout.addView(title, titleParams);

                // 恢复默认（右）
                TextView resetTv = new TextView(context);
                resetTv.setText("恢复默认");
                resetTv.setTextColor(Color.parseColor("#FFFFFF"));
                resetTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets the in-memory map to the defaults through resetKeyMap without
                        // rebuilding. The diagram shows no mapping data, and the picker and
                        // tooltip read keyMapData each time they open, so they see the defaults on
                        // their next use.
                        resetKeyMap(context);
                    }
                });
                RelativeLayout.LayoutParams resetParams =
                        new RelativeLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                resetParams.rightMargin = marginSmall;
                resetParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                resetParams.addRule(RelativeLayout.CENTER_VERTICAL);
                headerLayout.addView(resetTv, resetParams);

                // ============================================================
                // 调整界面内容容器
                // ============================================================
                if (null == bodyLayout) {
                    bodyLayout = new LinearLayout(context);
                    bodyLayout.setOrientation(LinearLayout.VERTICAL);
                    bodyLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));

                    RelativeLayout.LayoutParams bodyParams =
                            new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT);
                    // The BELOW rule points at the header's id, which is why the header was given
                    // one from generateViewId.
                    bodyParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
                    addView(bodyLayout, bodyParams);
                }

                // ============================================================
                // [1] L2 / R2 行
                // ============================================================
                triggerRowL2R2 = new RelativeLayout(context);
                triggerRowL2R2.setId(generateViewId());
                RelativeLayout.LayoutParams triggerRowParams =
                        new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                // The row holds two 80x30dp trigger buttons. L2 sits at the left through its 90dp
                // left margin, and R2 is pinned with ALIGN_PARENT_RIGHT and a 90dp right margin.
                bodyLayout.addView(triggerRowL2R2, triggerRowParams);

                // L2
                TextView l2Btn = new TextView(context);
                l2Btn.setText("L2");
                l2Btn.setTextColor(Color.BLACK);
                l2Btn.setBackground(keyBackground);
                l2Btn.setGravity(Gravity.CENTER);
                l2Btn.setPadding(0, 0, 0, 0);
                // A tap opens the picker for code 4096, the keyMapData key this L2 button stands
                // for. Every diagram button below follows this same tap, long-press and touch
                // pattern with its own code.
                l2Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSkillPicker(context, CustomKeyMapView.this, 4096);
                    }
                });
                // A long press shows the tooltip for the same code. Returning true marks the event
                // as handled, so the tap handler does not also run when the finger lifts.
                l2Btn.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showKeyTooltip(context, CustomKeyMapView.this, 4096);
                        return true;
                    }
                });
                // The shared onTouch hides the tooltip on ACTION_UP, so a tooltip opened by a long
                // press vanishes as soon as the finger lifts.
                l2Btn.setOnTouchListener(this);

                RelativeLayout.LayoutParams l2Params =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context,DP_TRIGGER_BTN_WIDTH),
                                dpToPx(context, DP_BTN_HEIGHT));
                l2Params.setMargins(marginXXL,
                                marginSmall,
                                0,
                                marginFace);
                triggerRowL2R2.addView(l2Btn, l2Params);

                // R2
                TextView r2Btn = new TextView(context);
                r2Btn.setText("R2");
                r2Btn.setTextColor(Color.BLACK);
                r2Btn.setBackground(keyBackground);
                r2Btn.setPadding(0, 0, 0, 0);
                r2Btn.setGravity(Gravity.CENTER);
                r2Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // R2 passes 8192; further down, L1 passes 1024, R1 2048, select 16 and
                        // start 32. Each is a single power of two and matches a key of the default
                        // map, so keyMapData.get in the picker finds a list.
                        showSkillPicker(context, CustomKeyMapView.this, 8192);
                    }
                });
                r2Btn.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showKeyTooltip(context, CustomKeyMapView.this, 8192);
                        return true;
                    }
                });
                r2Btn.setOnTouchListener(this);

                RelativeLayout.LayoutParams r2Params =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_TRIGGER_BTN_WIDTH),
                                dpToPx(context, DP_BTN_HEIGHT));
                r2Params.setMargins(0,
                        marginSmall,
                        marginXXL,
                        marginFace);
                r2Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                triggerRowL2R2.addView(r2Btn, r2Params);

                // ============================================================
                // [2] L1 / R1 行
                // ============================================================
                triggerRowL1R1 = new RelativeLayout(context);
                triggerRowL1R1.setId(generateViewId());
                RelativeLayout.LayoutParams l1r1Params =
                        new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                bodyLayout.addView(triggerRowL1R1, l1r1Params);

                // L1
                TextView l1Btn = new TextView(context);
                l1Btn.setText("L1");
                l1Btn.setTextColor(Color.BLACK);
                l1Btn.setBackground(keyBackground);
                l1Btn.setPadding(0, 0, 0, 0);
                l1Btn.setGravity(Gravity.CENTER);
                l1Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSkillPicker(context, CustomKeyMapView.this, 1024);
                    }
                });
                l1Btn.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showKeyTooltip(context, CustomKeyMapView.this, 1024);
                        return true;
                    }
                });
                l1Btn.setOnTouchListener(this);
                RelativeLayout.LayoutParams l1Params =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_TRIGGER_BTN_WIDTH),
                                dpToPx(context, DP_BTN_HEIGHT));
                l1Params.setMargins(marginXXL,
                                marginFace,
                                0,
                                marginFace);
                triggerRowL1R1.addView(l1Btn, l1Params);

                // R1
                TextView r1Btn = new TextView(context);
                r1Btn.setText("R1");
                r1Btn.setTextColor(Color.BLACK);
                r1Btn.setBackground(keyBackground);
                r1Btn.setPadding(0, 0, 0, 0);
                r1Btn.setGravity(Gravity.CENTER);
                r1Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSkillPicker(context, CustomKeyMapView.this, 2048);
                    }
                });
                r1Btn.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showKeyTooltip(context, CustomKeyMapView.this, 2048);
                        return true;
                    }
                });
                r1Btn.setOnTouchListener(this);
                RelativeLayout.LayoutParams r1Params =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_TRIGGER_BTN_WIDTH),
                                dpToPx(context, DP_BTN_HEIGHT));
                r1Params.setMargins(0,
                        marginFace,
                        marginXXL,
                        marginFace);
                r1Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                triggerRowL1R1.addView(r1Btn, r1Params);

                // ============================================================
                // [3] SELECT / START 行
                // ============================================================
                selectStartRow = new RelativeLayout(context);
                selectStartRow.setId(generateViewId());
                RelativeLayout.LayoutParams selStartRowParams =
                        new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                bodyLayout.addView(selectStartRow, selStartRowParams);

                // SELECT
                TextView selectBtn = new TextView(context);
                selectBtn.setText("select");
                selectBtn.setId(generateViewId());
                selectBtn.setTextColor(Color.BLACK);
                selectBtn.setBackground(keyBackground);
                selectBtn.setPadding(0, 0, 0, 0);
                selectBtn.setGravity(Gravity.CENTER);
                selectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSkillPicker(context, CustomKeyMapView.this, 16);
                    }
                });
                selectBtn.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showKeyTooltip(context, CustomKeyMapView.this, 16);
                        return true;
                    }
                });
                selectBtn.setOnTouchListener(this);
                RelativeLayout.LayoutParams selParams =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_TRIGGER_BTN_WIDTH),
                                dpToPx(context, DP_BTN_HEIGHT));
                // Select sits 200dp in from the left edge, and start mirrors it 200dp in from the
                // right through ALIGN_PARENT_RIGHT.
                selParams.setMargins(marginHuge,
                        marginFace,
                        0,
                        marginFace);
                selParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                selectStartRow.addView(selectBtn, selParams);

                // START
                TextView startBtn = new TextView(context);
                startBtn.setText("start");
                startBtn.setTextColor(Color.BLACK);
                startBtn.setBackground(keyBackground);
                startBtn.setPadding(0, 0, 0, 0);
                startBtn.setGravity(Gravity.CENTER);
                startBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSkillPicker(context, CustomKeyMapView.this, 32);
                    }
                });
                startBtn.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showKeyTooltip(context, CustomKeyMapView.this, 32);
                        return true;
                    }
                });
                startBtn.setOnTouchListener(this);
                RelativeLayout.LayoutParams startParams =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_TRIGGER_BTN_WIDTH),
                                dpToPx(context, DP_BTN_HEIGHT));
                startParams.setMargins(0,
                        marginFace,
                        marginHuge,
                        marginFace);
                startParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                selectStartRow.addView(startBtn, startParams);

                // ============================================================
                // [4] 十字键区域
                // ============================================================
                dpadContainer = new RelativeLayout(context);
                dpadContainer.setId(generateViewId());
                RelativeLayout.LayoutParams dpadContainerParams =
                        new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                bodyLayout.addView(dpadContainer, dpadContainerParams);

                // 十字键网格
                dpadGrid = new RelativeLayout(context);
                dpadGrid.setId(generateViewId());
                RelativeLayout.LayoutParams dpadGridParams =
                        new RelativeLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                // The dpad grid is pinned to the left with a 20dp margin, the face grid to the
                // right, and the stick row is centred between them inside the same container.
                dpadGridParams.setMargins(marginSmall,
                        marginFace,
                        0,
                        0);
                dpadGridParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                dpadContainer.addView(dpadGrid, dpadGridParams);

                // 左上斜方向（隐藏）
                TextView topLeftDpad = new TextView(context);
                topLeftDpad.setText("上左");
                topLeftDpad.setTextColor(Color.BLACK);
                topLeftDpad.setId(generateViewId());
                topLeftDpad.setVisibility(View.INVISIBLE);
                topLeftDpad.setBackground(gdDpadShared);
                topLeftDpad.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams topLeftDpadParams =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_DPAD_KEY_SIZE),
                                dpToPx(context, DP_DPAD_KEY_SIZE));
                // Each 36dp cell has 3dp on every side, and adjacent margins add, so cells repeat
                // every 42dp. At density 2.0 that is 72px plus 6px on each side, an 84px pitch.
                topLeftDpadParams.setMargins(marginFace, marginFace, marginFace, marginFace);
                dpadGrid.addView(topLeftDpad, topLeftDpadParams);

                // 上方向
                TextView upDpad = new TextView(context);
                upDpad.setText("上");
                upDpad.setPadding(0, 0, 0, 0);
                upDpad.setTextColor(Color.BLACK);
                upDpad.setId(generateViewId());
                upDpad.setBackground(gdDpadShared);
                upDpad.setGravity(Gravity.CENTER);
                upDpad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The direction cells pass up 1, down 2, left 4 and right 8, the same
                        // codes as the default map's dpad entries.
                        showSkillPicker(context, CustomKeyMapView.this, 1);
                    }
                });
                upDpad.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showKeyTooltip(context, CustomKeyMapView.this, 1);
                        return true;
                    }
                });
                upDpad.setOnTouchListener(this);
                RelativeLayout.LayoutParams upDpadParams =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_DPAD_KEY_SIZE),
                                dpToPx(context, DP_DPAD_KEY_SIZE));
                upDpadParams.addRule(RelativeLayout.RIGHT_OF, topLeftDpad.getId());
                upDpadParams.setMargins(marginFace, marginFace, marginFace, marginFace);
                dpadGrid.addView(upDpad, upDpadParams);

                // 左方向
                TextView leftDpad = new TextView(context);
                leftDpad.setText("左");
                leftDpad.setPadding(0, 0, 0, 0);
                leftDpad.setTextColor(Color.BLACK);
                leftDpad.setId(generateViewId());
                leftDpad.setBackground(gdDpadShared);
                leftDpad.setGravity(Gravity.CENTER);
                leftDpad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSkillPicker(context, CustomKeyMapView.this, 4);
                    }
                });
                leftDpad.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showKeyTooltip(context, CustomKeyMapView.this, 4);
                        return true;
                    }
                });
                leftDpad.setOnTouchListener(this);
                RelativeLayout.LayoutParams leftDpadParams =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_DPAD_KEY_SIZE),
                                dpToPx(context, DP_DPAD_KEY_SIZE));
                leftDpadParams.addRule(RelativeLayout.BELOW, topLeftDpad.getId());
                leftDpadParams.setMargins(marginFace, marginFace, marginFace, marginFace);
                dpadGrid.addView(leftDpad, leftDpadParams);

                // 中心方向（隐藏）
                TextView centerDpad = new TextView(context);
                centerDpad.setText("中");
                centerDpad.setPadding(0, 0, 0, 0);
                centerDpad.setTextColor(Color.BLACK);
                centerDpad.setId(generateViewId());
                centerDpad.setVisibility(View.INVISIBLE);
                centerDpad.setBackground(gdDpadShared);
                centerDpad.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams centerDpadParams =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_DPAD_KEY_SIZE),
                                dpToPx(context, DP_DPAD_KEY_SIZE));
                centerDpadParams.addRule(RelativeLayout.BELOW, topLeftDpad.getId());
                centerDpadParams.addRule(RelativeLayout.RIGHT_OF, leftDpad.getId());
                centerDpadParams.setMargins(marginFace, marginFace, marginFace, marginFace);
                dpadGrid.addView(centerDpad, centerDpadParams);

                // 右方向
                TextView rightDpad = new TextView(context);
                rightDpad.setText("右");
                rightDpad.setPadding(0, 0, 0, 0);
                rightDpad.setTextColor(Color.BLACK);
                rightDpad.setId(generateViewId());
                rightDpad.setBackground(gdDpadShared);
                rightDpad.setGravity(Gravity.CENTER);
                rightDpad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSkillPicker(context, CustomKeyMapView.this, 8);
                    }
                });
                rightDpad.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showKeyTooltip(context, CustomKeyMapView.this, 8);
                        return true;
                    }
                });
                rightDpad.setOnTouchListener(this);
                RelativeLayout.LayoutParams rightDpadParams =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_DPAD_KEY_SIZE),
                                dpToPx(context, DP_DPAD_KEY_SIZE));
                rightDpadParams.addRule(RelativeLayout.BELOW, topLeftDpad.getId());
                rightDpadParams.addRule(RelativeLayout.RIGHT_OF, centerDpad.getId());
                rightDpadParams.setMargins(marginFace, marginFace, marginFace, marginFace);
                dpadGrid.addView(rightDpad, rightDpadParams);

                // 下方向
                TextView downDpad = new TextView(context);
                downDpad.setText("下");
                downDpad.setPadding(0, 0, 0, 0);
                downDpad.setTextColor(Color.BLACK);
                downDpad.setId(generateViewId());
                downDpad.setBackground(gdDpadShared);
                downDpad.setGravity(Gravity.CENTER);
                downDpad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSkillPicker(context, CustomKeyMapView.this, 2);
                    }
                });
                downDpad.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showKeyTooltip(context, CustomKeyMapView.this, 2);
                        return true;
                    }
                });
                downDpad.setOnTouchListener(this);
                RelativeLayout.LayoutParams downDpadParams =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_DPAD_KEY_SIZE),
                                dpToPx(context, DP_DPAD_KEY_SIZE));
                // BELOW the centre row plus RIGHT_OF the top-left anchor puts down in the
                // bottom-middle cell, directly under up.
                downDpadParams.addRule(RelativeLayout.BELOW, centerDpad.getId());
                downDpadParams.addRule(RelativeLayout.RIGHT_OF, topLeftDpad.getId());
                downDpadParams.setMargins(marginFace, marginFace, marginFace, marginFace);
                dpadGrid.addView(downDpad, downDpadParams);

                // ============================================================
                // [5] 摇杆区域
                // ============================================================
                stickRow = new RelativeLayout(context);
                stickRow.setId(generateViewId());
                RelativeLayout.LayoutParams stickContainerParams =
                        new RelativeLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                // Centred in dpadContainer, so the tip text and the two sticks below it sit
                // horizontally between the dpad grid and the face grid.
                stickContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                stickContainerParams.setMargins(0, marginFace, 0, 0);
                dpadContainer.addView(stickRow, stickContainerParams);

                // 提示文字
                TextView tipTv = new TextView(context);
                tipTv.setText("  点击按键，调整关联技能  \n长按按钮可查看当前关联技能");
                tipTv.setTextColor(Color.parseColor("#acacac"));
                tipTv.setId(generateViewId());
                tipTv.setGravity(Gravity.CENTER);
                tipTv.setPadding(0, 0, 0, 0);
                RelativeLayout.LayoutParams tipParams =
                        new RelativeLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                tipParams.topMargin = dpToPx(context, DP_MARGIN_MEDIUM);
                tipParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The tip's id is the BELOW anchor for both sticks, so they line up under the
                // text.
                stickRow.addView(tipTv, tipParams);

                // 左摇杆
                TextView leftAnalogStick = new TextView(context);
                leftAnalogStick.setText("左摇杆");
                leftAnalogStick.setPadding(0, 0, 0, 0);
                leftAnalogStick.setTextColor(Color.BLACK);
                leftAnalogStick.setId(generateViewId());
                leftAnalogStick.setBackground(gdStickShared);
                leftAnalogStick.setGravity(Gravity.CENTER);
                leftAnalogStick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The left stick passes 131072 and the right stick 262144. These two codes
                        // switch the picker to stick-only choices with a limit of one.
                        showSkillPicker(context, CustomKeyMapView.this, 131072);
                    }
                });
                leftAnalogStick.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showKeyTooltip(context, CustomKeyMapView.this, 131072);
                        return true;
                    }
                });
                leftAnalogStick.setOnTouchListener(this);
                RelativeLayout.LayoutParams leftAnalogStickParams =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_STICK_SIZE),
                                dpToPx(context, DP_STICK_SIZE));
                // The left stick's 26dp right margin plus the right stick's 26dp left margin leave
                // a 52dp gap between the two 90dp sticks.
                leftAnalogStickParams.rightMargin = dpToPx(context, DP_MARGIN_LARGE);
                leftAnalogStickParams.topMargin = dpToPx(context, DP_MARGIN_XLARGE);
                leftAnalogStickParams.addRule(RelativeLayout.BELOW, tipTv.getId());
                stickRow.addView(leftAnalogStick, leftAnalogStickParams);

                // 右摇杆
                TextView rightAnalogStick = new TextView(context);
                rightAnalogStick.setText("右摇杆");
                rightAnalogStick.setPadding(0, 0, 0, 0);
                rightAnalogStick.setTextColor(Color.BLACK);
                rightAnalogStick.setId(generateViewId());
                rightAnalogStick.setBackground(gdStickShared);
                rightAnalogStick.setGravity(Gravity.CENTER);
                rightAnalogStick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSkillPicker(context, CustomKeyMapView.this, 262144);
                    }
                });
                rightAnalogStick.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showKeyTooltip(context, CustomKeyMapView.this, 262144);
                        return true;
                    }
                });
                rightAnalogStick.setOnTouchListener(this);
                RelativeLayout.LayoutParams rightAnalogStickParams =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_STICK_SIZE),
                                dpToPx(context, DP_STICK_SIZE));
                rightAnalogStickParams.leftMargin = dpToPx(context, DP_MARGIN_LARGE);
                rightAnalogStickParams.topMargin = dpToPx(context, DP_MARGIN_XLARGE);
                rightAnalogStickParams.addRule(RelativeLayout.BELOW, tipTv.getId());
                rightAnalogStickParams.addRule(RelativeLayout.RIGHT_OF, leftAnalogStick.getId());
                stickRow.addView(rightAnalogStick, rightAnalogStickParams);

                // ============================================================
                // [6] 正面按钮区域
                // ============================================================
                faceButtonGrid = new RelativeLayout(context);
                faceButtonGrid.setId(generateViewId());
                RelativeLayout.LayoutParams faceBtnContainerParams =
                        new RelativeLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                faceBtnContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                faceBtnContainerParams.setMargins(0, marginFace, marginSmall, 0);
                dpadContainer.addView(faceButtonGrid, faceBtnContainerParams);

                // 左上占位（隐藏）
                TextView faceUpHidden = new TextView(context);
                faceUpHidden.setText("上左1");
                faceUpHidden.setTextColor(Color.BLACK);
                faceUpHidden.setId(generateViewId());
                faceUpHidden.setVisibility(View.INVISIBLE);
                faceUpHidden.setBackground(gdPill);
                faceUpHidden.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams faceUpHiddenParams =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_FACE_BTN_SIZE),
                                dpToPx(context, DP_FACE_BTN_SIZE));
                faceUpHiddenParams.setMargins(marginFace, marginFace, marginFace, marginFace);
                faceButtonGrid.addView(faceUpHidden, faceUpHiddenParams);

                // X 按钮
                TextView xBtn = new TextView(context);
                xBtn.setText("X");
                xBtn.setPadding(0, 0, 0, 0);
                xBtn.setTextColor(Color.BLACK);
                xBtn.setId(generateViewId());
                xBtn.setBackground(gdPill);
                xBtn.setGravity(Gravity.CENTER);
                xBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The face buttons pass X 256, Y 512, A 64 and B 128.
                        showSkillPicker(context, CustomKeyMapView.this, 256);
                    }
                });
                xBtn.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showKeyTooltip(context, CustomKeyMapView.this, 256);
                        return true;
                    }
                });
                xBtn.setOnTouchListener(this);
                RelativeLayout.LayoutParams xBtnParams =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_FACE_BTN_SIZE),
                                dpToPx(context, DP_FACE_BTN_SIZE));
                xBtnParams.addRule(RelativeLayout.RIGHT_OF, faceUpHidden.getId());
                xBtnParams.setMargins(marginFace, marginFace, marginFace, marginFace);
                faceButtonGrid.addView(xBtn, xBtnParams);

                // Y 按钮
                TextView yBtn = new TextView(context);
                yBtn.setText("Y");
                yBtn.setPadding(0, 0, 0, 0);
                yBtn.setTextColor(Color.BLACK);
                yBtn.setId(generateViewId());
                yBtn.setBackground(gdPill);
                yBtn.setGravity(Gravity.CENTER);
                yBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSkillPicker(context, CustomKeyMapView.this, 512);
                    }
                });
                yBtn.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showKeyTooltip(context, CustomKeyMapView.this, 512);
                        return true;
                    }
                });
                yBtn.setOnTouchListener(this);
                RelativeLayout.LayoutParams yBtnParams =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_FACE_BTN_SIZE),
                                dpToPx(context, DP_FACE_BTN_SIZE));
                yBtnParams.addRule(RelativeLayout.BELOW, faceUpHidden.getId());
                yBtnParams.setMargins(marginFace, marginFace, marginFace, marginFace);
                faceButtonGrid.addView(yBtn, yBtnParams);

                // 中方向（隐藏）
                TextView faceCenterHidden = new TextView(context);
                faceCenterHidden.setText("中");
                faceCenterHidden.setTextColor(Color.BLACK);
                faceCenterHidden.setId(generateViewId());
                faceCenterHidden.setVisibility(View.INVISIBLE);
                faceCenterHidden.setBackground(gdPill);
                faceCenterHidden.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams faceCenterHiddenParams =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_FACE_BTN_SIZE),
                                dpToPx(context, DP_FACE_BTN_SIZE));
                faceCenterHiddenParams.addRule(RelativeLayout.BELOW, faceUpHidden.getId());
                faceCenterHiddenParams.addRule(RelativeLayout.RIGHT_OF, yBtn.getId());
                faceCenterHiddenParams.setMargins(marginFace, marginFace, marginFace, marginFace);
                faceButtonGrid.addView(faceCenterHidden, faceCenterHiddenParams);

                // A 按钮
                TextView aBtn = new TextView(context);
                aBtn.setText("A");
                aBtn.setPadding(0, 0, 0, 0);
                aBtn.setTextColor(Color.BLACK);
                aBtn.setId(generateViewId());
                aBtn.setBackground(gdPill);
                aBtn.setGravity(Gravity.CENTER);
                aBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSkillPicker(context, CustomKeyMapView.this, 64);
                    }
                });
                aBtn.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showKeyTooltip(context, CustomKeyMapView.this, 64);
                        return true;
                    }
                });
                aBtn.setOnTouchListener(this);
                RelativeLayout.LayoutParams aBtnParams =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_FACE_BTN_SIZE),
                                dpToPx(context, DP_FACE_BTN_SIZE));
                aBtnParams.addRule(RelativeLayout.BELOW, faceUpHidden.getId());
                aBtnParams.addRule(RelativeLayout.RIGHT_OF, faceCenterHidden.getId());
                aBtnParams.setMargins(marginFace, marginFace, marginFace, marginFace);
                faceButtonGrid.addView(aBtn, aBtnParams);

                // B 按钮
                TextView bBtn = new TextView(context);
                bBtn.setText("B");
                bBtn.setPadding(0, 0, 0, 0);
                bBtn.setTextColor(Color.BLACK);
                bBtn.setId(generateViewId());
                bBtn.setBackground(gdPill);
                bBtn.setGravity(Gravity.CENTER);
                bBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSkillPicker(context, CustomKeyMapView.this, 128);
                    }
                });
                bBtn.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showKeyTooltip(context, CustomKeyMapView.this, 128);
                        return true;
                    }
                });
                bBtn.setOnTouchListener(this);
                RelativeLayout.LayoutParams bBtnParams =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_FACE_BTN_SIZE),
                                dpToPx(context, DP_FACE_BTN_SIZE));
                bBtnParams.addRule(RelativeLayout.BELOW, faceCenterHidden.getId());
                bBtnParams.addRule(RelativeLayout.RIGHT_OF, faceUpHidden.getId());
                bBtnParams.setMargins(marginFace, marginFace, marginFace, marginFace);
                faceButtonGrid.addView(bBtn, bBtnParams);

            } else {  // ========== 按键列表编辑界面 ==========

                // In list mode the 50dp button bar sits at the top of this view, and keyListScroll
                // is placed BELOW its id.
                buttonBar = new RelativeLayout(context);
                buttonBar.setId(generateViewId());
                RelativeLayout.LayoutParams buttonBarParams =
                        new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                dpToPx(context, 50));
                addView(buttonBar, buttonBarParams);

                // 保存按钮
                Button btnSave = new Button(context);
                btnSave.setText("保存");
                RelativeLayout.LayoutParams saveParams =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_MARGIN_KEY * 60),
                                dpToPx(context, 50));
                // DP_MARGIN_KEY is 1, so these products are plain dp values. The four 60dp buttons
                // sit at left margins of 24, 108, 192 and 276dp, each 84dp after the previous one,
                // which leaves a 24dp gap between them.
                saveParams.setMargins(dpToPx(context, DP_MARGIN_KEY * 24), 0, 0, 0);
                btnSave.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same as the header's done action: save the whole map, then close the
                        // window.
                        saveKeyMap(context);
                        FloatWindowManager.removeKeyMapWindow(context);
                    }
                });
                buttonBar.addView(btnSave, saveParams);

                // 取消按钮
                Button btnCancel = new Button(context);
                btnCancel.setText("取消");
                RelativeLayout.LayoutParams cancelParams =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_MARGIN_KEY * 60),
                                dpToPx(context, 50));
                cancelParams.setMargins(dpToPx(context, DP_MARGIN_KEY * 108), 0, 0, 0);
                btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes without writing. Edits made from the add popup or by removing
                        // rows stay in the static keyMapData, which loadKeyMap keeps returning
                        // while it is non-empty, but they are not in the file.
                        FloatWindowManager.removeKeyMapWindow(context);
                    }
                });
                buttonBar.addView(btnCancel, cancelParams);

                // 重置按钮
                Button btnReset = new Button(context);
                btnReset.setText("重置");
                RelativeLayout.LayoutParams resetListParams =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_MARGIN_KEY * 60),
                                dpToPx(context, 50));
                resetListParams.setMargins(dpToPx(context, DP_MARGIN_KEY * 192), 0, 0, 0);
                btnReset.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refills the defaults and then rebuilds, so the rows show the default
                        // one-to-one mappings at once.
                        resetKeyMap(context);
                        try {
                            rebuildLayout(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                buttonBar.addView(btnReset, resetListParams);

                // 开关按钮
                Button btnToggle = new Button(context);
                // The label names the action a tap performs: "禁用" while the flag is on, "开启" while
                // it is off.
                if (InputInterceptor.enableKeyCustMap) {
                    btnToggle.setText("禁用");
                } else {
                    btnToggle.setText("开启");
                }
                RelativeLayout.LayoutParams toggleParams =
                        new RelativeLayout.LayoutParams(
                                dpToPx(context, DP_MARGIN_KEY * 60),
                                dpToPx(context, 50));
                toggleParams.setMargins(dpToPx(context, DP_MARGIN_KEY * 276), 0, 0, 0);
                btnToggle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Stores the inverted flag, then reads it back from preferences into
                            // InputInterceptor, so the runtime flag always equals the stored one.
                            // If the write threw, the read returns the earlier stored value or
                            // false. The rebuild then relabels the button.
                            saveCustMapEnabled(context, !InputInterceptor.enableKeyCustMap);
                            InputInterceptor.enableKeyCustMap = isCustomMapEnabled(context);
                            rebuildLayout(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                buttonBar.addView(btnToggle, toggleParams);

                // 滚动列表区域
                keyListScroll = new ScrollView(context);
                RelativeLayout.LayoutParams scrollParams =
                        new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                scrollParams.addRule(RelativeLayout.BELOW, buttonBar.getId());
                scrollParams.setMargins(
                        dpToPx(context, DP_MARGIN_MEDIUM),
                        dpToPx(context, DP_MARGIN_MEDIUM),
                        dpToPx(context, DP_MARGIN_MEDIUM),
                        dpToPx(context, DP_MARGIN_MEDIUM));
                addView(keyListScroll, scrollParams);

                // 列表内容布局
                RelativeLayout listContent = new RelativeLayout(context);
                RelativeLayout.LayoutParams listContentParams =
                        new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                dpToPx(context, 500)
                                );
                keyListScroll.addView(listContent, listContentParams);

                // rowIndex counts 30dp rows. An entry takes one row per mapped code, or a single
                // row if it has none: the outer increment is undone whenever the inner loop drew
                // anything. An entry with two mappings fills rows 0 and 1 (tops 0 and 30dp), and
                // the next entry starts at row 2, at 60dp.
                int rowIndex = 0;
                for (Map.Entry<Integer, List<Integer>> entry : keyMapData.entrySet()) {
                    // 按键名称标签
                    TextView keyNameLabel = new TextView(context);
                    // The key name label and the "+" button share the entry's first row; mapped
                    // codes start at that same row further right.
                    keyNameLabel.setText(GameSirButtonCode.getKeyCodeStr2(entry.getKey()));
                    keyNameLabel.setPadding(dpToPx(context,DP_MARGIN_KEY * 5), 0, 0, 0);
                    keyNameLabel.setBackgroundColor(Color.parseColor("darkgray"));
                    RelativeLayout.LayoutParams keyNameParams =
                            new RelativeLayout.LayoutParams(
                                    dpToPx(context, DP_MARGIN_KEY * 150),
                                    dpToPx(context, 20));
                    keyNameParams.setMargins(0,
                            dpToPx(context, DP_BTN_HEIGHT * rowIndex),
                            0, 0);
                    listContent.addView(keyNameLabel, keyNameParams);

                    // 添加按钮
                    TextView addKeyBtn = new TextView(context);
                    addKeyBtn.setText("+");
                    addKeyBtn.setGravity(Gravity.CENTER);
                    // The tag carries the source code, so the click handler knows which list to
                    // add to without capturing the loop variable.
                    addKeyBtn.setTag(entry.getKey());
                    addKeyBtn.setBackgroundColor(Color.parseColor("darkgray"));
                    RelativeLayout.LayoutParams addKeyParams =
                            new RelativeLayout.LayoutParams(
                                    dpToPx(context, 30),
                                    dpToPx(context, 20));
                    // The add button's left margin is 30+122 = 152dp, just right of the 150dp name
                    // label. Mapped labels start at 184dp.
                    addKeyParams.setMargins(
                            dpToPx(context, (float)(DP_MARGIN_KEY * 30) + 122),
                            dpToPx(context, DP_BTN_HEIGHT * rowIndex),
                            0, 0);
                    addKeyBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Integer keyCode = (Integer) v.getTag();
                            // The popup attaches to this view and modifies keyMapData only when a
                            // code is picked. The rebuild that follows removes only the list and
                            // the bar, so the popup stays attached.
                            showAddKeyPopup(context, CustomKeyMapView.this, keyCode);
                            rebuildLayout(context);
                        }
                    });
                    listContent.addView(addKeyBtn, addKeyParams);

                    List<Integer> mappedKeys = entry.getValue();
                    for (int m = 0; m < mappedKeys.size(); m++) {
                        TextView mappedKeyLabel = new TextView(context);
                        // Each mapped label shows its index in the list, the name from
                        // GameSirButtonCode.getKeyCodeStr2 and any stored tag name, for example
                        // "0:" followed by those two strings.
                        mappedKeyLabel.setText(m + ":" +
                                GameSirButtonCode.getKeyCodeStr2(mappedKeys.get(m))
                                + getKeyTagName(mappedKeys.get(m)));
                        mappedKeyLabel.setBackgroundColor(Color.parseColor("darkgray"));
                        // The tag stores "source:mapped" as decimal text. Decimal numbers contain
                        // no colon, so split yields exactly two parts for the check below.
                        mappedKeyLabel.setTag(entry.getKey() + ":" + mappedKeys.get(m));
                        mappedKeyLabel.setPadding(dpToPx(context,DP_MARGIN_KEY * 5), 0, 0, 0);
                        RelativeLayout.LayoutParams mappedKeyParams =
                                new RelativeLayout.LayoutParams(
                                        dpToPx(context, DP_MARGIN_KEY * 150),
                                        dpToPx(context, 20));
                        mappedKeyParams.setMargins(
                                dpToPx(context, 184),
                                dpToPx(context, DP_BTN_HEIGHT * rowIndex),
                                0, 0);
                        listContent.addView(mappedKeyLabel, mappedKeyParams);
                        // 点击移除映射
                        mappedKeyLabel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String tag = (String) v.getTag();
                                String[] parts = tag.split(":");
                                if (parts.length == 2) {
                                    Integer srcKey = Integer.parseInt(parts[0]);
                                    Integer mapKey = Integer.parseInt(parts[1]);
                                    List<Integer> mappedList = keyMapData.get(srcKey);
                                    // The cast selects List.remove(Object), which removes the
                                    // first element equal to mapKey. Without it, remove(int) would
                                    // treat the code as a position, so code 64 would mean index
                                    // 64. The change is only in memory until the Save button
                                    // writes it.
                                    mappedList.remove((Object) mapKey);
                                    rebuildLayout(context);
                                }
                            }
                        });
                        rowIndex++;
                    }
                    rowIndex++;
                    if (mappedKeys.size() > 0) {
                        rowIndex--;
                    }
                }
            }
            // 保存布局尺寸
            layoutWidth = getWidth();
            int layoutHeight = getHeight();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the live list stored in keyMapData rather than a copy, so a caller that modifies it
     * changes the map. Returns null for a code with no entry.
     */
    public static List<Integer> getKeyMappings(int keyCode) {
        return keyMapData.get(keyCode);
    }
    /**
     * Reads the flag from the private "sp_demo" preferences. A missing key or any exception yields
     * false, and the exception is logged through DebugLog.
     */
    public static boolean isCustomMapEnabled(Context context) {
        boolean success = false;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("sp_demo",
                    Context.MODE_PRIVATE);
            success = sharedPreferences.getBoolean(enableCustMapKey, false);
        } catch (Exception e) {
            DebugLog.log(GamesirUtils.TAG, e.toString());
        }

        return success;
    }

    /**
     * commit writes synchronously, so an isCustomMapEnabled call made right afterwards already
     * sees the new value; the toggle button depends on that read-back.
     */
    public static void saveCustMapEnabled(Context context, boolean enable) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("sp_demo",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(enableCustMapKey, enable);
            editor.commit();
        } catch (Exception e) {
            DebugLog.log(GamesirUtils.TAG, e.toString());
        }
    }

    /**
     * Clears the names and then replaces keyTagMap with the deserialized map. If the file is
     * missing or unreadable, the exception is swallowed and the map stays empty, so every tag
     * lookup falls back to the stick names or "".
     */
    public static void loadKeyTags(Context context) {
        keyTagMap.clear();
        try {
            FileInputStream fis = context.openFileInput("mapkeytag.txt");
            ObjectInput ois = new ObjectInputStream(fis);
            keyTagMap = (Map<Integer, String>) ois.readObject();
            ois.close();
        } catch (Exception e) {
        }
    }

    /**
     * Empties the names and writes the empty map to file, so later loads also find no names.
     */
    public static void resetKeyTags(Context context) {
        keyTagMap.clear();
        saveKeyTags(context);
    }

    /**
     * Overwrites mapkeytag.txt with the whole serialized keyTagMap. Closing the ObjectOutputStream
     * also closes the file stream, and an error is logged and printed rather than thrown.
     */
    public static void saveKeyTags(Context context) {
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput("mapkeytag.txt", Context.MODE_PRIVATE);
            ObjectOutput oos = new ObjectOutputStream(fos);
            oos.writeObject(keyTagMap);
            oos.close();
        } catch (final Exception e) {
            Log.e("hys", "saveMapKeyTag error");
            e.printStackTrace();
        }
    }

    /**
     * Reads "MaxSkillNum" from the "sdk" preferences, defaulting to 100. The value is stored into
     * the static field and also returned.
     */
    public static int loadMaxSkillNum(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk", Context.MODE_MULTI_PROCESS);
        maxSkillNum = sp.getInt("MaxSkillNum", 100);
        return maxSkillNum;
    }

    /**
     * Updates the static field before committing, so the in-memory limit changes even if the
     * preference write does not.
     */
    public static void saveMaxSkillNum(Context context, int num) {
        maxSkillNum = num;
        SharedPreferences sp = context.getSharedPreferences("sdk", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("MaxSkillNum", maxSkillNum);
        editor.commit();
    }

    /**
     * Stores the name and immediately persists the whole tag map. A second call for the same code
     * replaces the earlier name.
     */
    public static void setKeyTag(Context context, int keycode, String keyName) {
        keyTagMap.put(keycode, keyName);
        saveKeyTags(context);
    }

    /**
     * Returns the cached map whenever it already has entries, so the file is read only while the
     * map is empty. A read failure, including a missing file on first run, is swallowed. If the
     * map is still empty afterwards, it is filled with defaults where every code maps to a
     * one-element list of itself. That gives 16 button codes, 2 stick codes and the 16 codes 188
     * to 203, 34 entries in all, or 42 when hideExtraKeys is false.
     */
    public static Map<Integer, List<Integer>> loadKeyMap(Context context) {
        if (keyMapData.size() > 0) {
            return keyMapData;
        }
        try {
            FileInputStream fis = context.openFileInput("keymapdatas.txt");
            ObjectInput ois = new ObjectInputStream(fis);
            keyMapData = (Map<Integer, List<Integer>>) ois.readObject();
            ois.close();
        } catch (Exception e) {
        }

        // The defaults are inserted in the same order as initKeyList, and the LinkedHashMap keeps
        // insertion order, which is the order of the list-mode rows. Adding or removing a code
        // means changing both lists.
        if (keyMapData.size() == 0) {
            keyMapData.put(64, new ArrayList<Integer>());
            keyMapData.get(64).add(64);
            keyMapData.put(128, new ArrayList<Integer>());
            keyMapData.get(128).add(128);
            keyMapData.put(256, new ArrayList<Integer>());
            keyMapData.get(256).add(256);
            keyMapData.put(512, new ArrayList<Integer>());
            keyMapData.get(512).add(512);
            keyMapData.put(1, new ArrayList<Integer>());
            keyMapData.get(1).add(1);
            keyMapData.put(2, new ArrayList<Integer>());
            keyMapData.get(2).add(2);
            keyMapData.put(4, new ArrayList<Integer>());
            keyMapData.get(4).add(4);
            keyMapData.put(8, new ArrayList<Integer>());
            keyMapData.get(8).add(8);
            keyMapData.put(16384, new ArrayList<Integer>());
            keyMapData.get(16384).add(16384);
            keyMapData.put(32768, new ArrayList<Integer>());
            keyMapData.get(32768).add(32768);
            keyMapData.put(2048, new ArrayList<Integer>());
            keyMapData.get(2048).add(2048);
            keyMapData.put(8192, new ArrayList<Integer>());
            keyMapData.get(8192).add(8192);
            keyMapData.put(1024, new ArrayList<Integer>());
            keyMapData.get(1024).add(1024);
            keyMapData.put(4096, new ArrayList<Integer>());
            keyMapData.get(4096).add(4096);
            keyMapData.put(16, new ArrayList<Integer>());
            keyMapData.get(16).add(16);
            keyMapData.put(32, new ArrayList<Integer>());
            keyMapData.get(32).add(32);
            // Gated exactly like the matching block in initKeyList, so the candidate list and the
            // default map hold the same codes.
            if (!hideExtraKeys) {
                keyMapData.put(1048576, new ArrayList<Integer>());
                keyMapData.get(1048576).add(1048576);
                keyMapData.put(2097152, new ArrayList<Integer>());
                keyMapData.get(2097152).add(2097152);
                keyMapData.put(4194304, new ArrayList<Integer>());
                keyMapData.get(4194304).add(4194304);
                keyMapData.put(8388608, new ArrayList<Integer>());
                keyMapData.get(8388608).add(8388608);
                keyMapData.put(16777216, new ArrayList<Integer>());
                keyMapData.get(16777216).add(16777216);
                keyMapData.put(33554432, new ArrayList<Integer>());
                keyMapData.get(33554432).add(33554432);
                keyMapData.put(67108864, new ArrayList<Integer>());
                keyMapData.get(67108864).add(67108864);
                keyMapData.put(134217728, new ArrayList<Integer>());
                keyMapData.get(134217728).add(134217728);
            }
            keyMapData.put(131072, new ArrayList<Integer>());
            keyMapData.get(131072).add(131072);
            keyMapData.put(262144, new ArrayList<Integer>());
            keyMapData.get(262144).add(262144);
            keyMapData.put(188, new ArrayList<Integer>());
            keyMapData.get(188).add(188);
            keyMapData.put(189, new ArrayList<Integer>());
            keyMapData.get(189).add(189);
            keyMapData.put(190, new ArrayList<Integer>());
            keyMapData.get(190).add(190);
            keyMapData.put(191, new ArrayList<Integer>());
            keyMapData.get(191).add(191);
            keyMapData.put(192, new ArrayList<Integer>());
            keyMapData.get(192).add(192);
            keyMapData.put(193, new ArrayList<Integer>());
            keyMapData.get(193).add(193);
            keyMapData.put(194, new ArrayList<Integer>());
            keyMapData.get(194).add(194);
            keyMapData.put(195, new ArrayList<Integer>());
            keyMapData.get(195).add(195);
            keyMapData.put(196, new ArrayList<Integer>());
            keyMapData.get(196).add(196);
            keyMapData.put(197, new ArrayList<Integer>());
            keyMapData.get(197).add(197);
            keyMapData.put(198, new ArrayList<Integer>());
            keyMapData.get(198).add(198);
            keyMapData.put(199, new ArrayList<Integer>());
            keyMapData.get(199).add(199);
            keyMapData.put(200, new ArrayList<Integer>());
            keyMapData.get(200).add(200);
            keyMapData.put(201, new ArrayList<Integer>());
            keyMapData.get(201).add(201);
            keyMapData.put(202, new ArrayList<Integer>());
            keyMapData.get(202).add(202);
            keyMapData.put(203, new ArrayList<Integer>());
            keyMapData.get(203).add(203);
        }
        return keyMapData;
    }

    /**
     * Clears the map, writes that empty map to file, then calls loadKeyMap, which sees the empty
     * map and refills the defaults in memory only. The file keeps the empty map until saveKeyMap
     * runs, and a later load from it refills the defaults again, so both paths end with the
     * defaults.
     */
    public static void resetKeyMap(Context context) {
        try {
            keyMapData.clear();
            FileOutputStream fos = context.openFileOutput("keymapdatas.txt", Context.MODE_PRIVATE);
            ObjectOutput oos = new ObjectOutputStream(fos);
            oos.writeObject(keyMapData);
            oos.close();
            loadKeyMap(context);
        } catch (final Exception e) {
            Log.e("hys", "catch error ResetKeyMap");
            e.printStackTrace();
        }
    }

    /**
     * Overwrites keymapdatas.txt with the whole map. It runs after every picker tap, from
     * addKeyMapping, and from the done and save buttons. Errors are logged and printed, not
     * thrown.
     */
    public static void saveKeyMap(Context context) {
        try {
            FileOutputStream fos = context.openFileOutput("keymapdatas.txt", Context.MODE_PRIVATE);
            ObjectOutput oos = new ObjectOutputStream(fos);
            oos.writeObject(keyMapData);
            oos.close();
        } catch (final Exception e) {
            Log.e("hys", "saveCustKeyMap error");
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if the mapping is already listed; otherwise it appends and saves at once.
     * origKey must already have a list in keyMapData, since the list is used without a null check.
     */
    public static void addKeyMapping(Context context, int origKey, int mappedKey) {
        List<Integer> existing = keyMapData.get(origKey);
        if (existing.contains(mappedKey)) {
            return;
        }
        existing.add(mappedKey);
        saveKeyMap(context);
    }

    /**
     * Order matters here. keyMapData is loaded first because list mode iterates it, and every
     * picker and popup calls keyMapData.get on a code's list. The tags load next so names show up.
     * The candidate list is filled before the first rebuild because the pickers it opens read
     * allKeyCodes.
     */
    public CustomKeyMapView(Context context) {
        super(context);
        context.getAssets();
        keyMapData = loadKeyMap(context);
        loadKeyTags(context);
        initKeyList();
        rebuildLayout(context);
    }

    /**
     * Attached to every diagram button. It returns false so the button's own click and long-click
     * detection still receive the event. On ACTION_UP it sets the tooltip to GONE, which hides a
     * tooltip opened by a long press once the finger lifts.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (null != tooltipLayout) {
                    tooltipLayout.setVisibility(View.GONE);
                }
                break;
        }
        return false;
    }


    /**
     * Falls back to fixed names for the two stick codes, so they always have a label; any other
     * code without a stored name gets the literal "". Callers test the result against "" with ==
     * and !=. That works because every empty case returns this same literal, and a stored empty
     * string is caught by isEmpty and mapped to it too.
     */
    public static String getKeyTagName(int keyCode) {
        String name = keyTagMap.get(keyCode);
        if (name == null || name.isEmpty()) {
            if (keyCode == 131072) {
                return "左摇杆";
            } else if (keyCode == 262144) {
                return "右摇杆";
            } else {
                return "";
            }
        }
        return name;
    }

    /**
     * 将 dp 值转换为像素值（使用缓存密度，避免每次调用 Resources）
     */
    public static int dpToPx(Context context, float dp) {
        // Density is taken from the first context passed in and reused for every later call.
        // Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 1.5 gives
        // 7.5+0.5 = 8px, and 36dp at 2.0 gives 72.5, truncated to 72px.
        if (density < 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return (int) (dp * density + 0.5f);
    }
    /**
     * 初始化所有支持的按键列表
     */
    private void initKeyList() {
        // The candidate list for the add popup and the skill picker, holding the same codes in the
        // same order as loadKeyMap's defaults, including the hideExtraKeys gate. It only appends,
        // so it is called once, from the constructor.
        allKeyCodes.add(64);
        allKeyCodes.add(128);
        allKeyCodes.add(256);
        allKeyCodes.add(512);
        allKeyCodes.add(1);
        allKeyCodes.add(2);
        allKeyCodes.add(4);
        allKeyCodes.add(8);
        allKeyCodes.add(16384);
        allKeyCodes.add(32768);
        allKeyCodes.add(2048);
        allKeyCodes.add(8192);
        allKeyCodes.add(1024);
        allKeyCodes.add(4096);
        allKeyCodes.add(16);
        allKeyCodes.add(32);
        if (!hideExtraKeys) {
            allKeyCodes.add(1048576);
            allKeyCodes.add(2097152);
            allKeyCodes.add(4194304);
            allKeyCodes.add(8388608);
            allKeyCodes.add(16777216);
            allKeyCodes.add(33554432);
            allKeyCodes.add(67108864);
            allKeyCodes.add(134217728);
        }
        allKeyCodes.add(131072);
        allKeyCodes.add(262144);
        allKeyCodes.add(188);
        allKeyCodes.add(189);
        allKeyCodes.add(190);
        allKeyCodes.add(191);
        allKeyCodes.add(192);
        allKeyCodes.add(193);
        allKeyCodes.add(194);
        allKeyCodes.add(195);
        allKeyCodes.add(196);
        allKeyCodes.add(197);
        allKeyCodes.add(198);
        allKeyCodes.add(199);
        allKeyCodes.add(200);
        allKeyCodes.add(201);
        allKeyCodes.add(202);
        allKeyCodes.add(203);
    }
    /**
     * 显示添加按键映射的弹窗
     */
    public void showAddKeyPopup(final Context context, final ViewGroup rootView, final Integer keyCode) {
        // Only one popup exists at a time: the method returns while one is open, and
        // hideAddKeyPopup clears the field so that the next call builds a new one. The popup is
        // 300dp tall, and its 10-unit margins are raw pixels, not dp.
        if (addKeyPopup != null) {
            return;
        }
        addKeyPopup = new RelativeLayout(context);
        RelativeLayout.LayoutParams popupParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(context, 300));
        addKeyPopup.setBackgroundColor(Color.parseColor("#FF211b1a"));
        popupParams.setMargins(10, 10, 10, 10);
        rootView.addView(addKeyPopup, popupParams);

        TextView tv = new TextView(context);
        tv.setBackgroundColor(Color.parseColor("darkgray"));
        tv.setText("为 " + GameSirButtonCode.getKeyCodeStr2(keyCode) + " 增加映射按键");

        tv.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams tvParams
                = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(context, 20));
        addKeyPopup.addView(tv, tvParams);

        ScrollView scrollView = new ScrollView(context);
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scrollViewParams.setMargins(dpToPx(context, 10), dpToPx(context, 30), dpToPx(context, 10), dpToPx(context, 10));
        addKeyPopup.addView(scrollView, scrollViewParams);

        RelativeLayout keyGrid = new RelativeLayout(context);
        RelativeLayout.LayoutParams keyGridParams
                = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(context, 400));
        keyGridParams.setMargins(10, 10, 10, 10);
        scrollView.addView(keyGrid, keyGridParams);

        int offset = 0;
        // Codes are laid out in two columns: even offsets go left, odd offsets go 180dp right, and
        // the top is offset/2*30 dp using integer division. i=3 lands in the right column at 30dp,
        // and i=4 in the left column at 60dp.
        for (int i = 0; i < allKeyCodes.size(); i++) {
            TextView keyLabel = new TextView(context);
            keyLabel.setText(i + ":" +
                    GameSirButtonCode.getKeyCodeStr2(allKeyCodes.get(i))
                    + getKeyTagName(allKeyCodes.get(i)));
            keyLabel.setBackgroundColor(Color.parseColor("darkgray"));
            keyLabel.setPadding(dpToPx(context, 5), 0, 0, 0);
            keyLabel.setTag(allKeyCodes.get(i));
            RelativeLayout.LayoutParams keyLabelParams
                    = new RelativeLayout.LayoutParams(dpToPx(context, 150), dpToPx(context, 20));
            if (offset % 2 == 0) {
                keyLabelParams.setMargins(0, dpToPx(context, offset / 2 * 30 + 0), 0, 0);
            } else {
                keyLabelParams.setMargins(dpToPx(context, 180), dpToPx(context, offset / 2 * 30 + 0), 0, 0);
            }
            keyGrid.addView(keyLabel, keyLabelParams);

            keyLabel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appends the picked code to keyCode's list without the contains check that
                    // addKeyMapping performs, so picking a code already listed adds another copy.
                    // Nothing is saved here; the popup is then closed and the rows rebuilt to show
                    // the new entry.
                    Integer targetKey = (Integer) v.getTag();
                    List<Integer> targetList = keyMapData.get(keyCode);
                    targetList.add(targetKey);
                    hideAddKeyPopup(context, rootView);
                    rebuildLayout(context);
                }
            });

            offset++;
        }

        Button cancelButton = new Button(context);
        cancelButton.setText("取消");

        RelativeLayout.LayoutParams cancelParams
                = new RelativeLayout.LayoutParams(dpToPx(context, 100), dpToPx(context, 50));
        // Centres the 100dp button using the width recorded by the last rebuild. For a 1080px-wide
        // view at density 2.0, the left margin is (1080-200)/2 = 440px. The 250dp top margin puts
        // the button near the bottom of the 300dp popup.
        cancelParams.setMargins((layoutWidth - dpToPx(context, 100)) / 2, dpToPx(context, 250), 0, 0);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAddKeyPopup(context, rootView);
            }
        });
        addKeyPopup.addView(cancelButton, cancelParams);
    }

    /**
     * Must be given the same group the popup was added to, because it removes the popup from
     * rootView; clearing the field re-enables showAddKeyPopup.
     */
    public void hideAddKeyPopup(Context context, ViewGroup rootView) {
        if (addKeyPopup != null) {
            rootView.removeView(addKeyPopup);
            addKeyPopup = null;
        }
    }
    /**
     * Builds the tooltip text from the names of the mapped codes that have one, joined by
     * newlines, or "暂无技能" when none do. It shows the text in a dark rounded box centred on a
     * transparent full-size overlay added to rootView. Every diagram button passes this view as
     * rootView.
     */
    @TargetApi(16)
    public void showKeyTooltip(final Context context, final ViewGroup rootView, int keyCode) {
        List<Integer> keyList = getKeyMappings(keyCode);
        String tooltipText = "";
        int count = 0;
        boolean hasValidKey = false;
        // getKeyMappings returns null for a code with no entry; that case falls through to the
        // "暂无技能" text.
        if (keyList != null) {
            for (Integer key : keyList) {
                String tagName = getKeyTagName(key);
                // A reference comparison, which holds because getKeyTagName returns the same ""
                // literal for every unnamed code. For example, a list of [4096] with no stored
                // names produces no lines.
                if (tagName != "") {
                    if (count == 0) {
                        tooltipText = tagName;
                    } else {
                        tooltipText = tooltipText + "\n" + tagName;
                    }
                    count++;
                    hasValidKey = true;
                }
            }
        }
        if (!hasValidKey) {
            tooltipText = "暂无技能";
        }

        GradientDrawable shadowDrawable = new GradientDrawable();
        shadowDrawable.setShape(GradientDrawable.RECTANGLE);
        shadowDrawable.setColor(Color.parseColor("#ffffff"));
        // Alpha 0 makes the overlay fully transparent, so it catches touches anywhere without
        // dimming the diagram.
        shadowDrawable.setAlpha(0);

        // Removes any earlier tooltip overlay so that only one is attached; the null check that
        // follows is therefore always true.
        if (null != tooltipLayout) {
            rootView.removeView(tooltipLayout);
            tooltipLayout = null;
        }
        if (null == tooltipLayout) {
            tooltipLayout = new RelativeLayout(context);
        }
        tooltipLayout.setBackground(shadowDrawable);
        // Any touch on the overlay makes it INVISIBLE; returning false lets the event continue.
        // The hidden overlay stays attached until the next showKeyTooltip removes it.
        tooltipLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (tooltipLayout != null) {
                    tooltipLayout.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
        LayoutParams shadowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.addView(tooltipLayout, shadowParams);

        GradientDrawable tooltipBg = new GradientDrawable();
        tooltipBg.setShape(GradientDrawable.RECTANGLE);
        tooltipBg.setColor(Color.parseColor("#2e2e2e"));
        tooltipBg.setCornerRadius(20);

        TextView tooltipTv = new TextView(context);
        tooltipTv.setGravity(Gravity.CENTER);
        tooltipTv.setMinHeight(dpToPx(context, 56));
        tooltipTv.setMinWidth(dpToPx(context, 112));
        tooltipTv.setText(tooltipText);
        tooltipTv.setTextColor(Color.WHITE);
        tooltipTv.setPadding(10, 10, 10, 10);
        tooltipTv.setBackground(tooltipBg);
        tooltipTv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tooltipLayout.addView(tooltipTv, tvParams);
    }
    /**
     * Opens a dimmed overlay holding a 400x200dp panel: a scrollable grid of candidate skills on
     * top and a 44dp footer with a hint and a confirm button. Each tap on a skill toggles that
     * code in keyCode's list and saves the whole map at once. Confirm only closes the overlay and
     * rebuilds. keyCode must have a list in keyMapData; for the codes the diagram passes, the
     * default map has one.
     */
    @TargetApi(16)
    public void showSkillPicker(final Context context, final ViewGroup rootView, final Integer keyCode) {
        // Reloads the names and the limit from storage on every open, so values stored by other
        // code since the last open are used.
        loadKeyTags(context);
        loadMaxSkillNum(context);
        // Removes an overlay left from an earlier open from this view before building a new one.
        if (skillPickerOverlay != null) {
            removeView(skillPickerOverlay);
            skillPickerOverlay = null;
        }

        GradientDrawable shadowDrawable = new GradientDrawable();
        shadowDrawable.setShape(GradientDrawable.RECTANGLE);
        shadowDrawable.setColor(Color.parseColor("#000000"));
        shadowDrawable.setAlpha(200);

        skillPickerOverlay = new RelativeLayout(context);
        skillPickerOverlay.setBackground(shadowDrawable);
        // Returning true consumes every touch on the dimmed area, so diagram buttons beneath it do
        // not react; only the panel's own children handle input.
        skillPickerOverlay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;  // 拦截触摸事件
            }
        });
        RelativeLayout.LayoutParams overlayParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        overlayParams.addRule(RelativeLayout.RIGHT_OF);
        rootView.addView(skillPickerOverlay, overlayParams);

        GradientDrawable pickerBg = new GradientDrawable();
        pickerBg.setShape(GradientDrawable.RECTANGLE);
        pickerBg.setColor(Color.parseColor("#ffffff"));
        pickerBg.setCornerRadius(dpToPx(context, 5));
        pickerBg.setStroke(dpToPx(context, 1), Color.parseColor("#e5e5e5"));

        RelativeLayout pickerLayout = new RelativeLayout(context);
        pickerLayout.setBackground(pickerBg);
        RelativeLayout.LayoutParams pickerParams = new RelativeLayout.LayoutParams(dpToPx(context, 400), dpToPx(context, 200));
        pickerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        skillPickerOverlay.addView(pickerLayout, pickerParams);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setId(generateViewId());
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
        // The 156dp scroll area plus the 44dp footer fill the 200dp panel exactly, and the 360dp
        // width leaves 20dp on each side of the 400dp panel.
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(dpToPx(context, 360), dpToPx(context, 156));
        scrollParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        scrollParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pickerLayout.addView(scrollView, scrollParams);

        RelativeLayout skillGrid = new RelativeLayout(context);
        skillGrid.setId(generateViewId());
        skillGrid.setBackgroundColor(Color.parseColor("#ffffff"));
        RelativeLayout.LayoutParams skillGridParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        skillGridParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        scrollView.addView(skillGrid, skillGridParams);

        GradientDrawable unselectedBg = new GradientDrawable();
        unselectedBg.setShape(GradientDrawable.RECTANGLE);
        unselectedBg.setColor(Color.parseColor("#FFFFFF"));
        unselectedBg.setCornerRadius(dpToPx(context, 5.0f));
        unselectedBg.setStroke(dpToPx(context, 1.0f), Color.parseColor("#e5e5e5"));

        GradientDrawable selectedBg = new GradientDrawable();
        selectedBg.setShape(GradientDrawable.RECTANGLE);
        selectedBg.setColor(Color.parseColor("#4c9be5"));
        selectedBg.setCornerRadius(dpToPx(context, 5.0f));
        selectedBg.setStroke(dpToPx(context, 1.0f), Color.parseColor("#e5e5e5"));

        int marginTop = dpToPx(context, 5);
        int marginBottom = dpToPx(context, 5);
        int marginLeft = dpToPx(context, 0);

        int btnOffset = 0;
        for (int i = 0; i < allKeyCodes.size(); i++) {
            TextView skillBtn = new TextView(context);
            Integer targetKey = allKeyCodes.get(i);
            String tagName = getKeyTagName(allKeyCodes.get(i));
            // 摇杆只能关联摇杆，其它按键只显示有技能名的非摇杆按键
            if (keyCode != 131072 && keyCode != 262144) {
                if (tagName == "" || targetKey == 131072 || targetKey == 262144) {
                    continue;
                }
                skillBtn.setText(tagName);
            } else {
                if (targetKey != 262144 && targetKey != 131072) {
                    continue;
                }
                skillBtn.setText(tagName);
            }
            skillBtn.setTextColor(Color.BLACK);
            skillBtn.setPadding(0, 0, 0, 0);
            skillBtn.setGravity(Gravity.CENTER);
            skillBtn.setTag(targetKey);

            // The starting colour shows whether the code is already in this key's list, blue
            // #4c9be5 for selected and white otherwise.
            if (keyMapData.get(keyCode).contains(targetKey)) {
                skillBtn.setBackground(selectedBg);
            } else {
                skillBtn.setBackground(unselectedBg);
            }
            final GradientDrawable normalBg = unselectedBg;
            final GradientDrawable activeBg = selectedBg;
            skillBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A selected code is removed on tap. An unselected code is added only while
                    // the list is below the limit, and a refused tap leaves the colour unchanged.
                    Integer selKey = (Integer) v.getTag();
                    if (keyMapData.get(keyCode).contains(selKey)) {
                        List<Integer> skillList = keyMapData.get(keyCode);
                        skillList.remove((Object) selKey);
                        skillBtn.setBackground(normalBg);
                    } else {
                        // Sticks are held to one entry and other keys to maxSkillNum. Entries not
                        // offered in the grid, such as the default self-mapping of 4096 to itself,
                        // still count. With maxSkillNum 2 and a list of [4096, a], a tap on b is
                        // refused.
                        int maxAllowed = (keyCode != 131072 && keyCode != 262144)
                                ? maxSkillNum : 1;
                        if (keyMapData.get(keyCode).size() < maxAllowed) {
                            keyMapData.get(keyCode).add(selKey);
                            skillBtn.setBackground(activeBg);
                        }
                    }
                    // Saves after every tap, including a refused add, so the file always matches
                    // the in-memory map after a toggle.
                    saveKeyMap(context);
                }
            });
            RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(dpToPx(context, 168), dpToPx(context, 32));
            // Buttons are 168x32dp in two columns, with the right column at 188dp and rows
            // repeating every 42dp from a 5dp top. btnOffset counts only the buttons actually
            // shown, so skipped codes leave no gaps: the sixth shown button (offset 5) is in the
            // right column at 2*42+5 = 89dp.
            if (btnOffset % 2 == 0) {
                btnParams.setMargins(marginLeft + 0, dpToPx(context, btnOffset / 2 * 42 + marginTop),
                        0, marginBottom);
            } else {
                btnParams.setMargins(marginLeft + dpToPx(context, 188), dpToPx(context, btnOffset / 2 * 42 + marginTop),
                        0, marginBottom);
            }
            btnOffset++;
            skillGrid.addView(skillBtn, btnParams);
        }

        GradientDrawable footerBg = new GradientDrawable();
        footerBg.setShape(GradientDrawable.RECTANGLE);
        footerBg.setColor(Color.parseColor("#ffffff"));
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the bottom corners are rounded, by 20px, to match the
        // panel's lower edge.
        footerBg.setCornerRadii(new float[]{0, 0, 0, 0, 20, 20, 20, 20});
        footerBg.setStroke(dpToPx(context, 1), Color.parseColor("#e5e5e5"));
        RelativeLayout footerLayout = new RelativeLayout(context);
        footerLayout.setBackground(footerBg);
        RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(dpToPx(context, 400), dpToPx(context, 44));
        footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pickerLayout.addView(footerLayout, footerParams);

        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#8e8e93"));
        titleView.setBackgroundColor(Color.parseColor("#f7f7f7"));
        // The hint quotes the maxSkillNum just loaded, which is the limit the tap handler applies
        // to non-stick keys.
        titleView.setText("选择你要关联的技能, 可关联" + maxSkillNum + "个技能");
        titleView.setPadding(0, 0, 0, 0);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = dpToPx(context, 20);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        footerLayout.addView(titleView, titleParams);

        GradientDrawable confirmBg = new GradientDrawable();
        confirmBg.setShape(GradientDrawable.RECTANGLE);
        confirmBg.setColor(Color.parseColor("#4c9be5"));
        confirmBg.setCornerRadius(dpToPx(context, 5));
        confirmBg.setStroke(dpToPx(context, 0.5f), Color.parseColor("#e5e5e5"));

        Button confirmBtn = new Button(context);
        confirmBtn.setText("确定");
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setTextSize(14);
        confirmBtn.setPadding(0, 0, 0, 0);
        confirmBtn.setBackground(confirmBg);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved here because each tap already saved. The rebuild recreates the
                // views of the current mode.
                hideSkillPicker(context, rootView);
                rebuildLayout(context);
            }
        });
        RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(dpToPx(context, 80), dpToPx(context, 28));
        confirmParams.rightMargin = dpToPx(context, 20);
        confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        confirmParams.addRule(RelativeLayout.CENTER_VERTICAL);
        footerLayout.addView(confirmBtn, confirmParams);
    }
    /**
     * Removes the overlay from the given group and clears the field, so the next showSkillPicker
     * starts without an old overlay.
     */
    public void hideSkillPicker(Context context, ViewGroup rootView) {
        if (skillPickerOverlay != null) {
            rootView.removeView(skillPickerOverlay);
            skillPickerOverlay = null;
        }
    }
}
