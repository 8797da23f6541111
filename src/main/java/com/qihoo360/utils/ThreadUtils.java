/*
 * Sends runnables to the main thread through one shared Handler bound to the main looper, either
 * at once or after a delay.
 */
package com.qihoo360.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Runs at once when already on the main thread, otherwise posts it there.
     */
    public static void runOnUiThread(Runnable r) {
        // Comparing loopers tells whether the caller is already on the main thread. Running inline
        // there puts the work ahead of anything already queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    /**
     * Same as postDelayed.
     */
    public static void runOnUiThreadDelayed(Runnable r, long delayMillis) {
        postDelayed(r, delayMillis);
    }

    /**
     * Posts to the main thread after delayMillis, even when called on it.
     */
    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }
}
