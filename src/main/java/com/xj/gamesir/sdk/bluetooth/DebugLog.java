/*
 * Every method checks the one static debugEnabled flag before calling the matching Log level. log,
 * debug and logWithTag log at debug level, info at info level, and warn, error and print at warn,
 * error and verbose.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.util.Log;

/**
 * Thin wrappers over android.util.Log that print only while debugEnabled is set, which
 * InputInterceptor.SetDebug does. The one-argument forms use the SDK tag.
 */
public class DebugLog {
    /**
     * Off by default. Callers still build their message strings when nothing is printed, because
     * the check happens inside these methods.
     */
    public static boolean debugEnabled = false;

    public static void log(String msg) {
        log(GamesirUtils.TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (debugEnabled) Log.d(tag, msg);
    }

    public static void info(String msg) {
        info(GamesirUtils.TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (debugEnabled) Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (debugEnabled) Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (debugEnabled) Log.e(tag, msg);
    }

    public static void print(String tag, String msg) {
        if (debugEnabled) Log.v(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        if (debugEnabled) Log.d(tag, msg);
    }
}
