package com.mivaro.mobile.ucwv.plugin;

import android.content.Intent;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ucwv.SNPluginInterface;
import com.mivaro.mobile.ucwv.SuningWebView;
import com.mivaro.mobile.ucwv.WebviewInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The plug-ins of one web view: their entries by service name, and the plug-ins made from them on
 * first use. Each page load (init) starts the page with new plug-ins.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";
    private final SuningWebView webView;
    private final WebviewInterface webviewInterface;
    private final Map<String, PluginEntry> entries = new LinkedHashMap<String, PluginEntry>();
    private final Map<String, Plugin> pluginMap = new LinkedHashMap<String, Plugin>();
    private SNPluginInterface pluginInterface;

    public PluginManager(SuningWebView webView, WebviewInterface webviewInterface, List<PluginEntry> pluginEntries) {
        this.webView = webView;
        this.webviewInterface = webviewInterface;
        for (PluginEntry entry : pluginEntries) {
            entries.put(entry.service, entry);
        }
    }

    /** Drops the plug-ins of the last page; the next call makes them anew. */
    public void init() {
        onPause(false);
        onDestroy();
        synchronized (pluginMap) {
            pluginMap.clear();
        }
    }

    public void addService(String service, String className) {
        entries.put(service, new PluginEntry(service, className));
    }

    public void setPluginInterface(SNPluginInterface pluginInterface) {
        this.pluginInterface = pluginInterface;
        for (Plugin plugin : plugins()) {
            plugin.mPluginInterface = pluginInterface;
        }
    }

    /**
     * The plug-in of a service, made on first use; null when no plug-in has that name or its class
     * can't be made.
     */
    public Plugin getPlugin(String service) {
        synchronized (pluginMap) {
            Plugin plugin = pluginMap.get(service);
            if (plugin != null) {
                return plugin;
            }
            PluginEntry entry = entries.get(service);
            if (entry == null) {
                return null;
            }
            try {
                plugin = (Plugin) Class.forName(entry.pluginClass).newInstance();
            } catch (Exception e) {
                SuningLog.e(TAG, e);
                return null;
            }
            pluginMap.put(service, plugin);
            plugin.privateInitialize(service, webviewInterface, webView, pluginInterface);
            return plugin;
        }
    }

    /**
     * Runs a call of page script: the plug-in of the service runs the action, and its result goes to
     * the callback. An unknown service, an unknown action and bad arguments are answered with their
     * error status.
     */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        Plugin plugin = getPlugin(service);
        if (plugin == null) {
            SuningLog.d(TAG, "exec() call to unknown plugin: " + service);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try {
            if (!plugin.execute(action, rawArgs, callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        } catch (Exception e) {
            SuningLog.e(TAG, e);
            callbackContext.error(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Asks every plug-in whether it handles the URL that the page goes to.
     */
    public boolean onOverrideUrlLoading(String url) {
        List<String> services = new ArrayList<String>(entries.keySet());
        for (String service : services) {
            Plugin plugin = getPlugin(service);
            if (plugin != null && plugin.onOverrideUrlLoading(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts a message to the plug-ins; the first one that answers takes it, else the web view does.
     */
    public Object postMessage(String id, Object data) {
        for (Plugin plugin : plugins()) {
            Object answer = plugin.onMessage(id, data);
            if (answer != null) {
                return answer;
            }
        }
        return webviewInterface.onMessage(id, data);
    }

    public void onPause(boolean multitasking) {
        for (Plugin plugin : plugins()) {
            plugin.onPause(multitasking);
        }
    }

    public void onResume(boolean multitasking) {
        for (Plugin plugin : plugins()) {
            plugin.onResume(multitasking);
        }
    }

    public void onNewIntent(Intent intent) {
        for (Plugin plugin : plugins()) {
            plugin.onNewIntent(intent);
        }
    }

    public void onDestroy() {
        for (Plugin plugin : plugins()) {
            plugin.onDestroy();
        }
    }

    private List<Plugin> plugins() {
        synchronized (pluginMap) {
            return new ArrayList<Plugin>(pluginMap.values());
        }
    }
}
