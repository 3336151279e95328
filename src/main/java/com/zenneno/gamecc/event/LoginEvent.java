/*
 * Login request holding either credentials or a status code. createSuccess and createFailure wrap
 * this event as the result's source.
 */
package com.zenneno.gamecc.event;

public class LoginEvent {
    public String username;
    public String password;
    public String token;
    public Object data;
    /**
     * Stays 0 unless the status constructor is used.
     */
    public int status = 0;

    public LoginEvent(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public Failure createFailure() { return new Failure(this); }

    /**
     * The new Success keeps this event as its result; a Failure built by createFailure drops it,
     * because FailureEvent ignores its source.
     */
    public Success createSuccess() { return new Success(this); }

    public static class Success extends SuccessEvent {
        public Success(Object data) {
            super(data);
        }

        /**
         * The flag is ignored; the method only returns this, so calls can be chained.
         */
        public Success setFlag(boolean flag) {
            return this;
        }
    }

    public static class Failure extends FailureEvent {
        public Failure(Object data) {
            super(data);
        }
    }

    public LoginEvent(int status) {
        this.status = status;
    }
}
