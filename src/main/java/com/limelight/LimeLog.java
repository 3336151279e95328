/*
 * Sends info messages to a java.util.logging logger named after this class.
 */
package com.limelight;

import java.util.logging.Logger;

public class LimeLog {
    private static final Logger LOGGER = Logger.getLogger(LimeLog.class.getName());

    public static void info(String msg) {
        LOGGER.info(msg);
    }
}
