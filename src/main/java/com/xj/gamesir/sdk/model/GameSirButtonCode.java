/*
 * Turns a key code into the label shown for it by trying three rules in turn: a fixed table of
 * single-bit codes, the range of numbered generic buttons, and finally the plain decimal number.
 */
package com.xj.gamesir.sdk.model;

/**
 * Display names of the key codes the key-map screen lists.
 */
public class GameSirButtonCode {

    public static String getKeyCodeStr2(int code) {
        switch (code) {
            // The sixteen entries from 1 to 0x8000 are the GamesirButton bits; their labels are
            // shown exactly as written.
            case 1: return "上";
            case 2: return "下";
            case 4: return "左";
            case 8: return "右";
            case 16: return "SELECT";
            case 32: return "START";
            case 64: return "A";
            case 128: return "B";
            case 256: return "X";
            case 512: return "Y";
            case 1024: return "L1";
            case 2048: return "R1";
            case 4096: return "L2";
            case 8192: return "R2";
            case 0x4000: return "L3";
            case 0x8000: return "R3";
            // Codes from 0x10000 up are not GamesirButton values. They are further single bits
            // that the key map lists under these labels.
            case 0x10000: return "HOME";
            case 131072: return "左摇杆";
            case 262144: return "右摇杆";
            case 0x100000: return "左摇杆左";
            case 0x200000: return "左摇杆上";
            case 0x400000: return "左摇杆右";
            case 0x800000: return "左摇杆下";
            case 0x1000000: return "右摇杆左";
            case 0x2000000: return "右摇杆上";
            case 0x4000000: return "右摇杆右";
            case 0x8000000: return "右摇杆下";
        }
        // KEYCODE_BUTTON_1 (188) to KEYCODE_BUTTON_16 (203)
        if (code >= 188 && code <= 203) {
            // 188 gives BUTTON_1, and 203 gives BUTTON_16.
            return "BUTTON_" + (code - 187);
        }
        // Any other code is shown as its number, so 99 becomes "99". BUTTON_C and BUTTON_Z are not
        // in the table, so they show as "268435456" and "536870912".
        return String.valueOf(code);
    }
}
