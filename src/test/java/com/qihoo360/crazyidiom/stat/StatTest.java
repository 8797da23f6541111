package com.qihoo360.crazyidiom.stat;

import static com.elvotro.crazyidiom.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elvotro.crazyidiom.AppHost;
import com.qihoo.libcoredaemon.CoreDaemon;
import com.qihoo360.crazyidiom.activity.ResumeSafeActivity;
import com.qihoo360.crazyidiom.common.ui.StatsActivity;
import com.qihoo360.crazyidiom.webview.WebViewActivity;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.stat.aidl.IStatWrapper;
import com.qihoo360.utils.PrefUtils;
import com.qihoo360.utils.PushUtils;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * What the app's stat calls deliver to the stat SDKs through the host binder, from the app's own
 * start in its main process.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StatTest {

    @Test
    public void eventsReachTheStatSdkWithTheCommonFields() throws Exception {
        try (AppHost host = new AppHost()) {
            PrefUtils.put("SP_KEY_IDIOM_GROUP_ID", "g7");
            StatFacade.leavePage("Prev", "Home");
            StatFacade.enterPage("Cur");
            StatFacade.onEvent("e1");
            StatFacade.sendEvent("e2", "tap");
            StatFacade.sendSplashEvent("show", "privacy");
            StatFacade.sendPageShow("Cur");
            StatFacade.sendCleanLockPop("show_suc", null);
            StatFacade.sendEventMap("e3", new HashMap<>(Map.of("k", "v")));

            Map<String, String> common = Map.of("qdas_m2", StatFacade.getM2(), "curpage", "Cur",
                    "prePageId", "Prev", "group_id", "g7");
            assertEquals(with(common), sent("e1"));
            assertEquals(with(common, "action", "tap"), sent("e2"));
            assertEquals(with(common, "action", "show", "type", "privacy"), sent("_ZS_fkdcy_splash"));
            assertEquals(with(common, "action", "Cur"), sent("page_show"));
            assertEquals(with(common, "action", "show_suc"), sent("__ZS_clean_lockpop"));
            assertEquals(with(common, "k", "v"), sent("e3"));
            assertTrue(qh().contains("onPageEnd: Prev, refer=Home"));
        }
    }

    @Test
    public void m2ComesFromTheStatSdk() throws Exception {
        try (AppHost host = new AppHost()) {
            String m2 = StatFacade.getM2();
            assertEquals(32, m2.length());
            List<String> qh = qh();
            assertEquals("getM2: " + m2, qh.get(qh.size() - 1));
        }
    }

    @Test
    public void pagesFollowTheActivityAndTheHostKeepsThem() throws Exception {
        try (AppHost host = new AppHost()) {
            Intent intent = new Intent(host.app, WebViewActivity.class).putExtra("url", "https://example.com/");
            ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, intent).create();
            StatFacade.onEvent("created");
            page.start().resume().pause();
            StatFacade.enterPage("Next");
            StatFacade.onEvent("next");

            assertEquals(List.of("onResume: " + WebViewActivity.class.getName(), "onPageStart: WebViewActivity",
                    "onPause", "onPageEnd: WebViewActivity, refer=null", "onPageStart: Next"), pageCalls());
            assertEquals("WebViewActivity", sent("created").get("curpage"));
            Map<String, String> next = sent("next");
            assertEquals(List.of("Next", "WebViewActivity"), List.of(next.get("curpage"), next.get("prePageId")));
            IStatWrapper stat = IStatWrapper.Stub.asInterface(RePlugin.fetchBinder("main", "IStatWrapper"));
            assertEquals("Next", stat.call("METHOD_GET_PAGEID", "main", new Bundle()).getString("KEY_RETURN_RESULT"));
            assertEquals("WebViewActivity",
                    stat.call("METHOD_GET_PRE_PAGEID", "main", new Bundle()).getString("KEY_RETURN_RESULT"));
        }
    }

    @Test
    public void aFailingResumeIsReportedAndFinishes() throws Exception {
        try (AppHost host = new AppHost()) {
            ResumeFails page = Robolectric.buildActivity(ResumeFails.class).setup().get();

            assertTrue(page.isFinishing());
            Map<String, String> params = sent("ACTIVITY_RESUME_FAILED");
            assertEquals(List.of("ResumeFails", "no page", "java.lang.IllegalStateException: no page"),
                    List.of(params.get("name"), params.get("ex"), params.get("exstr")));
        }
    }

    @Test
    public void aLazyFragmentEntersAndLeavesOnce() throws Exception {
        try (AppHost host = new AppHost()) {
            ActivityController<FragmentActivity> activity = Robolectric.buildActivity(FragmentActivity.class).setup();
            StatsActivity page = new StatsActivity();
            activity.get().getSupportFragmentManager().beginTransaction().add(page, "stats").commitNow();
            page.setUserVisibleHint(true);
            activity.pause();
            page.setUserVisibleHint(false);

            assertEquals(List.of("onPageStart: StatsActivity", "onPageEnd: StatsActivity, refer=null"), pageCalls());
        }
    }

    @Test
    public void startUpInitialisesTheStatSdks() throws Exception {
        try (AppHost host = new AppHost()) {
            String key = PushUtils.getAppKey();
            assertEquals(List.of("init: appkey=" + key + ", processLock=false"), logs("LDSdk"));
            assertEquals(List.of("setAppkey: " + key, "setAdverActiveInitiativeMode", "openAutoCollectNativeCrash"),
                    logs("QHConfig"));
            assertEquals(List.of("setLoggingEnabled", "setChannel", "onError", "init"), qh().stream()
                    .map(msg -> msg.split(":")[0])
                    .filter(call -> List.of("setLoggingEnabled", "setChannel", "onError", "init").contains(call))
                    .collect(Collectors.toList()));
            assertNotNull(UMConfigure.sAppkey);
            assertEquals(List.of("init: debug=false, log=false, appkey=" + key + ", channel=" + PushUtils.getChannel()),
                    logs("HolmesSdk"));
        }
    }

    @Test
    public void keepAliveDaemonReportsToTheStatSdk() throws Exception {
        try (AppHost host = new AppHost()) {
            idleUntil(() -> !logs("ReportUploader").isEmpty());

            assertTrue(logs("ReportUploader").get(0).endsWith(", m2=" + StatFacade.getM2()));
            assertTrue(logs("CoreDaemon").contains("start: config=" + PushUtils.getDaemonConfig()));
            Map<String, String> params = new HashMap<>(PushUtils.getDaemonConfig());
            params.put("src", "start");
            assertTrue(qh().containsAll(List.of("survivalFeedback",
                    "onEvent: __ZS_clean_keepalive_src, params=" + params)));
            // A later keep-alive call feeds back again but starts no second upload timer.
            CoreDaemon.getInstance().start(host.app, PushUtils.getDaemonConfig());
            Thread.sleep(300);
            assertEquals(2, qh().stream().filter("survivalFeedback"::equals).count());
            assertEquals(1, logs("ReportUploader").size());
        }
    }

    /**
     * A ResumeSafeActivity whose resume chain throws (getPageName, after it served onCreate).
     */
    public static class ResumeFails extends ResumeSafeActivity {
        private boolean created;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            created = true;
        }

        @Override
        protected String getPageName() {
            if (created) {
                throw new IllegalStateException("no page");
            }
            return "ResumeFails";
        }
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static List<String> qh() {
        return logs("QHStatAgent");
    }

    private static List<String> pageCalls() {
        return qh().stream().filter(msg -> msg.matches("on(Page\\w+|Resume|Pause)\\b.*")).collect(Collectors.toList());
    }

    /**
     * The params of the last event with this id that reached the QH stat SDK with the value 1,
     * without uniqueid once it is checked to be there.
     */
    private static Map<String, String> sent(String eventId) {
        String prefix = "onEvent: " + eventId + ", params={";
        String last = null;
        for (String msg : qh()) {
            if (msg.startsWith(prefix)) {
                last = msg;
            }
        }
        assertNotNull(eventId + " not sent", last);
        assertTrue(last, last.endsWith("}, acc=1"));
        Map<String, String> params = new TreeMap<>();
        for (String pair : last.substring(prefix.length(), last.length() - 8).split(", ")) {
            int eq = pair.indexOf('=');
            params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        assertEquals(36, params.remove("uniqueid").length());
        return params;
    }

    private static Map<String, String> with(Map<String, String> common, String... keysAndValues) {
        Map<String, String> params = new TreeMap<>(common);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }
}
