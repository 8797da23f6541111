/*
 * Hosts a WebViewFragment in a full-screen activity and takes the page URL and the refresh-view
 * visibility from intent extras.
 */
package com.qihoo360.crazyidiom.webview;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.qihoo360.crazyidiom.activity.BaseActivity;

/**
 * 封装了一层WebViewFragment 可以便于配置 activity级别的webview页面的配置
 */
public class WebViewActivity extends BaseActivity {

    protected WebViewFragment webFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean statusBarIsDark = intent.getBooleanExtra("light_status_bar", false);
        // From API 23, a true light_status_bar gives a light status bar with dark icons, while
        // false keeps a stable fullscreen layout. Either way the status bar is transparent and
        // content draws under it.
        if (Build.VERSION.SDK_INT >= 23) { // M以上
            getWindow().getDecorView().setSystemUiVisibility(statusBarIsDark ?
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN :
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.webview_aty);

        WebViewHelper.init(this);

        webFragment = new WebViewFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_web, webFragment).commitAllowingStateLoss();
        // The URL is set on the fragment object right after the commit is queued; a null extra is
        // passed through unchanged.
        webFragment.setUrl(getIntent().getStringExtra("url"));

        // The refresh view is shown unless the extra is explicitly false.
        final boolean refreshViewVisibility = getIntent().getBooleanExtra("refresh_view_visibility", true);
        webFragment.setRefreshViewVisible(refreshViewVisibility);
    }
}
