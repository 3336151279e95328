/*
 * Base failure event whose message is taken from an exception; the constructor ignores its source
 * argument.
 */
package com.zenneno.gamecc.event;

public class FailureEvent {
    public String message;
    public FailureEvent(Object source) {}

    public FailureEvent setException(Exception e) {
        message = e.getMessage();
        // If getLocalizedMessage is also null, message stays null.
        if (message == null) {
            message = e.getLocalizedMessage();
        }
        return this;
    }

}
