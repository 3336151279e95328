/*
 * Holds compile-time build flags and the SIP and STUN server addresses as constants.
 */
package com.limelight;

public class LimelightBuildProps {
    public static final boolean IS_GLOBAL = false;
    public static final boolean ROOT_BUILD = false;
    public static final String SIP_DOMAIN = "sip.gamehost.example";
    public static final String STUN_DOMAIN = "stun.gamehost.example";
    public static final String STUN_IP = "203.0.113.10";
}
