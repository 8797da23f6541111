// Stand-in for the RePlugin host library, which is not served: starts a plug-in service. With no
// plug-ins loaded, the intent goes straight to Context.startService.
package com.qihoo360.replugin.component.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PluginServiceClient {
    private static final String TAG = "PluginServiceClient";

    /**
     * Returns the started service's component, or null when Android refuses to start it.
     */
    public static ComponentName startService(Context context, Intent intent) {
        Log.i(TAG, "startService: " + intent);
        try {
            return context.startService(intent);
        } catch (SecurityException | IllegalStateException e) {
            Log.w(TAG, "startService failed: " + intent, e);
            return null;
        }
    }
}
