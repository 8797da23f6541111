/*
 * Static holder for the process's application context, filled once by init and read through
 * ContextHolder.
 */
package com.qihoo360.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the whole process. ContextHolder, ContextUtils and AppUtils
 * all read it from here.
 */
public class AppGlobals {

    /**
     * Null until init runs in Application.onCreate.
     */
    public static Context appContext;

    /**
     * @param context     any context of the app; its application context is kept
     * @param application the running Application, the same object in the host
     */
    public static void init(Context context, Application application) {
        // Keeping the application context instead of the argument means an activity passed in is
        // not held for the life of the process. A later init call overwrites the value.
        appContext = context.getApplicationContext();
    }
}
