/*
 * Gives callers the current wall-clock time through one static method.
 */
package com.qihoo360.utils;

public class TimeUtils {

    /**
     * Wall-clock time in milliseconds since the epoch.
     */
    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
