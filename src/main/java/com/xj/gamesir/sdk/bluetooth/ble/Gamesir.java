/*
 * Holds the touch state in static fields, so there is one touchpad session per process. A touch
 * goes through setFirstPoint at touch down, then touchpadTouchPoint to pick a region, then
 * translatePoint and isMoveOutIgnoredArea on each move, all measured from that first point.
 * resetIgnoredStatus must run before the next touch so the move-out latch starts clear.
 */
package com.xj.gamesir.sdk.bluetooth.ble;

/**
 * Packet decoding and touchpad geometry of the BLE controllers.
 *
 * The controllers' packet cipher (keyed by the MAC given to setBTMac) is not known here, so the
 * decry* methods hand packets on unchanged: controllers that send plain packets work, encrypted
 * ones do not. The touch geometry uses the region table from G5TouchBtnsManager.applyButtonData:
 * per region {x, y, r, right-stick ratio in percent, jitter radius}.
 */
public class Gamesir {
    private static byte[] btMac;
    /**
     * Starts empty, so before applyButtonData no point falls in a region and every translation is
     * {0, 0}.
     */
    private static int[][] touchButtons = new int[0][];
    private static int[] activeButton;
    private static int nowPressedButtonIndex;
    private static int firstX;
    private static int firstY;
    private static boolean movedOut;

    public static void setBTMac(byte[] mac) {
        btMac = mac;
    }

    public static int[] decryJoyData(int[] data) {
        return data;
    }

    public static int[] decryJoyDataYuneec(int[] data) {
        return data;
    }

    public static int[] decryJoytouchData(int[] data) {
        return data;
    }

    public static int[] decryJoytouchDataG5(int[] data) {
        return data;
    }

    public static void setTouchButtons(int[][] buttons) {
        touchButtons = buttons;
    }

    public static void setActiveButton(int[] button) {
        activeButton = button;
    }

    /**
     * Index of the first region whose circle holds the point, or -1.
     */
    public static int touchpadTouchPoint(int x, int y) {
        for (int i = 0; i < touchButtons.length; i++) {
            int[] b = touchButtons[i];
            // Squared distances avoid a square root, and a point on the edge counts as inside. For
            // region {100, 100, 50}, the point (130, 140) gives 900 + 1600 = 2500, equal to 50
            // squared, so it is a hit. Where circles overlap, the lower index wins.
            if (b != null && (x - b[0]) * (x - b[0]) + (y - b[1]) * (y - b[1]) <= b[2] * b[2]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Right-stick values for a finger in region area: its offset from the first point, one radius
     * giving full deflection at ratio 100, clamped to -1..1. {0, 0} for -1 or an unknown region.
     */
    public static float[] translatePoint(int x, int y, int area) {
        float[] xy = new float[2];
        // A zero radius would make scale divide by zero, so such regions also yield {0, 0}.
        if (area < 0 || area >= touchButtons.length || touchButtons[area] == null || touchButtons[area][2] == 0) {
            return xy;
        }
        // Example: radius 50 and ratio 100 give 100 / 5000 = 0.02 per unit. A finger 25 units from
        // the first point gives 0.5, and 60 units gives 1.2, clamped to 1. Ratio 200 reaches full
        // deflection at half a radius.
        float scale = touchButtons[area][3] / (100f * touchButtons[area][2]);
        xy[0] = Math.max(-1f, Math.min(1f, (x - firstX) * scale));
        xy[1] = Math.max(-1f, Math.min(1f, (y - firstY) * scale));
        return xy;
    }

    public static void setNowPressedButtonIndex(int index) {
        nowPressedButtonIndex = index;
    }

    public static void resetNowPressedStatus() {
        nowPressedButtonIndex = 0;
    }

    public static void setFirstPoint(int x, int y) {
        firstX = x;
        firstY = y;
    }

    public static void resetIgnoredStatus() {
        movedOut = false;
    }

    /**
     * True once the finger has moved farther than the active region's jitter radius from the
     * first point, and then until resetIgnoredStatus.
     */
    public static boolean isMoveOutIgnoredArea(int x, int y) {
        // With no active region the jitter is 0, so any movement at all sets the latch.
        int jit = activeButton == null ? 0 : activeButton[4];
        if (!movedOut) {
            // Only a false latch is tested again. With jitter 10, an offset of (6, 8) gives 100,
            // which is not above 100; (6, 9) gives 117 and sets the latch.
            movedOut = (x - firstX) * (x - firstX) + (y - firstY) * (y - firstY) > jit * jit;
        }
        return movedOut;
    }
}
