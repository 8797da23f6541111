/*
 * Collects device and install values from Build, DisplayMetrics, Settings.Secure, PackageStats and
 * the stat SDK. Most methods read a system value directly, and the carrier and cell getters return
 * constants. getScreenOrientation and getInstallDays both go through the application context, so
 * AppGlobals.init must have run before they are called.
 */
package com.qihoo360.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.qihoo.sdk.report.QHStatAgent;

/**
 * Device and install values sent as common request parameters.
 */
public class DeviceUtils {
    /**
     * Milliseconds in one day, 86,400,000.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * Whole days since the first install; 0 when the install time is unknown.
     */
    public static int getInstallDays(Context context) {
        // PackageStats looks this up with the application context, whatever context is passed
        // here; only its package name is used.
        long first = PackageStats.getFirstInstallTime(context.getPackageName());
        if (first <= 0) {
            return 0;
        }
        // Integer division truncates: 36 hours since install gives 1, and anything under a day
        // gives 0. A clock set earlier than the install time gives a negative count.
        return (int) ((TimeUtils.currentTime() - first) / DAY_MS);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * SIM carrier of slot 1. No permission-free source, so always "".
     */
    public static String getCa1() {
        return "";
    }

    /**
     * SIM carrier of slot 2. No permission-free source, so always "".
     */
    public static String getCa2() {
        return "";
    }

    public static String getM2(Context context) {
        return QHStatAgent.getM2(context);
    }

    /**
     * The build channel, the same as PushUtils.getChannel(). The channel is fixed at build time,
     * so the flag does not change the result.
     */
    public static String getChannel(Context context, boolean fromCache) {
        return ChannelUtils.getChannel(context);
    }

    /**
     * Screen density in dots per inch, e.g. "480".
     */
    public static String getPpi(Context context) {
        // densityDpi is an int, turned into its decimal text.
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    /**
     * Display density scale, e.g. 3.0 for xxhdpi.
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Configuration.ORIENTATION_* of the application context.
     */
    public static int getScreenOrientation() {
        // Reads the application context's configuration, so AppGlobals.init must have run first.
        return ContextHolder.getContext().getResources().getConfiguration().orientation;
    }

    /**
     * Cell location area code. No permission-free source, so always "".
     */
    public static String getLac() {
        return "";
    }

    /**
     * Cell id. No permission-free source, so always "".
     */
    public static String getCid() {
        return "";
    }

    /**
     * Settings.Secure.ANDROID_ID; "" when the system has none.
     */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Turns null into "", so callers can concatenate or hash the id without checking for null.
        return id == null ? "" : id;
    }
}
