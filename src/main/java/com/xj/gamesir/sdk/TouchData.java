/*
 * Plain holder whose public mutable fields are written and read directly, without accessors.
 */
package com.xj.gamesir.sdk;

/**
 * One translated touchpad point (right-stick values) and the uptime it was recorded at.
 */
public class TouchData {
    public float x;
    public float y;
    public long time;

    public TouchData(float x, float y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }
}
