/*
 * Logs how many milliseconds passed between EarlyInit.init and this step, reading the start time
 * that EarlyInit stored, so EarlyInit.init must run first.
 */
package com.qihoo360.utils.startup;

import android.os.SystemClock;

import com.qihoo360.utils.Logger;

/**
 * Start-up step run after EarlyInit in Application.attachBaseContext.
 */
public class AttachInit {

    /**
     * Logs the time since EarlyInit.init. Logger is still off at this point unless it was
     * enabled earlier.
     */
    public static void init() {
        Logger.d("AttachInit", "attach done in " + (SystemClock.elapsedRealtime() - EarlyInit.startTime) + " ms");
    }
}
