package com.mivaro.mobile.hkebuy.display.home.view;

import android.view.View;

import com.mivaro.mobile.ucwv.OnReceivedErrorListener;
import com.uc.webview.export.WebView;

/**
 * A page of a HomeBusyWebView failed: marks it and shows the refresh button.
 */
class HomeReceivedErrorListener implements OnReceivedErrorListener {

    private final HomeBusyWebView webView;

    HomeReceivedErrorListener(HomeBusyWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        webView.isError = true;
        webView.mRefreshBtn.setVisibility(View.VISIBLE);
    }
}
