// Stand-in for the ad SDK base library (com.sdk.ad.base), which is not served: the context the SDK
// was initialised with.
package com.sdk.ad.base.core;

import android.content.Context;
import android.util.Log;

public class AdSdkContext {
    private static final String TAG = "AdSdkContext";

    private static Context context;

    /**
     * Keeps the application context, so an Activity passed here is not leaked.
     */
    public static void init(Context context) {
        Log.i(TAG, "init: " + context);
        AdSdkContext.context = context.getApplicationContext();
    }

    /**
     * Null until init runs.
     */
    public static Context getContext() {
        return context;
    }
}
