package com.mivaro.mobile.ucwv;

/**
 * The object that page script reaches as window._snappNative: its exec calls a plug-in, e.g.
 * _snappNative.exec("BaseApi", "getClientInfo", "BaseApi1", "[]"); the answer comes back as
 * snapp.callbackFromNative(callbackId, ...) (see NativeToJsMessageQueue).
 */
public class ExposedJsApi {
    private final WebviewBridge bridge;

    public ExposedJsApi(WebviewBridge bridge) {
        this.bridge = bridge;
    }

    @android.webkit.JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void exec(String service, String action, String callbackId, String arguments) {
        bridge.jsExec(service, action, callbackId, arguments);
    }
}
