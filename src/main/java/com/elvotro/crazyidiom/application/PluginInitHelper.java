/*
 * Runs one-time plugin setup on a background thread and reports progress to main-thread listeners.
 * The first start call spawns a thread that does three things. It maps the host's WXEntryActivity
 * class name to the plugin's activity, starts an update service in a separate plugin, and loads
 * the crazyidiom plugin by fetching its context. Only then is initialized set. EVENT_INIT_START
 * and EVENT_INIT_END are posted to the main looper in that order. Listeners live in a plain
 * HashSet that is iterated on the main thread, so add and remove belong on that thread too, and
 * never inside onEvent.
 */
package com.elvotro.crazyidiom.application;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.elvotro.crazyidiom.activity.HostActivity;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.component.service.PluginServiceClient;
import com.qihoo360.utils.Logger;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 插件初始化帮助类，负责以下工作
 * <p>
 * 1、注册宿主中的钩子类，交给插件处理
 * <p>
 * 2、加载插件并启动更新服务
 */
public class PluginInitHelper {

    private static final PluginInitHelper INSTANCE = new PluginInitHelper();

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final AtomicBoolean started = new AtomicBoolean(false);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<EventListener> listeners = new HashSet<>();

    private PluginInitHelper() {
    }

    public static PluginInitHelper getInstance() {
        return INSTANCE;
    }

    public void addListener(EventListener l) {
        listeners.add(l);
    }

    public void removeListener(EventListener l) {
        listeners.remove(l);
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    public void start(Context context) {
        if (Logger.isDebug()) {
            Logger.d("PluginInitHelper", "start: [ctx]");
        }
        startInitThread(context);
    }

    private void startInitThread(final Context context) {
        // Only the first caller flips the flag and spawns the thread. Later calls return at once,
        // even before init ends. If initPlugin throws, the flag stays set, initialized stays false
        // and EVENT_INIT_END is never sent.
        if (!started.compareAndSet(false, true)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                initPlugin(context);
            }
        }, "PluginInitHelper").start();
    }

    private void initPlugin(Context context) {

        dispatchEvent(new PluginEvent("EVENT_INIT_START"));

        // For package "com.example.app" this yields "com.example.app.wxapi.WXEntryActivity", the
        // name the hook maps onto the plugin's activity.
        String source = context.getPackageName() + ".wxapi.WXEntryActivity";
        if (Logger.isDebug()) {
            Logger.d("PluginInitHelper", "注册钩子类: source = " + source);
        }
        ComponentName target =
                RePlugin.createComponentName("com.elvotro.plugins.crazyidiom", "com.elvotro.crazyidiom.wxapi.WXEntryActivity");
        RePlugin.registerHookingClass(source, target, HostActivity.class);

        startUpdateService(context);

        // directly call fetchContext means to start plugin
        RePlugin.fetchContext("com.elvotro.plugins.crazyidiom");

        // Set only after fetchContext returns, so isInitialized() being true means all earlier
        // steps ran.
        initialized.set(true);
        dispatchEvent(new PluginEvent("EVENT_INIT_END"));
    }

    private void dispatchEvent(final PluginEvent event) {
        // From the worker thread the event is posted to the main looper. The posted runnable
        // re-enters dispatchEvent, which then takes the direct branch. Posts from one handler run
        // in order, so START always reaches listeners before END.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchEventNow(event);
                }
            });
        } else {
            if (Logger.isDebug()) {
                Logger.d("PluginInitHelper", "dispatchEvent2MainThread: [event]" + event.getName());
            }

            for (EventListener l : listeners) {
                l.onEvent(event);
            }
        }
    }

    private void dispatchEventNow(PluginEvent event) {
        dispatchEvent(event);
    }

    private void startUpdateService(Context context) {
        // 直接启动插件中的服务
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.qihoo.appstore.plugin.manager",
                "com.qihoo.appstore.plugin.manager.service.UpdateService"));
        PluginServiceClient.startService(context, intent);
    }

    public static class PluginEvent {
        /**
         * Either "EVENT_INIT_START" or "EVENT_INIT_END" when created by this class.
         */
        String name;

        public PluginEvent(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public interface EventListener {
        /**
         * Always called on the main thread.
         */
        void onEvent(PluginEvent event);
    }
}
