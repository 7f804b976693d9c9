package com.mivaro.statistics.tools;

import android.webkit.WebChromeClient;

/**
 * The statistics hook of a system web view's page callbacks: it shares the web view client's bridge.
 */
public class JSWebChromeClient extends WebChromeClient {
    private SNJavaScriptBridge bridge;

    public void setBridge(SNJavaScriptBridge bridge) {
        this.bridge = bridge;
    }
}
