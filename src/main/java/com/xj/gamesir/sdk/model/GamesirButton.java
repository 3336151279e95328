/*
 * Keeps each button's bit in value(), which is not the ordinal. Buttons held together combine by
 * OR: A and B give 64 | 128 = 192.
 */
package com.xj.gamesir.sdk.model;

/**
 * Buttons of a pad, each a single bit, so held buttons OR into one combo key. The values are the
 * key codes the listener receives on every path (HID keys and the SPP/BLE broadcasts).
 */
public enum GamesirButton {
    BUTTON_UP(1),
    BUTTON_DOWN(2),
    BUTTON_LEFT(4),
    BUTTON_RIGHT(8),
    BUTTON_SELECT(16),
    BUTTON_START(32),
    BUTTON_A(64),
    BUTTON_B(128),
    BUTTON_X(256),
    BUTTON_Y(512),
    BUTTON_L1(1024),
    BUTTON_R1(2048),
    BUTTON_L2(4096),
    BUTTON_R2(8192),
    BUTTON_THUMBL(0x4000),
    BUTTON_THUMBR(0x8000),
    /**
     * C and Z lie above 0x8000000, the highest code GameSirButtonCode labels, so their bits never
     * overlap those codes.
     */
    BUTTON_C(0x10000000),
    BUTTON_Z(0x20000000);

    private final int value;

    GamesirButton(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
