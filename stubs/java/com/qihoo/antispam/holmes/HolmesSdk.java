// Stand-in for the Holmes anti-spam SDK, which is not served: init only logs the settings.
package com.qihoo.antispam.holmes;

import android.content.Context;
import android.util.Log;

import com.qihoo.antispam.holmes.config.HolmesConfig;

public class HolmesSdk {
    private static final String TAG = "HolmesSdk";

    public static void init(Context context, HolmesConfig config) {
        Log.i(TAG, "init: debug=" + config.mDebugMode + ", log=" + config.mEnableLog
                + ", appkey=" + config.mAppkey + ", channel=" + config.mChannel);
    }
}
