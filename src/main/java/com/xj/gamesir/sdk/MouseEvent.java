/*
 * Mutable holder for one mouse report: pointer x and y, a wheel value and a button event, set by
 * the producer and read back through getters; the input listener copies x, y and wheel into its
 * axis table.
 */
package com.xj.gamesir.sdk;

public class MouseEvent {
    private ButtonEvent buttonEvent;
    private int x;
    private int y;
    private int wheel;

    public MouseEvent() {
    }

    public ButtonEvent getButtonEvent() {
        return this.buttonEvent;
    }

    public int getWheel() {
        return this.wheel;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public void setButtonEvent(ButtonEvent buttonEvent) {
        this.buttonEvent = buttonEvent;
    }

    public void setWheel(int wheel) {
        this.wheel = wheel;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
