/*
 * Client side of the statistics binder: each static method packs its arguments into a Bundle under
 * fixed keys and invokes IStatWrapper.call with a method name and pluginName, matching the names
 * StatServiceImpl.call dispatches on. The binder comes from RePlugin and is cached by getService.
 * When no binder is available, or the call throws, the report is dropped silently and callers see
 * no failure.
 */
package com.qihoo360.crazyidiom.stat.impl;

import android.os.Bundle;
import android.os.IBinder;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.stat.aidl.IStatWrapper;

/**
 * 统计Binder对象代理类
 */
public class StatBinderProxy {
    /**
     * Sent as the second argument of every call; getService looks the binder up under the literal
     * "main" regardless of this value.
     */
    public static String pluginName = "main";

    /**
     * 统计Binder的对象
     */
    private static IStatWrapper service;

    /**
     * 发送某页面的事件
     */
    public static void sendEvent(String id, Bundle bundle, int acc) {
        // A null result here means the event is dropped.
        IStatWrapper service = getService();
        if (service != null) {
            try {
                Bundle params = new Bundle();
                params.putString("KEY_ARGS_ID", id);
                // StatServiceImpl.onEvent reads these three keys back and defaults the count to 1
                // when KEY_ARGS_ACC is missing.
                params.putBundle("KEY_ARGS_BUNDLE", bundle);
                params.putInt("KEY_ARGS_ACC", acc);
                service.call("METHOD_ON_EVENT", pluginName, params);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 发送enter
     */
    public static void sendEnter(String pageId) {
        IStatWrapper service = getService();
        if (service != null) {
            try {
                Bundle params = new Bundle();
                params.putString("KEY_ARGS_PAGEID", pageId);
                service.call("METHOD_ON_ENTER", pluginName, params);

            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 发送leave
     */
    public static void sendLeave(String pageId, String pageRefer) {
        IStatWrapper service = getService();
        if (service != null) {
            try {
                Bundle params = new Bundle();
                params.putString("KEY_ARGS_PAGEID", pageId);
                // A null refer is still stored and reaches the page-end reports as null.
                params.putString("KEY_ARGS_REFER", pageRefer);
                service.call("METHOD_ON_LEAVE", pluginName, params);
            } catch (Throwable ignored) {
            }
        }
    }


    /**
     * 发送resume
     */
    public static void sendResume(String name) {
        IStatWrapper service = getService();
        if (service != null) {
            try {
                Bundle params = new Bundle();
                params.putString("KEY_CLASS_NAME", name);
                service.call("METHOD_ON_RESUME", pluginName, params);

            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 发送pause
     */
    public static void sendPause() {
        IStatWrapper service = getService();
        if (service != null) {
            try {
                Bundle params = new Bundle();
                // Sent with an empty Bundle; the receiving handler reads no arguments.
                service.call("METHOD_ON_PAUSE", pluginName, params);

            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 获取M2
     */
    public static String getM2() {
        IStatWrapper service = getService();
        if (service != null) {
            try {
                Bundle params = new Bundle();
                // The reply replaces the request bundle and carries the value under
                // KEY_RETURN_RESULT.
                params = service.call("METHOD_GET_M2", pluginName, params);
                if (params != null) {
                    return params.getString("KEY_RETURN_RESULT", "");
                }

            } catch (Throwable ignored) {
            }
        }
        // The empty string covers no binder, a null reply and any exception, so this method never
        // returns null.
        return "";
    }

    /**
     * 从宿主获取统计Binder
     */
    private static IStatWrapper getService() {
        // The binder is cached only once fetched; while the host returns null, or the cached
        // binder's process has died, every call repeats the lookup.
        if (service == null || !service.asBinder().isBinderAlive()) {
            // If this lookup returns null, the old cached service is kept even when its binder is
            // dead; calls on it then throw and are caught above.
            IBinder binder = RePlugin.fetchBinder("main", "IStatWrapper");
            if (binder != null) {
                try {
                    // Once set, service is reused while its binder stays alive.
                    service = IStatWrapper.Stub.asInterface(binder);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return service;
    }
}
