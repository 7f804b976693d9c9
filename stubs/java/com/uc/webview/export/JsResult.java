/*
 * Stand-in for the UC web view SDK's com.uc.webview.export.JsResult: the answer to a page's
 * JavaScript dialog, handed on to the system web view's JsResult. Only the members the app calls.
 */
package com.uc.webview.export;

public class JsResult {
    private final android.webkit.JsResult mResult;

    JsResult(android.webkit.JsResult result) {
        mResult = result;
    }

    public void confirm() {
        mResult.confirm();
    }

    public void cancel() {
        mResult.cancel();
    }
}
