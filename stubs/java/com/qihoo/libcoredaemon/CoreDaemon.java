// Stand-in for the keep-alive daemon library, which is not served: start does not fork a daemon;
// it reports this process alive to the callback and sends one event with the config and the
// start source.
package com.qihoo.libcoredaemon;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CoreDaemon {
    private static final String TAG = "CoreDaemon";

    private static final CoreDaemon INSTANCE = new CoreDaemon();

    private Callback callback;

    private CoreDaemon() {
    }

    public static CoreDaemon getInstance() {
        return INSTANCE;
    }

    public void setCallback(Callback callback) {
        Log.i(TAG, "setCallback: " + callback);
        this.callback = callback;
    }

    public void start(Context context, Map<String, String> config) {
        Log.i(TAG, "start: config=" + config);
        callback.onAlive(context);
        Map<String, String> params = new HashMap<>(config);
        params.put("src", "start");
        callback.onEvent(context, params);
    }

    public interface Callback {
        void onAlive(Context context);

        void onEvent(Context context, Map<String, String> params);
    }
}
