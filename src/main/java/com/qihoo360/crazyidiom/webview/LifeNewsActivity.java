/*
 * Shows a web page in a fragment over the lock screen and builds the page address from intent
 * extras. onCreate resolves the URL and appends query parameters from the extras and device info.
 * It then picks a title, adds the fragment, and wires scroll, back and go-top events to it.
 * Finally it records the open time and count in preferences and reports a page show. onNewIntent
 * only updates the from value and may reset a stored guide type, and getPageTitle returns the
 * resolved title.
 */
package com.qihoo360.crazyidiom.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.qihoo360.crazyidiom.activity.ResumeSafeActivity;
import com.qihoo360.crazyidiom.common.keys.NewspaperKeys;
import com.qihoo360.crazyidiom.common.levels.ActivityHelper;
import com.qihoo360.crazyidiom.stat.StatFacade;
import com.qihoo360.utils.DeviceInfo;
import com.qihoo360.utils.PrefUtils;
import com.qihoo360.utils.TimeUtils;
import com.qihoo360.widget.layout.InterceptFrameLayout;

public class LifeNewsActivity extends ResumeSafeActivity {

    private WebPageFragment webFragment;
    private boolean showTitle;
    private String pageTitle;
    private InterceptFrameLayout interceptLayout;
    private int from = 0;

    /**
     * Static flag that is set on every resume and never cleared in this class, so it stays true
     * for the rest of the process once any instance has resumed.
     */
    public static boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before the content view so the window can show over the keyguard.
        setWindowFlags();
        setContentView(R.layout.life_news);
        PrefUtils.put("SP_LOCKSCREE_OPEN_TIME", TimeUtils.currentTime());
        String url = "https://news-app.example/html/client/fakebag/news/index.html";
        Intent intent = getIntent();
        if (intent != null) {
            // An empty or missing url extra falls back to the default address; with no intent at
            // all the default is kept and from stays 0.
            url = intent.getStringExtra("url");
            if (TextUtils.isEmpty(url)) {
                url = "https://news-app.example/html/client/fakebag/news/index.html";
            }

            from = intent.getIntExtra("from", 0);
            showTitle = intent.getBooleanExtra("title", false);
        }

        url = appendQueryParams(intent, url);

        String queryTitle;
        try {
            // If parsing the URL throws, onCreate returns before any fragment or listener is set
            // up, leaving only the bare layout.
            queryTitle = Uri.parse(url).getQueryParameter("title");
        } catch (UnsupportedOperationException | NullPointerException e) {
            return;
        }
        pageTitle = resolveTitle(intent, queryTitle);

        boolean useSonic = getIntent().getBooleanExtra("USE_SONIC", false);
        webFragment = WebPageFragment.newInstance(url, getPageKey(intent), "", false, showTitle, useSonic);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, webFragment).commitAllowingStateLoss();
        interceptLayout = findViewById(R.id.fragment_container);
        // The container reports scroll offsets, and they are passed straight to the fragment.
        interceptLayout.setScrollListener(new InterceptFrameLayout.ScrollListener() {
            @Override
            public void onScroll(int translationY) {
                webFragment.onParentScroll(translationY);
            }
        });

        try {
            ActivityHelper.register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resets the stored guide type to -1 each time the page is created.
        PrefUtils.putInt("FILE_NEWSPAPER", this, NewspaperKeys.NEWSPAPER_GUIDE_RE_TYPE_KEY, -1);

        ImageView imgGoTop = findViewById(R.id.img_web_icon_go_top);
        imgGoTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webFragment.scrollToTop();
            }
        });

        if(showTitle){
            imgGoTop.setVisibility(View.VISIBLE);
        }else {
            // Without a title bar, the go-top button is hidden and the stored open count is
            // incremented, for example from 3 to 4.
            int num = (int) PrefUtils.get("SP_LOCKSCREE_OPENNUM", 0);
            PrefUtils.put("SP_LOCKSCREE_OPENNUM",++num);
            imgGoTop.setVisibility(View.GONE);
        }

        StatFacade.sendPageShow(getClass().getName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            from = intent.getIntExtra("from", 0);
            // Only a from value of 1 touches the guide type, and only a stored 0 is reset to -1;
            // other values are left alone.
            if (from == 1) {
                int type = PrefUtils.getInt("FILE_NEWSPAPER", this, NewspaperKeys.NEWSPAPER_GUIDE_RE_TYPE_KEY, -1);
                if (type == 0) {
                    PrefUtils.putInt("FILE_NEWSPAPER", this, NewspaperKeys.NEWSPAPER_GUIDE_RE_TYPE_KEY, -1);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        LifeNewsState.setStopped(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The fragment is told only after the default back handling has run.
        if (webFragment != null) {
            webFragment.handleBackPressed();
        }
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void reportShowSuccess() {
        StatFacade.sendCleanLockPop("show_suc", null);
    }

    public void reportShowFail() {
        StatFacade.sendCleanLockPop("show_fail", null);
    }

    private String resolveTitle(Intent intent, String queryTitle) {
        // The title query parameter wins; an empty or missing one falls back to the loading
        // string.
        if (!TextUtils.isEmpty(queryTitle)) {
            return queryTitle;
        }
        return getResources().getString(R.string.is_loading);
    }

    private String appendQueryParams(Intent intent, String url) {
        if (intent == null || TextUtils.isEmpty(url)) {
            return url;
        }

        try {
            // Each value is empty when its extra is missing, so the URL gets parameters such as
            // webpg= with nothing after them. The local from is a string read and does not change
            // the field.
            String showTitleBar = getIntentString(intent, "showTitleBar");
            String needScrollBack = getIntentString(intent, "needScrollBack");
            String webpg = getIntentString(intent, "webpg");
            String from = getIntentString(intent, "from");
            String channel = getIntentString(intent, "channel");

            StringBuilder builder = new StringBuilder(url);
            // Uses & when the URL already has a query, so a?x=1 becomes a?x=1&showTitleBar=...,
            // while a plain a becomes a?showTitleBar=....
            String separator = url.contains("?") ? "&" : "?";
            builder.append(separator).append("showTitleBar=").append(showTitleBar)
                    .append("&needScrollBack=").append(needScrollBack)
                    .append("&webpg=").append(webpg)
                    .append("&from=").append(from)
                    .append("&channel=").append(channel)
                    .append("&m=").append(DeviceInfo.getM(this))
                    .append("&m2=").append(DeviceInfo.getM2())
                    .append("&plugin_vc=7");
            return builder.toString();
        } catch (Throwable t) {
            t.printStackTrace();
            return url;
        }
    }

    private String getIntentString(Intent intent, String key) {
        if (intent == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            String value = intent.getStringExtra(key);
            // A missing extra and the literal text null both become an empty string.
            if (value == null || "null".equals(value)) {
                return "";
            }
            return value;
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }

    private String getPageKey(Intent intent) {
        String pageKey = getIntentString(intent, "webpg");
        if (!TextUtils.isEmpty(pageKey)) {
            return pageKey;
        }
        // Used as the fragment's page key when no webpg extra is given.
        return "life_news";
    }

    private void setWindowFlags() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }
}
