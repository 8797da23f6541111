/*
 * Hands out the fixed app key, channel and config key, builds the keep-alive daemon's start
 * options from the first two, derives the notification-click broadcast action from the running
 * package and reads the step-progress flag from preferences.
 */
package com.qihoo360.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixed keys of the push, stat and keep-alive setup.
 */
public class PushUtils {
    private static final String APP_KEY = "crazyanswer_app";
    private static final String CHANNEL = "official";
    private static final String CONFIG_KEY = "crazyanswer";
    private static final String KEY_STEP_PROGRESS = "s_p_k_step_progress_enabled";

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getChannel() {
        return CHANNEL;
    }

    /**
     * The key the remote-config server is asked with.
     */
    public static String getConfigKey() {
        return CONFIG_KEY;
    }

    /**
     * Start options for the keep-alive daemon: "appkey" and "channel".
     */
    public static Map<String, String> getDaemonConfig() {
        // A new map is built on each call, so a caller that adds or changes entries leaves the
        // options later callers get untouched.
        Map<String, String> config = new HashMap<>();
        config.put("appkey", getAppKey());
        config.put("channel", getChannel());
        return config;
    }

    /**
     * Broadcast action sent when the notification is clicked, e.g.
     * "com.elvotro.crazyanswer.action.NOTIFICATION_CLICK".
     */
    public static String getNotificationClickAction() {
        // The action is built from the package of the context at call time, so each installed
        // package gets its own action.
        return ContextHolder.getContext().getPackageName() + ".action.NOTIFICATION_CLICK";
    }

    /**
     * Read from preferences; false when unset.
     */
    public static boolean isStepProgressEnabled() {
        return (boolean) PrefUtils.get(KEY_STEP_PROGRESS, false);
    }
}
