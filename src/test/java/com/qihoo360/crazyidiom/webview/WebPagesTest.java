package com.qihoo360.crazyidiom.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.qihoo360.crazyidiom.common.keys.NewspaperKeys;
import com.qihoo360.utils.DeviceInfo;
import com.qihoo360.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Opens WebViewActivity with a url and one extra; gives its page: WebView, refresh view. */
    private ViewGroup openWebView(String key, boolean value) {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", "https://a.example/").putExtra(key, value);
        return (ViewGroup) Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().webFragment.getView();
    }

    @Test
    public void webViewActivityShowsTheUrlAndItsRefreshViewReloads() {
        ViewGroup page = openWebView("light_status_bar", true);
        assertEquals(R.id.layout_web, ((View) page.getParent()).getId());
        WebView webView = (WebView) page.getChildAt(0);
        assertEquals("https://a.example/", shadowOf(webView).getLastLoadedUrl());
        page.getChildAt(1).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                page.getRootView().getSystemUiVisibility());

        page = openWebView("refresh_view_visibility", false);
        assertEquals(View.GONE, page.getChildAt(1).getVisibility());
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                page.getRootView().getSystemUiVisibility());
    }

    private static WebView page(LifeNewsActivity activity) {
        return (WebView) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    private static void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
    }

    @Test
    public void lifeNewsShowsItsPageOverTheLockScreenAndScrollsIt() {
        String url = "https://news.example/today?title=Morning";
        LifeNewsActivity activity = Robolectric.buildActivity(LifeNewsActivity.class,
                new Intent(app, LifeNewsActivity.class).putExtra("url", url).putExtra("title", true)
                        .putExtra("webpg", "morning")).setup().get();
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertEquals("Morning", activity.getPageTitle());
        WebView webView = page(activity);
        assertEquals(url + "&showTitleBar=&needScrollBack=&webpg=morning&from=&channel=&m="
                        + DeviceInfo.getM(activity) + "&m2=" + DeviceInfo.getM2() + "&plugin_vc=7",
                shadowOf(webView).getLastLoadedUrl());

        // An upward drag over the page is taken by the container and scrolls the page down.
        View container = activity.findViewById(R.id.fragment_container);
        touch(container, MotionEvent.ACTION_DOWN, 300);
        touch(container, MotionEvent.ACTION_MOVE, 200);
        touch(container, MotionEvent.ACTION_MOVE, 50);
        assertEquals(150, webView.getScrollY());
        activity.findViewById(R.id.img_web_icon_go_top).performClick();
        assertEquals(0, webView.getScrollY());
    }

    @Test
    public void untitledLifeNewsUsesTheDefaultPageCountsOpensAndResetsTheGuideType() {
        String guide = NewspaperKeys.NEWSPAPER_GUIDE_RE_TYPE_KEY;
        PrefUtils.put("SP_LOCKSCREE_OPENNUM", 2);
        PrefUtils.putInt("FILE_NEWSPAPER", app, guide, 3);
        ActivityController<LifeNewsActivity> controller = Robolectric.buildActivity(
                LifeNewsActivity.class, new Intent(app, LifeNewsActivity.class)).setup();
        LifeNewsActivity activity = controller.get();
        assertTrue(shadowOf(page(activity)).getLastLoadedUrl().startsWith(
                "https://news-app.example/html/client/fakebag/news/index.html?showTitleBar=&"));
        assertEquals(app.getString(R.string.is_loading), activity.getPageTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.img_web_icon_go_top).getVisibility());
        assertEquals(3, PrefUtils.get("SP_LOCKSCREE_OPENNUM", 0));
        assertEquals(-1, PrefUtils.getInt("FILE_NEWSPAPER", app, guide, 0));

        PrefUtils.putInt("FILE_NEWSPAPER", app, guide, 0);
        controller.newIntent(new Intent(app, LifeNewsActivity.class).putExtra("from", 1));
        assertEquals(-1, PrefUtils.getInt("FILE_NEWSPAPER", app, guide, 0));

        controller.pause().stop();
        assertEquals(true, ReflectionHelpers.getStaticField(LifeNewsState.class, "stopped"));
    }
}
