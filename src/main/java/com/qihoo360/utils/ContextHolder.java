/*
 * Single access point over AppGlobals.appContext, which stays null until AppGlobals.init runs.
 */
package com.qihoo360.utils;

import android.content.Context;

public class ContextHolder {

    /**
     * The application context set by AppGlobals.init.
     */
    public static Context getContext() {
        return AppGlobals.appContext;
    }
}
