/*
 * Maps each pad constant to the number the registration calls expect. value() is the ordinal plus
 * one, so GAMEPAD_1 gives 1, not 0.
 */
package com.xj.gamesir.sdk.model;

/**
 * Pad numbers 1 to 4 for the combo registration calls.
 */
public enum GamePadIndex {
    GAMEPAD_1(1),
    GAMEPAD_2(2),
    GAMEPAD_3(3),
    GAMEPAD_4(4);

    private final int value;

    GamePadIndex(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
