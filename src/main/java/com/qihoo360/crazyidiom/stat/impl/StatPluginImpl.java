/*
 * StatPlugin implementation used by StatFacade: every method except init forwards to the matching
 * StatBinderProxy call, logging first in debug builds. Event properties are converted from a Map
 * to a Bundle before crossing the binder, and blank entries are dropped on the way.
 */
package com.qihoo360.crazyidiom.stat.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.crazyidiom.stat.StatPlugin;
import com.qihoo360.utils.Logger;

import java.util.Iterator;
import java.util.Map;

/**
 * StatFacade的代理类
 */
public class StatPluginImpl implements StatPlugin {

    @Override
    public void init(Context appContext, boolean debug, String qdasAppKey, String uMengAppKey,
            String channel) {
        // No setup happens here; only a debug error log is written.
        if (Logger.isDebug()) {
            Logger.e("StatPluginImpl", "init: proxy no implement,need init in host");
        }
    }

    @Override
    public void onEnter(String pageId) {
        if (Logger.isDebug()) {
            Logger.d("StatPluginImpl", "onEnter: " + pageId);
        }
        StatBinderProxy.sendEnter(pageId);
    }

    @Override
    public void onLeave(String pageId, String pageRefer) {
        if (Logger.isDebug()) {
            Logger.d("StatPluginImpl", "onLeave: [pageId, pageRefer]");
        }
        StatBinderProxy.sendLeave(pageId, pageRefer);
    }

    @Override
    public void onResume(String className) {
        if (Logger.isDebug()) {
            Logger.d("StatPluginImpl", "onResume: [className]");
        }
        StatBinderProxy.sendResume(className);
    }

    @Override
    public void onPause() {
        if (Logger.isDebug()) {
            Logger.d("StatPluginImpl", "onPause: []");
        }
        StatBinderProxy.sendPause();
    }

    @Override
    public void onEvent(String eventId, Map<String, String> properties, int value) {
        // Built before logging, so the debug line shows exactly what will be sent.
        final Bundle bundle = parseBundle(properties);
        if (Logger.isDebug()) Logger.d("StatPluginImpl", "eventId = " + eventId
                + ", bundle = " + bundle);
        StatBinderProxy.sendEvent(eventId, bundle, value);
    }

    @Override
    public String getM2() {
        if (Logger.isDebug()) {
            Logger.d("StatPluginImpl", "getM2: []");
        }
        // Returns "" rather than null when the binder is unavailable.
        return StatBinderProxy.getM2();
    }

    /**
     * 将map转成bundle
     */
    public static Bundle parseBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        // A null or empty map yields an empty Bundle, which StatServiceImpl.onEvent still
        // decorates and reports.
        if (map != null && !map.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                try {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // TextUtils.isEmpty is true for null and "", so StatFacade's null label, refer
                    // and property are omitted; e.g. {action="", curpage="Main"} becomes a Bundle
                    // holding only curpage.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        bundle.putString(key, value);
                    }
                } catch (ClassCastException e) {
                    // A raw map with non-String entries fails the casts above; that entry is
                    // logged and skipped, and the loop continues.
                    Logger.e("StatPluginImpl", "parseMap", e);
                }
            }
        }
        return bundle;
    }
}
