package com.mivaro.mobile.ucwv.plugin;

import android.content.Intent;

import com.mivaro.mobile.ucwv.SNPluginInterface;
import com.mivaro.mobile.ucwv.SuningWebView;
import com.mivaro.mobile.ucwv.WebviewInterface;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A plug-in that page script calls through the bridge: the PluginManager makes one per service name
 * and hands each call to execute, whose result goes back to the page through the CallbackContext.
 */
public class Plugin {
    /** The web view that the plug-in serves. */
    protected SuningWebView webView;
    protected WebviewInterface mWebviewInterface;
    /** The host of the page; null while the web view has none. */
    protected SNPluginInterface mPluginInterface;
    private String serviceName;

    final void privateInitialize(String serviceName, WebviewInterface webviewInterface, SuningWebView webView,
                                 SNPluginInterface pluginInterface) {
        this.serviceName = serviceName;
        this.mWebviewInterface = webviewInterface;
        this.webView = webView;
        this.mPluginInterface = pluginInterface;
        pluginInitialize();
    }

    /** Called once the plug-in has its web view. */
    protected void pluginInitialize() {
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Runs an action; the arguments come as the JSON text of an array.
     *
     * @return false when the action is not known
     */
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        return execute(action, new JSONArray(rawArgs), callbackContext);
    }

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return execute(action, new Args(args), callbackContext);
    }

    public boolean execute(String action, Args args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onPause(boolean multitasking) {
    }

    public void onResume(boolean multitasking) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onDestroy() {
    }

    /**
     * A message posted to the web view's plug-ins.
     *
     * @return non-null when the plug-in has taken the message
     */
    public Object onMessage(String id, Object data) {
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * @return true when the plug-in handles the URL, so that the web view does not load it
     */
    public boolean onOverrideUrlLoading(String url) {
        return false;
    }
}
