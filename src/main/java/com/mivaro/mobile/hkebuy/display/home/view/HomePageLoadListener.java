package com.mivaro.mobile.hkebuy.display.home.view;

import android.view.View;

import com.mivaro.mobile.ucwv.OnPageLoadListener;
import com.uc.webview.export.WebView;

/**
 * Page loads of a HomeBusyWebView: the refresh button is hidden once a page has loaded without
 * error. Nothing is handled here, so the web view's own handling goes on.
 */
class HomePageLoadListener implements OnPageLoadListener {

    private final HomeBusyWebView webView;

    HomePageLoadListener(HomeBusyWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onBeforePageLoad(WebView view, String url) {
        return false;
    }

    @Override
    public boolean onAfterPageLoad(WebView view, String url) {
        if (!webView.isError) {
            webView.mRefreshBtn.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public boolean handleRedirect(WebView view, String url) {
        return false;
    }
}
