/*
 * Result events for password reset that carry no data. Only this package or subclasses can create
 * them.
 */
package com.zenneno.gamecc.event;

public class ResetPasswordEvent {
    public static class Success extends SuccessEvent {
        protected Success() { super(null); }
    }

    public static class Failure extends FailureEvent {
        protected Failure() { super(null); }
    }
}
