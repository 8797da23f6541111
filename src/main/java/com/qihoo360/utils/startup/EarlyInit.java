/*
 * Records the start time that AttachInit later subtracts from; elapsedRealtime is unaffected by
 * wall-clock changes.
 */
package com.qihoo360.utils.startup;

import android.os.SystemClock;

/**
 * First start-up step, run from Application.attachBaseContext.
 */
public class EarlyInit {

    /**
     * SystemClock.elapsedRealtime() when init ran.
     */
    static long startTime;

    public static void init() {
        startTime = SystemClock.elapsedRealtime();
    }
}
