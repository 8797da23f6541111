/*
 * Thin layer over DeviceUtils and StringUtils that gives the device id in plain or hashed form,
 * plus the stat m2 value.
 */
package com.qihoo360.utils;

import android.content.Context;

/**
 * Device ids used by stat and the web pages.
 */
public class DeviceInfo {

    /**
     * The ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        return DeviceUtils.getAndroidId(context);
    }

    /**
     * @param hashed true for the MD5 form (getM), false for the plain device id
     */
    public static String getStatDeviceId(Context context, boolean hashed) {
        return hashed ? getM(context) : getDeviceId(context);
    }

    /**
     * Lower-case MD5 hex of the device id.
     */
    public static String getM(Context context) {
        // Hashes whatever getDeviceId returns, including the "" it gives when the system has no
        // ANDROID_ID.
        return StringUtils.md5(getDeviceId(context));
    }

    /**
     * The stat SDK's m2 for the application context.
     */
    public static String getM2() {
        // Uses the application context from ContextHolder, so AppGlobals.init must have run first.
        return DeviceUtils.getM2(ContextHolder.getContext());
    }
}
