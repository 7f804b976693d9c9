package com.mivaro.statistics.tools;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The statistics hook of a system web view (see SNInstrumentation.setWebViewListener): it exposes
 * an SNJavaScriptBridge to the pages, through which their collection script hands in its data, and
 * tells whether the current page has finished loading.
 */
public class JSWebViewClient extends WebViewClient {
    private SNJavaScriptBridge bridge;
    private boolean pageLoadFinished;

    /** Exposes a bridge for the page of pageName in the web view. */
    public void init(WebView webView, String pageName) {
        bridge = new SNJavaScriptBridge(pageName);
        webView.addJavascriptInterface(bridge, JSUCWebViewClient.BRIDGE_NAME);
    }

    public SNJavaScriptBridge getBridge() {
        return bridge;
    }

    public boolean isPageLoadFinished() {
        return pageLoadFinished;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        pageLoadFinished = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        pageLoadFinished = true;
    }
}
