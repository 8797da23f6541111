/*
 * Configures and starts a statistics SDK. It sets the app key, activation mode, logging and
 * channel first, and init runs last.
 */
package com.qihoo360.crazyidiom.stat2;

import android.content.Context;
import android.os.Build;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo360.qos.QosSdk;

public class StatInitializer {

    public static void initStatistics(Context context, boolean testMode, String key, String channel) {
        QHConfig.setAppkey(context, key);
        QHConfig.setAdverActiveInitiativeMode();
        QHStatAgent.setLoggingEnabled(false);
        QHStatAgent.setChannel(context, channel);

        // SDK_INT 23 is Android 6.0, and below that level the Msa SDK is disabled.
        if (Build.VERSION.SDK_INT < 23) {
            QosSdk.disableMsaSdk();
        }

        // Crash collection is registered only outside test mode, and before init.
        if (!testMode) {
            // 非测试模式下采集崩溃
            QHConfig.openAutoCollectNativeCrash();
            QHStatAgent.onError(context);
        }

        // 统计SDK注册
        QHStatAgent.init(context);
    }

}
