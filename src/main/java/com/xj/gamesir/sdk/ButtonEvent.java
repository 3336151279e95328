/*
 * Mutable bean filled through setters and passed to onGamesirButtonEvent, one instance per press
 * or release.
 */
package com.xj.gamesir.sdk;

import android.view.KeyEvent;

/**
 * Value holder for one button edge. The key code is a GamesirButton value (or a mapped code) and
 * the action is KeyEvent.ACTION_DOWN or ACTION_UP.
 */
public class ButtonEvent {
    /**
     * A new instance has action 0, which equals KeyEvent.ACTION_DOWN, so it reads as a press until
     * setAction says otherwise.
     */
    private int action;
    /**
     * For example 64 for BUTTON_A, or the code a mapping produced.
     */
    private int keyCode;
    /**
     * Pad number of the source the edge came from.
     */
    private int gamepadIndex;
    private KeyEvent keyEvent;
    private long eventTime;

    public ButtonEvent() {
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public int getGamepadIndex() {
        return gamepadIndex;
    }

    public void setGamepadIndex(int gamepadIndex) {
        this.gamepadIndex = gamepadIndex;
    }

    public void setKeyEvent(KeyEvent keyEvent) {
        this.keyEvent = keyEvent;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }
}
