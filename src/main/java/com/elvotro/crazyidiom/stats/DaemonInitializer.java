/*
 * Connects the CoreDaemon keep-alive library to stats reporting. Each onAlive sends a survival
 * report, and the first one also starts a periodic report upload. Each daemon event is forwarded
 * as a stat event named "__ZS_clean_keepalive_src". The callback is installed before start, so it
 * is in place for the first callbacks.
 */
package com.elvotro.crazyidiom.stats;

import android.content.Context;

import com.qihoo.libcoredaemon.CoreDaemon;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.network.ReportUploader;
import com.qihoo360.utils.PushUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DaemonInitializer {
    public static void init(final Context context) {
        CoreDaemon.getInstance().setCallback(new CoreDaemon.Callback() {
            private Timer uploadTimer;

            @Override
            public void onAlive(Context context) {
                // The first onAlive call makes the one Timer of the process, which uploads at once
                // and then every 1800000 ms (30 minutes).
                if (uploadTimer == null) {
                    uploadTimer = new Timer();
                    // Keeps the application context rather than the passed one, because the Timer
                    // task outlives this call.
                    final Context finalContext = context.getApplicationContext();
                    uploadTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                // Every exception is swallowed, because an uncaught exception
                                // would end the Timer thread and stop all later uploads.
                                ReportUploader.upload(finalContext);
                            } catch (Exception e) {

                            }
                        }
                    }, 0L, 1800000L);
                }
                QHStatAgent.survivalFeedback(context);
            }

            @Override
            public void onEvent(Context context, Map<String, String> params) {
                QHStatAgent.onEvent(context, "__ZS_clean_keepalive_src", params);
            }
        });
        // Daemon settings come from PushUtils.getDaemonConfig.
        CoreDaemon.getInstance().start(context, PushUtils.getDaemonConfig());
    }
}
