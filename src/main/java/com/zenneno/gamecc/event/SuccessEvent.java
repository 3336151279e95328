/*
 * Base success event holding any result object, which may be null.
 */
package com.zenneno.gamecc.event;

public class SuccessEvent {
    public Object result;

    public SuccessEvent(Object result) {
        this.result = result;
    }
}
