/*
 * Stand-in for the UC web view SDK's com.uc.webview.export.SslErrorHandler: answers an SSL error of
 * the system web view. Only the members the app calls.
 */
package com.uc.webview.export;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler mHandler;

    SslErrorHandler(android.webkit.SslErrorHandler handler) {
        mHandler = handler;
    }

    public void proceed() {
        mHandler.proceed();
    }

    public void cancel() {
        mHandler.cancel();
    }
}
