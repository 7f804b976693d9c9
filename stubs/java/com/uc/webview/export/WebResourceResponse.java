/*
 * Stand-in for the UC web view SDK's com.uc.webview.export.WebResourceResponse: a response that the
 * app gives in place of a network load, handed on to the system web view. Only the members the app calls.
 */
package com.uc.webview.export;

import java.io.InputStream;

public class WebResourceResponse {
    private final String mMimeType;
    private final String mEncoding;
    private final InputStream mData;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        mMimeType = mimeType;
        mEncoding = encoding;
        mData = data;
    }

    android.webkit.WebResourceResponse toCoreResponse() {
        return new android.webkit.WebResourceResponse(mMimeType, mEncoding, mData);
    }
}
