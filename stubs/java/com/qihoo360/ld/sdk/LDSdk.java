// Stand-in for the LD device-id SDK, which is not served: init only logs the settings.
package com.qihoo360.ld.sdk;

import android.content.Context;
import android.util.Log;

public class LDSdk {
    private static final String TAG = "LDSdk";

    public static void init(Context context, LDConfig config) {
        Log.i(TAG, "init: appkey=" + config.appKey + ", processLock=" + config.processLock);
    }
}
