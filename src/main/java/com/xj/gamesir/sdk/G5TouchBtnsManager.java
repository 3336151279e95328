/*
 * Keeps one region table, edited through the singleton, and a touch mode that is static. A host
 * first calls addBtn for a region, then sets its circle, ratio and jitter, then calls
 * applyButtonData so that Gamesir sees the table. apply picks the row whose jitter Gamesir's
 * move-out check reads.
 */
package com.xj.gamesir.sdk;

import com.xj.gamesir.sdk.bluetooth.ble.Gamesir;
import com.xj.gamesir.sdk.model.TouchMode;

import java.util.Arrays;

/**
 * Table of the touchpad regions a host configures (InputInterceptor.addG5Btn) and the touch mode.
 * Each region is a circle in touchpad coordinates with a right-stick ratio in percent and a
 * jitter radius. applyButtonData hands the table to Gamesir's touch geometry, apply picks the
 * region whose ratio and jitter the next translations use. Nail regions and press-flag regions
 * cannot be configured, so every region starts on any touch and is released on lift.
 */
public class G5TouchBtnsManager {

    public enum G5BtnID {
        TouchpadTouchA,
        TouchpadTouchB,
        TouchpadTouchX,
        TouchpadTouchY,
        TouchpadTouchE1,
        TouchpadTouchE2,
        TouchpadTouchE3,
        TouchpadTouchE4,
        TouchpadTouchE5,
        TouchpadTouchE6;

        /**
         * The region with this ordinal, or null for -1 (no region) and other values outside it.
         */
        public static G5BtnID valueOf(int index) {
            // For example, 3 gives TouchpadTouchY, and 10, one past TouchpadTouchE6, gives null.
            return index >= 0 && index < values().length ? values()[index] : null;
        }
    }

    private static final G5TouchBtnsManager instance = new G5TouchBtnsManager();
    /**
     * Static and shared by all callers, even though getMode is an instance method.
     */
    private static TouchMode mode = TouchMode.OriginalMode;
    /**
     * By ordinal: {x, y, r, right-stick ratio, jitter}, or null while the region is not added.
     */
    private final int[][] buttons = new int[G5BtnID.values().length][];

    public static G5TouchBtnsManager getInstance() {
        return instance;
    }

    public static void setMode(TouchMode touchMode) {
        mode = touchMode;
    }

    public TouchMode getMode() {
        return mode;
    }

    public void addBtn(G5BtnID id) {
        // Resets the row to a zero circle, ratio 100 (one radius gives full deflection) and jitter
        // 0. It must come before setXYR, setRightjoystickratio and setJit, because the row is null
        // until then. Adding a region again discards its earlier settings.
        buttons[id.ordinal()] = new int[]{0, 0, 0, 100, 0};
    }

    public void setXYR(G5BtnID id, int x, int y, int r) {
        buttons[id.ordinal()][0] = x;
        buttons[id.ordinal()][1] = y;
        buttons[id.ordinal()][2] = r;
    }

    public void setRightjoystickratio(G5BtnID id, int ratio) {
        buttons[id.ordinal()][3] = ratio;
    }

    public void setJit(G5BtnID id, int jit) {
        buttons[id.ordinal()][4] = jit;
    }

    public void removeAll() {
        // Clears only this table. Gamesir keeps its copy until applyButtonData runs again.
        Arrays.fill(buttons, null);
    }

    public void applyButtonData() {
        // The clone is shallow: Gamesir gets a new outer array but the same rows. Later set* calls
        // therefore reach it at once, while addBtn and removeAll, which replace rows here, need
        // another applyButtonData.
        Gamesir.setTouchButtons(buttons.clone());
    }

    public void apply(G5BtnID id) {
        // Passes the row itself, not a copy. null clears the active region, which makes Gamesir
        // use jitter 0.
        Gamesir.setActiveButton(id == null ? null : buttons[id.ordinal()]);
    }

    public boolean isNeedDown(G5BtnID id) {
        return false;
    }

    public boolean isIsnail(G5BtnID id) {
        return false;
    }

    public int getNailtime(G5BtnID id) {
        return 0;
    }

    public int getNailcount(G5BtnID id) {
        // Each region counts as one tap.
        return 1;
    }
}
