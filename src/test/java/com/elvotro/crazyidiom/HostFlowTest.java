/*
 * Drives the host's launch through AppHost and checks each branch. These are the main-process
 * start fetching the privacy switch and registering the stat binder, and another process skipping
 * it. Then come the privacy dialog's agree, disagree and links, the permission request, and the
 * hand-off to the plug-in's splash on first and later launches. The Before hook swaps
 * StatFacade.plugin for a recorder of splash events, and the After hook clears it so no test
 * passes it to the next.
 */
package com.elvotro.crazyidiom;

import static com.elvotro.crazyidiom.AppHost.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.elvotro.crazyanswer.R;
import com.elvotro.crazyidiom.activity.HostActivity;
import com.elvotro.crazyidiom.application.HostApplication;
import com.elvotro.crazyidiom.privacy.PrivacyDialog;
import com.qihoo360.crazyidiom.common.http.UrlConfig;
import com.qihoo360.crazyidiom.stat.StatFacade;
import com.qihoo360.crazyidiom.stat.impl.StatServiceImpl;
import com.qihoo360.crazyidiom.webview.WebViewActivity;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import configserver.ConfigServer;

/**
 * The host's start: main-process init, the privacy dialog, the permission request and the
 * plug-in's splash, on first and later launches.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HostFlowTest {
    /**
     * This config answer's privacy_pop_window holds no switch, and the app then stores an empty
     * string as the switch.
     */
    private static final String NO_SWITCH =
            "{\"crazyanswer\":{\"errno\":0,\"data\":{\"privacy_pop_window\":{}}}}";

    private final List<String> splashEvents = new ArrayList<>();

    @Before
    public void recordSplashEvents() {
        StatFacade.plugin = (eventId, params) -> {
            if ("_ZS_fkdcy_splash".equals(eventId)) {
                // Only the splash event is kept, so other statistics leave the list unchanged;
                // action show with type privacy is recorded as "show/privacy".
                splashEvents.add(params.get("action") + "/" + params.get("type"));
            }
        };
    }

    @After
    public void stopRecording() {
        StatFacade.plugin = null;
    }

    @Test
    public void mainProcessStartFetchesTheSwitchAndRegistersTheStatBinder() throws Exception {
        try (AppHost host = new AppHost()) {
            // A main-process start sends exactly one config request, and the answer sets the
            // switch to "1".
            assertEquals(1, host.server.getAnswered());
            assertEquals("1", HostApplication.privacySwitch);
            assertTrue(RePlugin.fetchBinder("main", "IStatWrapper") instanceof StatServiceImpl);
        }
    }

    @Test
    public void anotherProcessSkipsTheServices() throws Exception {
        // Without AppHost, no helper process carries the package name, so the application starts
        // as if in some other process. The 200 ms sleep gives a config request time to arrive if
        // one were sent.
        ConfigServer server = new ConfigServer();
        try {
            server.useAsHttpProxy();
            RuntimeEnvironment.getApplication();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(200);
            assertEquals(0, server.getAnswered());
        } finally {
            server.stop();
        }
    }

    @Test
    public void agreeingStoresConsentAndAsksForPermissions() throws Exception {
        try (AppHost host = new AppHost()) {
            // setup runs create, start and resume, and on a first launch the privacy dialog is
            // showing afterwards.
            HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
            PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());

            dialog.findViewById(R.id.privacy_dialog_agree).performClick();

            assertFalse(dialog.isShowing());
            assertTrue((boolean) PrefUtils.get(host.app, "s_p_k_is_agreed_privacy", false));
            // Agreeing leads to a permission request; the test checks only that some permission
            // was asked for.
            assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions.length > 0);
            assertEquals(List.of("show/privacy", "click/agree"), splashEvents);
        }
    }

    @Test
    public void disagreeingClosesTheDialogAndFinishes() throws Exception {
        try (AppHost host = new AppHost()) {
            HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
            PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();

            dialog.findViewById(R.id.privacy_dialog_cancel).performClick();

            assertFalse(dialog.isShowing());
            assertTrue(activity.isFinishing());
            assertNull(shadowOf(activity).getLastRequestedPermission());
            assertFalse((boolean) PrefUtils.get(host.app, "s_p_k_is_agreed_privacy", false));
            assertEquals(List.of("show/privacy", "click/disagree"), splashEvents);
        }
    }

    @Test
    public void tipsLinksOpenTheAgreementsForThisPackage() throws Exception {
        try (AppHost host = new AppHost()) {
            Robolectric.buildActivity(HostActivity.class).setup();
            TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.privacy_dialog_tips);
            Spanned text = (Spanned) tips.getText();
            int len = text.length();
            // The links are found by position from the end of the tips text. Characters len-13 to
            // len-7 hold the user-agreement link and the last six hold the privacy link, so
            // changing the end of the text moves both.
            ClickableSpan[] userAgreement = text.getSpans(len - 13, len - 7, ClickableSpan.class);
            ClickableSpan[] privacy = text.getSpans(len - 6, len, ClickableSpan.class);
            assertEquals(0xff72eadc, text.getSpans(len - 6, len, ForegroundColorSpan.class)[0].getForegroundColor());

            userAgreement[0].onClick(tips);
            // Each link click starts WebViewActivity with the page's address in the "url" extra.
            Intent opened = shadowOf(host.app).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(UrlConfig.getLicenseUrl(), opened.getStringExtra("url"));

            privacy[0].onClick(tips);
            opened = shadowOf(host.app).getNextStartedActivity();
            assertEquals(UrlConfig.getPrivacyStatementUrl(), opened.getStringExtra("url"));
        }
    }

    @Test
    public void anyPermissionAnswerGoesOnToTheSplash() throws Exception {
        // NO_SWITCH leaves the switch empty and READ_PHONE_STATE is already granted, so no privacy
        // dialog shows and only the two storage permissions are asked for.
        try (AppHost host = new AppHost(new ConfigServer(NO_SWITCH), false)) {
            assertEquals("", HostApplication.privacySwitch);
            shadowOf(host.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();

            assertNull(ShadowDialog.getLatestDialog());
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

            // An answer with one grant and one denial still reaches the splash, and the splash
            // event is recorded as "return/denied".
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

            assertSplashStarted(host, activity);
            assertEquals(List.of("return/denied"), splashEvents);
        }
    }

    @Test
    public void laterLaunchGoesStraightToTheSplash() throws Exception {
        try (AppHost host = new AppHost(new ConfigServer(), true)) {
            // With the preferences an earlier run stored, the start sends no config request.
            assertEquals(0, host.server.getAnswered());
            HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();

            assertNull(ShadowDialog.getLatestDialog());
            assertNull(shadowOf(activity).getLastRequestedPermission());
            assertSplashStarted(host, activity);
            // With no dialog and no permission step, no splash events are recorded either.
            assertTrue(splashEvents.isEmpty());
        }
    }

    /**
     * Waits until the host activity finishes itself, failing after five seconds. It then checks
     * that the started activity is the plug-in's SplashActivity, in the plug-in's package, with
     * launchFromLauncher set.
     */
    private static void assertSplashStarted(AppHost host, HostActivity activity) throws Exception {
        idleUntil(activity::isFinishing);
        Intent splash = shadowOf(host.app).getNextStartedActivity();
        assertEquals("com.elvotro.plugins.crazyidiom", splash.getComponent().getPackageName());
        assertEquals("com.qihoo360.crazyidiom.splash.activity.SplashActivity", splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("launchFromLauncher", false));
    }
}
