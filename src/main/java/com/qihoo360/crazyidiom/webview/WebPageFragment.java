/*
 * Fragment that builds a WebView with JavaScript enabled in code and loads the url stored in its
 * arguments. It also gives the hosting screen helpers for scrolling and for back presses.
 * newInstance must be used, so that onCreateView finds the url argument. The helpers all act on
 * the WebView created there.
 */
package com.qihoo360.crazyidiom.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A full-screen web page whose vertical drags are handled by the parent layout and passed on
 * through onParentScroll.
 */
public class WebPageFragment extends Fragment {

    /**
     * Key of the url inside the fragment arguments; newInstance writes it and onCreateView reads
     * it.
     */
    private static final String ARG_URL = "url";

    /**
     * Null until onCreateView runs. onParentScroll and scrollToTop use it directly, while
     * handleBackPressed checks it for null.
     */
    private WebView webView;

    /**
     * The page itself only needs the url; the other values are not read here.
     */
    public static WebPageFragment newInstance(String url, String pageKey, String extra,
            boolean extraFlag, boolean showTitle, boolean useSonic) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        WebPageFragment fragment = new WebPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps link navigation inside this WebView, so back can return through the history.
        webView.setWebViewClient(new WebViewClient());
        // The url comes from the arguments set in newInstance.
        webView.loadUrl(getArguments().getString(ARG_URL));
        return webView;
    }

    /**
     * Scrolls the page so its content follows the parent's drag: translationY is the finger's
     * movement in pixels since the previous report, positive downwards. The page never scrolls
     * above its top.
     */
    public void onParentScroll(int translationY) {
        // Example: with scrollY 100, a translationY of 30 (finger moved down) gives 70. A
        // translationY of 150 gives -50, which is clamped to 0.
        webView.scrollTo(webView.getScrollX(), Math.max(0, webView.getScrollY() - translationY));
    }

    public void scrollToTop() {
        // Keeps the horizontal offset and resets only the vertical one.
        webView.scrollTo(webView.getScrollX(), 0);
    }

    /**
     * Goes back in the page history when possible.
     *
     * @return true if the WebView went back, false if there was no page to go back to
     */
    public boolean handleBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
