/*
 * Registration request holding phone, password, captcha and code. One event type covers
 * registration, password reset and phone binding, chosen by mode.
 */
package com.zenneno.gamecc.event;

public class RegisterEvent {
    public enum RegMode {REGISTER, RESET_PASSWORD, BIND_PHONE}
    public String phone;
    public String password;
    public String captcha;
    public String code;
    /**
     * REGISTER unless the caller reassigns mode after construction, since no constructor sets it.
     */
    public RegMode mode = RegMode.REGISTER;

    public RegisterEvent(String phone, String password, String captcha, String code) {
        this.phone = phone;
        this.password = password;
        this.captcha = captcha;
        this.code = code;
    }

    public Failure createFailure() { return new Failure(this); }

    /**
     * The result's source is this event: Success stores it, while Failure's FailureEvent base
     * ignores it.
     */
    public Success createSuccess() { return new Success(this); }

    public static class Success extends SuccessEvent {
        public Success(Object result) {
            super(result);
        }
    }

    public static class Failure extends FailureEvent {

        public Failure(Object source) {
            super(source);
        }
    }
}
