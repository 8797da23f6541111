/*
 * Alternate names for Logger's methods. verbose maps to log and debug to debug, while warn writes
 * at WARN straight through Logger.write, which is reachable only from this package.
 */
package com.qihoo360.utils;

import android.util.Log;

/**
 * Hands on to Logger, so it follows Logger.init.
 */
public class LogUtils {

    public static boolean isEnabled() {
        return Logger.isEnabled();
    }

    public static void verbose(String tag, String msg) {
        Logger.log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger.write(Log.WARN, tag, msg, null);
    }
}
