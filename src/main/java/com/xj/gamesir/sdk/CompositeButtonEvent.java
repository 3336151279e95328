/*
 * Mutable bean passed to onGamesirCompositeButtonEvent. The name is how the listener tells which
 * registered combo changed.
 */
package com.xj.gamesir.sdk;

/**
 * A registered combo went down (all its buttons held) or up (one of them released).
 */
public class CompositeButtonEvent {
    /**
     * The name the combo was registered under.
     */
    private String compositeName;
    private long eventTime;
    private int action;
    /**
     * Pad number the combo was seen on.
     */
    private int gamepadIndex;

    public CompositeButtonEvent() {
    }

    public String getCompositeName() {
        return compositeName;
    }

    public void setCompositeName(String compositeName) {
        this.compositeName = compositeName;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setGamepadIndex(int gamepadIndex) {
        this.gamepadIndex = gamepadIndex;
    }
}
