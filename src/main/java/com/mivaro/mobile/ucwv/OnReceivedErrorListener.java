package com.mivaro.mobile.ucwv;

import com.uc.webview.export.WebView;

/**
 * Told when a page of a SuningWebView fails to load.
 */
public interface OnReceivedErrorListener {

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
