/*
 * Names the three touch behaviours. Because SetTouchMode(int) picks a mode by ordinal, 0 is
 * OriginalMode, 1 ABXYMode and 2 JoystickMode, and reordering the constants changes what those
 * numbers mean.
 */
package com.xj.gamesir.sdk.model;

/**
 * What a touchpad controller's touches do. OriginalMode only reports the point (onGamesirTouch).
 * ABXYMode turns touches in the configured regions into button presses and keeps the right stick
 * centred. JoystickMode presses the region's button too, and the finger then drives the right
 * stick. SetTouchMode(int) takes the ordinal.
 */
public enum TouchMode {
    OriginalMode,
    ABXYMode,
    JoystickMode
}
