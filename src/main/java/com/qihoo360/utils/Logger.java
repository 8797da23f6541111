/*
 * Static logger whose output depends on one enabled flag set in init. Every level method funnels
 * into write, which adds the tag prefix and any stack trace before calling Log.println. The debug
 * flag is only reported back through isDebug; it does not filter anything.
 */
package com.qihoo360.utils;

import android.util.Log;

/**
 * Writes through android.util.Log while enabled. Both flags are off until init sets them.
 */
public class Logger {
    private static boolean enabled;
    private static boolean debug;
    private static String tagPrefix;

    /**
     * @param tagPrefix put before every tag; null for none
     */
    public static void init(boolean enabled, boolean debug, String tagPrefix) {
        Logger.enabled = enabled;
        Logger.debug = debug;
        Logger.tagPrefix = tagPrefix;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Verbose level.
     */
    public static void log(String tag, String msg) {
        write(Log.VERBOSE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        write(Log.ERROR, tag, msg, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    static void write(int priority, String tag, String msg, Throwable tr) {
        // Checked first, so nothing is formatted while logging is off.
        if (!enabled) {
            return;
        }
        if (tagPrefix != null) {
            // Example: prefix "App_" and tag "Net" log under "App_Net".
            tag = tagPrefix + tag;
        }
        if (tr != null) {
            // The stack trace starts on a new line after the message.
            msg = msg + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag, msg);
    }
}
