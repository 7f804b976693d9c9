package com.mivaro.mobile.ucwv;

import com.uc.webview.export.WebView;

/**
 * Told of each page load of a SuningWebView; each method returns true when it has handled the event
 * itself (no loading view shown or hidden, no redirect handled by the plug-ins).
 */
public interface OnPageLoadListener {

    boolean onBeforePageLoad(WebView view, String url);

    boolean onAfterPageLoad(WebView view, String url);

    boolean handleRedirect(WebView view, String url);
}
