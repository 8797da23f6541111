// Stand-in for the QoS SDK, which is not served: the call is only logged.
package com.qihoo360.qos;

import android.util.Log;

public class QosSdk {
    private static final String TAG = "QosSdk";

    public static void disableMsaSdk() {
        Log.i(TAG, "disableMsaSdk");
    }
}
