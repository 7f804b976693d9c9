/*
 * Stand-in for the UC web view SDK's com.uc.webview.export.WebView (the SDK can't be had): a
 * FrameLayout over the system android.webkit.WebView, its core view. Only the members the app
 * calls; loading, history, settings, JavaScript interfaces and the clients go to the system view.
 */
package com.uc.webview.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

public class WebView extends FrameLayout {
    /** The core type of the system web view; this stand-in never switches to another core. */
    public static final int CORE_TYPE_ANDROID = 2;

    private android.webkit.WebView mCoreView;
    private WebSettings mSettings;

    public WebView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // attrs and defStyle go only to the FrameLayout; the core view is built from the context
        // alone.
        mCoreView = new android.webkit.WebView(context);
        addView(mCoreView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mSettings = new WebSettings(mCoreView.getSettings());
    }

    public static int getCoreType() {
        return CORE_TYPE_ANDROID;
    }

    public View getCoreView() {
        return mCoreView;
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public void loadUrl(String url) {
        mCoreView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mCoreView.loadUrl(url, additionalHttpHeaders);
    }

    public void postUrl(String url, byte[] postData) {
        mCoreView.postUrl(url, postData);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mCoreView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void reload() {
        mCoreView.reload();
    }

    public void stopLoading() {
        mCoreView.stopLoading();
    }

    public boolean canGoBack() {
        return mCoreView.canGoBack();
    }

    public void goBack() {
        mCoreView.goBack();
    }

    public void clearCache(boolean includeDiskFiles) {
        mCoreView.clearCache(includeDiskFiles);
    }

    public void clearHistory() {
        mCoreView.clearHistory();
    }

    public String getUrl() {
        return mCoreView.getUrl();
    }

    public String getTitle() {
        return mCoreView.getTitle();
    }

    public WebBackForwardList copyBackForwardList() {
        return WebBackForwardList.of(mCoreView.copyBackForwardList());
    }

    public WebBackForwardList restoreState(Bundle inState) {
        return WebBackForwardList.of(mCoreView.restoreState(inState));
    }

    public void onPause() {
        mCoreView.onPause();
    }

    public void onResume() {
        mCoreView.onResume();
    }

    public void pauseTimers() {
        mCoreView.pauseTimers();
    }

    public void resumeTimers() {
        mCoreView.resumeTimers();
    }

    public void addJavascriptInterface(Object object, String name) {
        mCoreView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        mCoreView.removeJavascriptInterface(name);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        mCoreView.setBackgroundColor(color);
    }

    public void setWebViewClient(final WebViewClient client) {
        if (client == null) {
            // A null client installs a plain system client rather than none, so links keep loading
            // inside the core view.
            mCoreView.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        // Only the seven callbacks below reach the app's client; every other system callback keeps
        // the system default.
        mCoreView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                client.onLoadResource(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                        android.webkit.WebResourceError error) {
                // Errors of subresources and subframes are dropped here; only main-frame failures
                // reach the client, in the four-argument form.
                if (request.isForMainFrame()) {
                    client.onReceivedError(WebView.this, error.getErrorCode(),
                            String.valueOf(error.getDescription()), request.getUrl().toString());
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(android.webkit.WebView view, android.webkit.HttpAuthHandler handler,
                                                  String host, String realm) {
                client.onReceivedHttpAuthRequest(WebView.this, new HttpAuthHandler(handler), host, realm);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler,
                                           SslError error) {
                client.onReceivedSslError(WebView.this, new SslErrorHandler(handler), error);
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                                             android.webkit.WebResourceRequest request) {
                WebResourceResponse response = client.shouldInterceptRequest(WebView.this, new WebResourceRequest(request));
                return response == null ? null : response.toCoreResponse();
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
                // Only the URL reaches the client; the request's method, headers and gesture flag
                // are lost.
                return client.shouldOverrideUrlLoading(WebView.this, request.getUrl().toString());
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        mCoreView.setWebChromeClient(client == null ? null : client.toCoreClient(this));
    }

    public void destroy() {
        coreDestroy();
    }

    /** Destroys the core view; the web view can't load anything afterwards. */
    public void coreDestroy() {
        mCoreView.destroy();
    }
}
