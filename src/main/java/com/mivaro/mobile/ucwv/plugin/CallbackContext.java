/*
 * Wraps the callback id of one page call. Plug-ins answer through success or error, which build a
 * PluginResult and pass it with the id to the web view's sendPluginResult.
 */
package com.mivaro.mobile.ucwv.plugin;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ucwv.SuningWebView;

import org.json.JSONObject;

/**
 * Answers one plug-in call: its result goes back to the page's callback. A call is answered once;
 * later results are dropped.
 */
public class CallbackContext {
    private static final String TAG = "CallbackContext";
    private final String callbackId;
    private final SuningWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, SuningWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public boolean isFinished() {
        return finished;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        // The check and the mark run under the lock, so two threads answering at once send only
        // once; the send itself runs outside the lock.
        synchronized (this) {
            // A second answer is only logged, with its encoded message, and then dropped.
            if (finished) {
                SuningLog.w(TAG, "Attempted to send a second callback for ID: " + callbackId
                        + "\nResult was: " + pluginResult.getMessage());
                return;
            }
            finished = true;
        }
        webView.sendPluginResult(pluginResult, callbackId);
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    /**
     * The number itself is the message; for example, error(3) gives the page the message 3 with
     * status ERROR.
     */
    public void error(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
