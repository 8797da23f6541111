// Stand-in for the RePlugin host library, which is not served: the static entry point the host
// uses. No plug-ins ship with this build, so activities are started directly, binders come only
// from the host's own fetcher, and the plug-in list is empty.
package com.qihoo360.replugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.qihoo360.replugin.model.PluginInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RePlugin {
    private static final String TAG = "RePlugin";

    /**
     * The plug-in name under which the host's own binders are fetched.
     */
    private static final String HOST_PLUGIN = "main";

    private static volatile IHostBinderFetcher hostBinderFetcher;

    /**
     * Host activity class name to the plug-in component that replaces it.
     */
    private static final Map<String, ComponentName> hookingClasses = new ConcurrentHashMap<>();

    public static void registerHostBinder(IHostBinderFetcher fetcher) {
        Log.i(TAG, "registerHostBinder: " + fetcher);
        hostBinderFetcher = fetcher;
    }

    /**
     * Answers from the registered host fetcher when pluginName is "main"; null for any other
     * plug-in or before registration.
     */
    public static IBinder fetchBinder(String pluginName, String binderName) {
        IHostBinderFetcher fetcher = hostBinderFetcher;
        IBinder binder = null;
        if (HOST_PLUGIN.equals(pluginName) && fetcher != null) {
            binder = fetcher.query(binderName);
        }
        Log.i(TAG, "fetchBinder: plugin=" + pluginName + ", binder=" + binderName + " -> " + binder);
        return binder;
    }

    /**
     * Hands the intent on to context.startActivity, adding FLAG_ACTIVITY_NEW_TASK when the
     * context is not an Activity.
     */
    public static boolean startActivity(Context context, Intent intent, String pluginName, String activity) {
        Log.i(TAG, "startActivity: plugin=" + pluginName + ", activity=" + activity + ", intent=" + intent);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public static ComponentName createComponentName(String plugin, String className) {
        return new ComponentName(plugin, className);
    }

    public static void registerHookingClass(String source, ComponentName target, Class<?> defaultClass) {
        Log.i(TAG, "registerHookingClass: " + source + " -> " + target + ", default=" + defaultClass.getName());
        hookingClasses.put(source, target);
    }

    /**
     * No plug-ins are held here, so there is no plug-in context to return.
     */
    public static Context fetchContext(String plugin) {
        Log.i(TAG, "fetchContext: plugin=" + plugin + " -> null (not installed)");
        return null;
    }

    public static List<PluginInfo> getPluginInfoList() {
        Log.i(TAG, "getPluginInfoList: no plug-ins installed");
        return Collections.emptyList();
    }
}
