package com.mivaro.mobile.ebuy.snsdk.statistics;

import android.webkit.WebView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * Loads a url into a WebView, noting the load in the log.
 */
public class WebviewStatisticsUtils {

    public static void loadUrl(WebView webView, String url) {
        if (webView == null) {
            return;
        }
        SuningLog.d("WebviewStatisticsUtils", "loadUrl : " + url);
        webView.loadUrl(url);
    }
}
