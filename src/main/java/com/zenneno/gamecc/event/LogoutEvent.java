/*
 * Logout event whose factory methods build Success and Failure results, passing this event as
 * their source.
 */
package com.zenneno.gamecc.event;

public class LogoutEvent {
    public Failure createFailure() { return new Failure(this); }

    /**
     * Success stores this event in result; Failure discards it in FailureEvent's constructor.
     */
    public Success createSuccess() { return new Success(this); }

    public static class Success extends SuccessEvent {
        public Success(Object data) { super(data); }
    }

    public static class Failure extends FailureEvent {
        public Failure(Object data) { super(data); }
    }
}
