/*
 * Thin static wrapper over the Umeng SDK for initialization, page start and end tracking, and
 * event reporting.
 */
package com.qihoo360.crazyidiom.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class UmengHelper {

    public static void initUmeng(Context context, boolean isTestMode, String appKey, String channel) {
        UMConfigure.setLogEnabled(false);
        // The device type is set to phone, and null is passed as the push secret.
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public static void onPageStart(Context context, String pageId) {
        MobclickAgent.onPageStart(pageId);
    }

    public static void onPageEnd(Context context, String pageId, String parameter) {
        MobclickAgent.onPageEnd(pageId);
    }

    public static void onEvent(Context context, String eventKey, Map<String, String> map, int eventValue) {
        // The event is sent with only the key and map.
        MobclickAgent.onEvent(context, eventKey, map);
    }

}
