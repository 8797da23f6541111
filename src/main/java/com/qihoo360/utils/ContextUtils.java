/*
 * Another static forwarder to ContextHolder, so it follows the same rule of null before init.
 */
package com.qihoo360.utils;

import android.content.Context;

public class ContextUtils {

    /**
     * Same as ContextHolder.getContext().
     */
    public static Context getAppContext() {
        return ContextHolder.getContext();
    }
}
