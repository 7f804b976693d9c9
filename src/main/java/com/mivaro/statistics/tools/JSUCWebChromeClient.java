package com.mivaro.statistics.tools;

import com.uc.webview.export.WebChromeClient;

/**
 * The statistics hook of a UC web view's page callbacks: it shares the web view client's bridge.
 */
public class JSUCWebChromeClient extends WebChromeClient {
    private SNJavaScriptBridge bridge;

    public void setBridge(SNJavaScriptBridge bridge) {
        this.bridge = bridge;
    }
}
