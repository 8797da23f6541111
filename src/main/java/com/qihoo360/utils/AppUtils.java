/*
 * Static forwarder to ContextHolder, so it returns null until AppGlobals.init has run.
 */
package com.qihoo360.utils;

import android.content.Context;

public class AppUtils {

    /**
     * Same as ContextHolder.getContext().
     */
    public static Context getContext() {
        return ContextHolder.getContext();
    }
}
