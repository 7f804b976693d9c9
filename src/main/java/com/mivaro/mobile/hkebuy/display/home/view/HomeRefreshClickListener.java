package com.mivaro.mobile.hkebuy.display.home.view;

import android.view.View;

/**
 * The refresh button of a HomeBusyWebView: loads its last url again.
 */
class HomeRefreshClickListener implements View.OnClickListener {

    private final HomeBusyWebView webView;

    HomeRefreshClickListener(HomeBusyWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onClick(View v) {
        webView.isError = false;
        webView.mRefreshBtn.setVisibility(View.GONE);
        webView.loadAnimUrl(webView.loadUrl);
    }
}
