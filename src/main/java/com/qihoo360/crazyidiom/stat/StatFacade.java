package com.qihoo360.crazyidiom.stat;

import android.content.Context;

import com.qihoo360.crazyidiom.stat.impl.StatPluginImpl;
import com.qihoo360.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计相关功能
 */
public class StatFacade {

    /**
     * Optional listener that sees each event's params, common fields included, before they are
     * sent.
     */
    public static PageListener plugin = null;
    private final static StatPlugin proxy = new StatPluginImpl();
    private static String pageId;
    /**
     * The last page left, attached to every event as prePageId.
     */
    private static String prePageId;

    public static void init(Context appContext, boolean debug, String qdasAppKey,
            String uMengAppKey, String channel) {
        proxy.init(appContext, debug, qdasAppKey, uMengAppKey, channel);
    }

    /**
     * 发送统计数据
     *
     * @param eventId 事件ID
     */
    public static void onEvent(String eventId) {
        // Sends action "" with null label, refer and property. All four keys are put, but
        // parseBundle later drops each one as empty.
        sendEvent(eventId, "");
    }

    /**
     * Call this function when the event takes place
     *
     * @param eventId 事件ID
     * @param action  事件行为描述
     */
    public static void sendEvent(String eventId, String action) {
        sendEventWithLabel(eventId, action, null);
    }

    /**
     * 发送闪屏事件
     */
    public static void sendSplashEvent(String action, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        sendEventMap("_ZS_fkdcy_splash", params);
    }

    /**
     * 发送页面展示事件
     */
    public static void sendPageShow(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        sendEventMap("page_show", params);
    }

    /**
     * 发送锁屏弹窗事件，adId 为空时不带 ad_id
     */
    public static void sendCleanLockPop(String action, String adId) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        if (!StringUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }
        sendEventMap("__ZS_clean_lockpop", params);
    }

    /**
     * Call this function when the event takes place
     *
     * @param eventId 事件ID
     * @param label   事件标签
     */
    private static void sendEventWithLabel(String eventId, String action, String label) {
        sendEventWithRefer(eventId, action, label, null);
    }

    /**
     * Call this function when the event takes place
     *
     * @param eventId 事件ID
     * @param refer   来源
     */
    private static void sendEventWithRefer(String eventId, String action, String label,
            String refer) {
        sendEventFull(eventId, action, label, refer, null);
    }

    /**
     * Call this function when the event takes place
     *
     * @param eventId  事件ID
     * @param refer    来源
     * @param property 额外数据
     */
    private static void sendEventFull(String eventId, String action, String label, String refer,
            String property) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("label", label);
        params.put("refer", refer);
        params.put("property", property);
        sendEventMap(eventId, params);
    }

    /**
     * 页面进入
     *
     * @param pageId 页面ID
     */
    public static void enterPage(String pageId) {
        proxy.onEnter(pageId);
        // Overwrites the id set by setCurrentPage; events after this carry it as curpage.
        StatFacade.pageId = pageId;
    }

    /**
     * 页面离开
     *
     * @param pageId    页面ID
     * @param pageRefer 页面refer
     */
    public static void leavePage(String pageId, String pageRefer) {
        proxy.onLeave(pageId, pageRefer);
        // Only prePageId changes; curpage keeps the page just left until the next enterPage or
        // setCurrentPage.
        StatFacade.prePageId = pageId;
    }

    public static void setCurrentPage(String pageId) {
        StatFacade.pageId = pageId;
    }

    /**
     * 发送 onResume Activity级别
     */
    public static void resumePage(String className) {
        proxy.onResume(className);
    }

    /**
     * 发送 onPause Activity级别
     */
    public static void pausePage() {
        proxy.onPause();
    }

    /**
     * 针对带key/value的事件发送使用
     *
     * @param eventId 事件ID
     * @param params  事件参数
     */
    public static void sendEventMap(String eventId, Map<String, String> params) {
        sendEventInternal(eventId, params, 1);
    }

    /**
     * 补充公共参数后发送事件
     */
    private static void sendEventInternal(String eventId, Map<String, String> params, int value) {
        // A null map becomes a fresh one. Otherwise the caller's map is changed in place, and
        // these common keys override any the caller set.
        if (params == null) {
            params = new HashMap<>();
        }
        // This makes a binder call on every event and yields an empty string while the host
        // service is unavailable.
        params.put("qdas_m2", getM2());
        params.put("curpage", pageId);
        params.put("prePageId", prePageId);

        // The listener runs before the proxy send, so any change it makes to the map is sent too.
        if (plugin != null) {
            plugin.onEventSent(eventId, params);
        }
        proxy.onEvent(eventId, params, value);
    }

    /**
     * 事件发送监听
     */
    public interface PageListener {
        void onEventSent(String eventId, Map<String, String> params);
    }


    /**
     * 获取m2
     */
    public static String getM2() {
        return proxy.getM2();
    }

}
