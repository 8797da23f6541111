// Stand-in for the QDAS statistics SDK, which is not served: its configuration calls. The app key
// is kept in shared preferences so that ReportUploader can read it in any process.
package com.qihoo.sdk.report;

import android.content.Context;
import android.util.Log;

public class QHConfig {
    private static final String TAG = "QHConfig";

    /**
     * Preferences file shared with QHStatAgent and ReportUploader.
     */
    static final String PREFS = "qhstat_config";

    public static void setAppkey(Context context, String appKey) {
        Log.i(TAG, "setAppkey: " + appKey);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("appkey", appKey).apply();
    }

    public static void setAdverActiveInitiativeMode() {
        Log.i(TAG, "setAdverActiveInitiativeMode");
    }

    public static void openAutoCollectNativeCrash() {
        Log.i(TAG, "openAutoCollectNativeCrash");
    }
}
