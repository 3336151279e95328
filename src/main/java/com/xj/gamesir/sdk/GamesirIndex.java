/*
 * Keeps a synchronized key-to-pad map, so concurrent callers get the same pad for the same key.
 */
package com.xj.gamesir.sdk;

import android.util.SparseIntArray;

/**
 * Gives each input source (an InputEvent device id, the BLE index 100, or an SPP stream's
 * hashCode) a pad number from 1 to 3 that stays the same until the source is removed. The lowest
 * free number is taken; when all three are in use, later sources share pad 3.
 */
public class GamesirIndex {
    private static final SparseIntArray padByKey = new SparseIntArray();

    public static synchronized int getGamapadIndex(int key) {
        // get returns 0 for an unknown key, and 0 is never stored, so 0 means the key is not yet
        // assigned.
        int pad = padByKey.get(key);
        if (pad != 0) {
            return pad;
        }
        // Only pads 1 and 2 are tested. If both are taken, the loop ends with pad 3 without
        // checking it, so a fourth source also gets 3.
        for (pad = 1; pad < 3; pad++) {
            if (padByKey.indexOfValue(pad) < 0) {
                break;
            }
        }
        padByKey.put(key, pad);
        return pad;
    }

    public static synchronized void removeGamapadIndex(int key) {
        // Frees the key's number for the next new source.
        padByKey.delete(key);
    }
}
