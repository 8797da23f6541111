/*
 * Reads install timestamps from PackageManager through ContextHolder's application context, which
 * must be set first. Both public methods share packageInfo and turn a missing package into 0.
 */
package com.qihoo360.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Install times of a package, read with the application context.
 */
public class PackageStats {

    /**
     * Milliseconds since the epoch; 0 when the package is not installed.
     */
    public static long getFirstInstallTime(String packageName) {
        PackageInfo info = packageInfo(packageName);
        // DeviceUtils.getInstallDays treats this 0 as an unknown install time.
        return info == null ? 0 : info.firstInstallTime;
    }

    /**
     * Milliseconds since the epoch; 0 when the package is not installed.
     */
    public static long getLastUpdateTime(String packageName) {
        PackageInfo info = packageInfo(packageName);
        return info == null ? 0 : info.lastUpdateTime;
    }

    private static PackageInfo packageInfo(String packageName) {
        try {
            // Flags 0 asks for the basic PackageInfo, which already carries both timestamps.
            return ContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package is turned into null; any other exception propagates.
            return null;
        }
    }
}
