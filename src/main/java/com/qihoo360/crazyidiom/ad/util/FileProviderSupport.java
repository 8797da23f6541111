/*
 * Decides whether file Uris must go through a FileProvider, based on the device API level and the
 * app's target SDK.
 */
package com.qihoo360.crazyidiom.ad.util;

import android.content.Context;
import android.os.Build;

import com.qihoo360.utils.AppGlobals;

public class FileProviderSupport {
    public static boolean requiresFileProvider() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.Q) return true;
        if (sdk >= Build.VERSION_CODES.N) {
            Context context = AppGlobals.appContext;
            // Between API 24 and 28 the answer follows the target SDK: a device at 28 with target
            // 23 gets false, and with target 26 gets true.
            return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N;
        }
        return false;
    }
}
