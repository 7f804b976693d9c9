package com.mivaro.mobile.ucwv.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin that lets page script clear the cache or history, go back, reroute the volume keys and
 * close the page.
 */
public final class Snapp extends Plugin {
    protected static final String TAG = "SnappApp";
    /**
     * 电话广播
     */
    private BroadcastReceiver telephonyReceiver;
    private boolean hasReciverRegisted = false;

    /**
     * Builds a phone-state receiver that forwards ringing, offhook and idle to the page as
     * "telephone" messages. Any other state value sends nothing.
     */
    private void initTelephonyReceiver() {
        IntentFilter telephoneFilter = new IntentFilter();
        telephoneFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        telephonyReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();

                if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                    if (intent.hasExtra(TelephonyManager.EXTRA_STATE)) {
                        String telephonyState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                        if (telephonyState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                            SuningLog.i(TAG, "Telephone RINGING");
                            webView.postMessage("telephone", "ringing");
                        } else if (telephonyState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                            SuningLog.i(TAG, "Telephone OFFHOOK");
                            webView.postMessage("telephone", "offhook");
                        } else if (telephonyState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                            SuningLog.i(TAG, "Telephone IDLE");
                            webView.postMessage("telephone", "idle");
                        }
                    }
                }
            }
        };
        // Registering needs the host Activity. Without one, the receiver is built but never
        // registered, and hasReciverRegisted stays false.
        Activity activity = mWebviewInterface.getActivity();
        if (null != activity) {
            activity.registerReceiver(telephonyReceiver, telephoneFilter);
            hasReciverRegisted = true;
        }
    }

    @Override
    public void pluginInitialize() {
    }

    /**
     * Executes the request and sends a PluginResult.
     *
     * @param action          tells the plugin what action to perform
     * @param args            JSONArray of arguments for the plugin
     * @param callbackContext the callback used when calling back into JavaScript
     * @return true unless reading the arguments failed
     * @throws JSONException
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        // Unknown actions run nothing but still report OK with an empty message.
        PluginResult pluginResult = null;
        PluginResult.Status status = PluginResult.Status.OK;

        try {
            if (action.equals("clearCache")) {
                clearCache();
            } else if (action.equals("clearHistory")) {
                clearHistory();
            } else if (action.equals("backHistory")) {
                backHistory();
            } else if (action.equals("overrideButton")) {
                // A missing or mistyped argument throws JSONException. The catch below reports
                // JSON_EXCEPTION and returns false.
                overrideButton(args.getString(0), args.getBoolean(1));
            } else if (action.equals("close")) {
                close();
            }

            // Actions only queue work on the UI thread, so OK is sent before that work has run.
            pluginResult = new PluginResult(status, "");
            callbackContext.sendPluginResult(pluginResult);
        } catch (JSONException e) {
            pluginResult = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
            callbackContext.sendPluginResult(pluginResult);
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Go to previous page displayed.
     * This is the same as pressing the backbutton on Android device.
     */
    public void backHistory() {
        // Web view calls are posted to the UI thread. With no Activity the request is dropped
        // quietly, and execute still reports OK.
        Activity activity = mWebviewInterface.getActivity();
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    webView.backHistory();
                }
            });
        }
    }

    /**
     * Clear the resource cache.
     * 快捷清理缓存SDK方法
     */
    public void clearCache() {
        Activity activity = mWebviewInterface.getActivity();
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    webView.clearCache(true);
                }
            });
        }
    }

    /**
     * Clear web history in this web view.
     * 清理web页面历史
     */
    public void clearHistory() {
        Activity activity = mWebviewInterface.getActivity();
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    webView.clearHistory();
                }
            });
        }
    }

    /**
     * Posts a close message to the web view.
     */
    public void close() {
        // Not posted to the UI thread. The "close" message is handled in BusyWebView.onMessage,
        // which finishes the screen.
        webView.postMessage("close", null);
    }

    /**
     * Load the url into the webview.
     *
     * @param url
     * @param props Properties passed on to the web view
     * @throws JSONException
     */
    public void loadUrl(String url, JSONObject props) throws JSONException {
        // Only "wait" must match exactly. "openexternal" and "clearhistory" match in any case. All
        // other non-null values go to showWebPage as params. Example:
        // {"wait":500,"ClearHistory":true,"x":1} waits 500 ms, sets cleartop and passes {x:1}.
        SuningLog.d("App", "App.loadUrl(" + url + "," + props + ")");
        HashMap<String, Object> params = new HashMap<String, Object>();
        int wait = 0;
        boolean cleartop = false;
        boolean openExternal = false;

        // Collect the properties; all other keys are passed on as parameters
        if (props != null) {
            JSONArray keys = props.names();
            for (int i = 0; i < keys.length(); i++) {
                String key = keys.getString(i);
                // If the property is wait, then need to wait that number of msec before loading
                if (key.equals("wait")) {
                    wait = props.getInt(key);
                } else if (key.equalsIgnoreCase("openexternal")) {
                    openExternal = props.getBoolean(key);
                } else if (key.equalsIgnoreCase("clearhistory")) {
                    cleartop = props.getBoolean(key);
                } else {
                    Object value = props.get(key);
                    if (value != null) {
                        params.put(key, value);
                    }
                }
            }
        }

        // If wait property, then delay loading
        if (wait > 0) {
            try {
                // Object.wait needs this object's monitor, hence the synchronized block. It blocks
                // the calling thread for up to wait ms.
                synchronized (this) {
                    this.wait(wait);
                }
            } catch (InterruptedException e) {
                // An interrupt only cuts the delay short. The page still loads.
                SuningLog.e(TAG, e);
            }
        }

        webView.showWebPage(url, openExternal, cleartop, params);
    }

    /**
     * Override default volume button behavior.
     * If overridden, the volume events are passed to JS.
     */
    public void overrideButton(String button, boolean override) {
        // The warning is logged for every call, even when the button is neither volumeup nor
        // volumedown and nothing changes.
        SuningLog.i("App", "WARNING: Volume Button Default Behavior will be overridden.  The volume event will be fired!");
        if (button.equals("volumeup")) {
            this.webView.setButtonPlumbedToJs(KeyEvent.KEYCODE_VOLUME_UP, override);
        } else if (button.equals("volumedown")) {
            this.webView.setButtonPlumbedToJs(KeyEvent.KEYCODE_VOLUME_DOWN, override);
        }
    }
}
