/*
 * Fragment that stacks a full-size WebView and a refresh icon in a FrameLayout built in code. The
 * url and the icon's visibility are plain fields set through the setters. They are read once in
 * onCreateView, so changing them later has no effect until the view is created again. Clicking the
 * icon reloads whatever page the WebView is showing.
 */
package com.qihoo360.crazyidiom.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows one web page with an optional refresh button in the bottom corner.
 */
public class WebViewFragment extends Fragment {

    private String url;
    /**
     * Defaults to showing the icon.
     */
    private boolean refreshViewVisible = true;

    /**
     * Both setters may run before the fragment is attached; the values are applied when the view
     * is created.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setRefreshViewVisible(boolean visible) {
        this.refreshViewVisible = visible;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());

        // final so that the click listener below can capture it.
        final WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps link navigation inside this WebView instead of handing it to a browser.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView refreshView = new ImageView(inflater.getContext());
        refreshView.setImageResource(android.R.drawable.ic_menu_rotate);
        refreshView.setVisibility(refreshViewVisible ? View.VISIBLE : View.GONE);
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        // Example: 16 dp at density 2.0 is 32 pixels. The cast truncates, so at density 1.33 it
        // gives 21.
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        // The same margin on all four sides keeps the icon clear of the bottom and end edges.
        params.setMargins(margin, margin, margin, margin);
        root.addView(refreshView, params);

        // Loaded after the icon is added; url holds whatever setUrl stored last.
        webView.loadUrl(url);
        return root;
    }
}
