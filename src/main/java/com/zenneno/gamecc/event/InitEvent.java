/*
 * Initialization event with nested Success and Failure results that carry no data. Their protected
 * constructors allow creation only from this package or subclasses.
 */
package com.zenneno.gamecc.event;

import android.content.Context;

public class InitEvent {

    public InitEvent(Context context) {
    }

    public static class Success extends SuccessEvent {
        protected Success() {
            super(null);
        }
    }

    public static class Failure extends FailureEvent {
        protected Failure() {
            super(null);
        }
    }

}
