/*
 * Binder service that receives statistics calls through IStatWrapper and reports them to
 * QHStatAgent and, for events and page start or end, also to UmengHelper. call picks a handler by
 * method name. Each handler reads its arguments under the same keys StatBinderProxy writes and
 * returns a Bundle, which is empty unless it carries KEY_RETURN_RESULT. Current and previous page
 * ids live in static fields shared by all instances, and init is a separate direct call.
 */
package com.qihoo360.crazyidiom.stat.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo360.crazyidiom.stat2.StatInitializer;
import com.qihoo360.crazyidiom.umeng.UmengHelper;
import com.qihoo360.ld.sdk.LDConfig;
import com.qihoo360.ld.sdk.LDSdk;
import com.qihoo360.stat.aidl.IStatWrapper;
import com.qihoo360.utils.ContextUtils;
import com.qihoo360.utils.Logger;
import com.qihoo360.utils.PrefUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

/**
 * 统计服务Binder类
 */
public class StatServiceImpl extends IStatWrapper.Stub {
    /**
     * 本次启动唯一id
     */
    private final static String uniqueId = UUID.randomUUID().toString();

    /**
     * Set only by a page enter with a non-empty id; null until the first one.
     */
    private static String pageId;
    /**
     * Page id of the most recent leave; e.g. enter "A", leave "A", enter "B" gives pageId "B" and
     * prePageId "A".
     */
    private static String prePageId;

    @Override
    public Bundle call(String method, String pluginName, Bundle params) throws RemoteException {
        if (Logger.isDebug()) Logger.d("StatImp", "call: [method, pluginName, bundle]");
        if (!TextUtils.isEmpty(method)) {
            if (params != null) {
                // Values unparceled from the request, including the nested event Bundle, resolve
                // classes through the loader of ContextUtils.
                params.setClassLoader(ContextUtils.class.getClassLoader());
            }
            // pluginName plays no part in routing; only the method name does.
            switch (method) {
                case "METHOD_ON_EVENT":
                    return onEvent(params);
                case "METHOD_ON_STATUS_EVENT":
                    return onStatusEvent(params);
                case "METHOD_ON_ENTER":
                    return onPageEnter(params);
                case "METHOD_ON_LEAVE":
                    return onPageLeave(params);
                case "METHOD_GET_PAGEID":
                    return getPageId();
                case "METHOD_GET_PRE_PAGEID":
                    return getPrePageId();
                case "METHOD_ON_RESUME":
                    return onResume(params);
                case "METHOD_ON_PAUSE":
                    return onPause();
                case "METHOD_GET_M2":
                    return getM2();
            }
        }
        // Empty or unknown method names get an empty Bundle rather than an error.
        return new Bundle();
    }

    public void init(Context appContext, boolean debug, String qdasAppKey, String uMengAppKey,
            String channel) {
        if (Logger.isDebug()) {
            Logger.d("StatImp", "init: [appContext, debug, qdasAppKey, uMengAppKey, channel]");
        }

        // qdasAppKey feeds both LDSdk and StatInitializer, while uMengAppKey goes only to
        // UmengHelper.
        LDSdk.init(appContext, new LDConfig()
                .setAppkey(qdasAppKey)
                .disableProcessLock());
        StatInitializer.initStatistics(appContext, debug, qdasAppKey, channel);
        UmengHelper.initUmeng(appContext, debug, uMengAppKey, channel);
    }

