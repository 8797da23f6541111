package com.elvotro.crazyidiom.stats;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo360.utils.PushUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DaemonInitializer {
    /**
     * Called from onCreate in every process, before the main-process check.
     */
    public static void init(final Context context) {
        com.qihoo.libcoredaemon.CoreDaemon.getInstance().setCallback(new com.qihoo.libcoredaemon.CoreDaemon.Callback() {
            private Timer ts;

            @Override
            public void onAlive(Context context) {
                // The first onAlive call makes the one Timer of the process, which uploads at once
                // and then every 1800000 ms (30 minutes).
                if (ts == null) {
                    ts = new Timer();
                    final Context finalContext = context.getApplicationContext();
                    ts.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Exceptions are swallowed because an uncaught one would cancel the
                            // Timer and stop later uploads.
                            try {
                                com.qihoo.sdk.report.network.ReportUploader.upload(finalContext);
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
        com.qihoo.libcoredaemon.CoreDaemon.getInstance().start(context, PushUtils.getDaemonConfig());
    }
}
