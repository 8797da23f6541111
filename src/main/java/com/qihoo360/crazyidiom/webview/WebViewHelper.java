/*
 * Applies the process-wide WebView debugging switch from FeatureFlags before a page builds its
 * WebView.
 */
package com.qihoo360.crazyidiom.webview;

import android.app.Activity;
import android.webkit.WebView;

import com.qihoo360.utils.FeatureFlags;

/**
 * Process-wide WebView setup, run by pages before they create a WebView.
 */
public class WebViewHelper {

    /**
     * Lets debug builds inspect their pages from desktop Chrome.
     */
    public static void init(Activity activity) {
        // A static setting, so it affects every WebView in the process, not only this activity's.
        WebView.setWebContentsDebuggingEnabled(FeatureFlags.isDebug());
    }
}
