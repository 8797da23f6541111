package com.qihoo360.crazyidiom.stat.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.qihoo360.crazyidiom.stat.StatFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Stats in a process where the host never registered its binder (HostApplication registers it
 * in the main process only; Robolectric gives this app another one). The extra instrumented
 * package gives this class a sandbox of its own, which loads the app's classes afresh as a new
 * process does, so the binder that other test classes in this JVM registered is not seen here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.qihoo360.crazyidiom.stat.impl")
public class StatBinderProxyTest {

    @Test
    public void withoutTheHostBinderEventsAreDroppedAndM2IsEmpty() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "dropped");
        StatFacade.sendEventMap("before_binder", params);

        assertEquals("", StatFacade.getM2());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QHStatAgent")) {
            assertFalse(item.msg, item.msg.contains("before_binder"));
        }
    }
}
