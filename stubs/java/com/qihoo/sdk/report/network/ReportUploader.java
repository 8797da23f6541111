// Stand-in for the QDAS statistics SDK, which is not served: the periodic upload. Nothing is sent;
// the upload is logged with the app key, channel and device id it would carry.
package com.qihoo.sdk.report.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.qihoo.sdk.report.QHStatAgent;

public class ReportUploader {
    private static final String TAG = "ReportUploader";

    public static void upload(Context context) {
        // Same preferences file that QHConfig.setAppkey and QHStatAgent.setChannel write.
        SharedPreferences prefs = context.getSharedPreferences("qhstat_config", Context.MODE_PRIVATE);
        Log.i(TAG, "upload: appkey=" + prefs.getString("appkey", null)
                + ", channel=" + prefs.getString("channel", null)
                + ", m2=" + QHStatAgent.getM2(context));
    }
}
