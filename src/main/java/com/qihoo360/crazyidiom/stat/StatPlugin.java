/*
 * Contract behind StatFacade's static calls: StatFacade holds one StatPlugin and routes init, page
 * enter and leave, resume and pause, events and the M2 lookup through it.
 */
package com.qihoo360.crazyidiom.stat;

import android.content.Context;

import java.util.Map;

/**
 * StatFacade对应的代理接口
 */
public interface StatPlugin {
    void init(Context appContext, boolean debug, String qdasAppKey, String uMengAppKey, String channel);

    void onEnter(String pageId);

    void onLeave(String pageId, String pageRefer);

    void onEvent(String eventId, Map<String, String> properties, int value);

    void onPause();

    String getM2();

    void onResume(String className);
}
