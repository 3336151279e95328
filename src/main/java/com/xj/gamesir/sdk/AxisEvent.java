/*
 * Mutable bean that an input path fills through setters and then hands to onGamesirAxisEvent. The
 * setters store any float, so nothing here enforces the documented ranges.
 */
package com.xj.gamesir.sdk;

import android.view.MotionEvent;

/**
 * Value holder for one axis frame: sticks in -1..1, triggers in 0..1, hat in -1, 0 or 1.
 */
public class AxisEvent {
    /**
     * Left stick position. A new instance holds 0 on every axis, which reads as centred sticks,
     * released triggers and a centred hat.
     */
    private float left3DX;
    private float left3DY;
    /**
     * Right stick position, kept as the Z and RZ pair.
     */
    private float right3DZ;
    private float right3DRZ;
    /**
     * Trigger pressure, from 0 when released to 1 when fully pressed.
     */
    private float l2;
    private float r2;
    /**
     * Hat direction per axis. A straight press sets one axis to -1 or 1 and leaves the other at 0;
     * a diagonal sets both.
     */
    private float hatX;
    private float hatY;
    private long eventTime;
    /**
     * Pad number of the source the frame came from.
     */
    private int gamepadIndex;
    /**
     * The platform MotionEvent, stored as given alongside the values.
     */
    private MotionEvent montionEvent;

    public AxisEvent() {
    }

    public float getLeft3DX() {
        return left3DX;
    }

    public void setLeft3DX(float left3DX) {
        this.left3DX = left3DX;
    }

    public float getLeft3DY() {
        return left3DY;
    }

    public void setLeft3DY(float left3DY) {
        this.left3DY = left3DY;
    }

    public float getRight3DZ() {
        return right3DZ;
    }

    public void setRight3DZ(float right3DZ) {
        this.right3DZ = right3DZ;
    }

    public float getRight3DRZ() {
        return right3DRZ;
    }

    public void setRight3DRZ(float right3DRZ) {
        this.right3DRZ = right3DRZ;
    }

    public float getL2() {
        return l2;
    }

    public void setL2(float l2) {
        this.l2 = l2;
    }

    public float getR2() {
        return r2;
    }

    public void setR2(float r2) {
        this.r2 = r2;
    }

    public float getHatX() {
        return hatX;
    }

    public void setHatX(float hatX) {
        this.hatX = hatX;
    }

    public float getHatY() {
        return hatY;
    }

    public void setHatY(float hatY) {
        this.hatY = hatY;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public int getGamepadIndex() {
        return gamepadIndex;
    }

    public void setGamepadIndex(int gamepadIndex) {
        this.gamepadIndex = gamepadIndex;
    }

    public void setMontionEvent(MotionEvent montionEvent) {
        this.montionEvent = montionEvent;
    }
}
