/*
 * Stand-in for the UC web view SDK's com.uc.webview.export.HttpAuthHandler: answers an HTTP
 * authentication request of the system web view. Only the members the app calls.
 */
package com.uc.webview.export;

public class HttpAuthHandler {
    private final android.webkit.HttpAuthHandler mHandler;

    HttpAuthHandler(android.webkit.HttpAuthHandler handler) {
        mHandler = handler;
    }

    public void proceed(String username, String password) {
        mHandler.proceed(username, password);
    }

    public void cancel() {
        mHandler.cancel();
    }
}
