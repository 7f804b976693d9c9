/*
 * Stand-in for the UC web view SDK's com.uc.webview.export.WebResourceRequest: a request of the
 * system web view under com.uc.webview.export.WebView. Only the members the app calls.
 */
package com.uc.webview.export;

import android.net.Uri;

public class WebResourceRequest {
    private final android.webkit.WebResourceRequest mRequest;

    WebResourceRequest(android.webkit.WebResourceRequest request) {
        mRequest = request;
    }

    public Uri getUrl() {
        return mRequest.getUrl();
    }
}