    /**
     * 发送某页面的事件
     */
    public Bundle onEvent(Bundle params) {
        if (params != null) {
            String eventId = params.getString("KEY_ARGS_ID");
            Bundle bundle = params.getBundle("KEY_ARGS_BUNDLE");
            // The count defaults to 1 when the key is missing; StatFacade.sendEventMap always
            // passes 1.
            int value = params.getInt("KEY_ARGS_ACC", 1);
            // An empty event id stops here, and neither library gets a report.
            if (!TextUtils.isEmpty(eventId)) {
                HashMap<String, String> map = new HashMap<>();
                // A missing nested Bundle still reports the event, but with an empty map and
                // without uniqueid or group_id.
                if (bundle != null) {
                    String groupId = (String) PrefUtils.get("SP_KEY_IDIOM_GROUP_ID", "");
                    // These two keys overwrite any caller values of the same name.
                    bundle.putString("uniqueid", uniqueId);
                    bundle.putString("group_id", groupId);
                    Iterator<String> it = bundle.keySet().iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        // getString returns null for a non-String value, which then enters the map
                        // as null.
                        map.put(key, bundle.getString(key));
                    }
                }
                // Both libraries get the same map and count, QHStatAgent first.
                QHStatAgent.onEvent(ContextUtils.getAppContext(), eventId, map, value);
                UmengHelper.onEvent(ContextUtils.getAppContext(), eventId, map, value);
            }
        }
        return new Bundle();
    }

    /**
     * 发送状态事件
     */
    public Bundle onStatusEvent(Bundle params) {
        if (params != null) {
            String eventId = params.getString("KEY_ARGS_ID");
            // Status defaults to 0 when absent; this event goes only to QHStatAgent.
            int status = params.getInt("KEY_ARGS_STATUS", 0);
            if (!TextUtils.isEmpty(eventId)) {
                QHStatAgent.onStatusEvent(ContextUtils.getAppContext(), eventId, status);
            }
        }
        return new Bundle();
    }

    /**
     * 发送 Enter
     */
    public Bundle onPageEnter(Bundle params) {
        if (params != null) {
            String pageId = params.getString("KEY_ARGS_PAGEID");
            if (!TextUtils.isEmpty(pageId)) {
                QHStatAgent.onPageStart(ContextUtils.getAppContext(), pageId);
                UmengHelper.onPageStart(ContextUtils.getAppContext(), pageId);
                // Recorded only after both reports, and only for a non-empty id.
                setPageId(pageId);
            }
        }
        return new Bundle();
    }

    /**
     * 发送 Leave
     */
    public Bundle onPageLeave(Bundle params) {
        if (params != null) {
            String pageId = params.getString("KEY_ARGS_PAGEID");
            String pageRefer = params.getString("KEY_ARGS_REFER");
            if (!TextUtils.isEmpty(pageId)) {
                QHStatAgent.onPageEnd(ContextUtils.getAppContext(), pageId, pageRefer);
                UmengHelper.onPageEnd(ContextUtils.getAppContext(), pageId, pageRefer);
                // The page just left becomes the previous page; pageId itself is not cleared.
                setPrePageId(pageId);
            }
        }
        return new Bundle();
    }

    private Bundle onResume(Bundle params) {
        if (params != null) {
            String className = params.getString("KEY_CLASS_NAME");
            if (!TextUtils.isEmpty(className)) {
                // Only QHStatAgent hears about resume and pause.
                QHStatAgent.onResume(ContextUtils.getAppContext(), className);
            }
        }
        return new Bundle();
    }

    private Bundle onPause() {
        // The handler takes no arguments, so the request Bundle is ignored.
        QHStatAgent.onPause(ContextUtils.getAppContext());
        return new Bundle();
    }

    /**
     * 设置 PageId
     */
    public static void setPageId(String pageId) {
        StatServiceImpl.pageId = pageId;
        if (Logger.isDebug()) {
            Logger.d("StatImp", "setPageId.pageId = " + StatServiceImpl.pageId);
        }
    }

    /**
     * 设置 PrePageId
     */
    public static void setPrePageId(String prePageId) {
        StatServiceImpl.prePageId = prePageId;
        if (Logger.isDebug()) {
            Logger.d("StatImp", "setPrePageId.lastPageId = " + StatServiceImpl.prePageId);
        }
    }

    /**
     * 获取 PageId
     */
    public Bundle getPageId() {
        Bundle result = new Bundle();
        // Null until the first page enter with a non-empty id.
        result.putString("KEY_RETURN_RESULT", pageId);
        return result;
    }

    /**
     * 获取 PrePageId
     */
    public Bundle getPrePageId() {
        Bundle result = new Bundle();
        result.putString("KEY_RETURN_RESULT", prePageId);
        return result;
    }

    /**
     * 获取M2
     */
    private Bundle getM2() {
        Bundle result = new Bundle();
        // StatBinderProxy.getM2 reads this value back under the same KEY_RETURN_RESULT key.
        result.putString("KEY_RETURN_RESULT", QHStatAgent.getM2(ContextUtils.getAppContext()));
        return result;
    }
}
