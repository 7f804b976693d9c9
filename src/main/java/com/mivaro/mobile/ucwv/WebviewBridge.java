package com.mivaro.mobile.ucwv;

import com.mivaro.mobile.ucwv.plugin.PluginManager;

/**
 * The bridge between page script and the plug-ins: calls go to the PluginManager, results come back
 * through the NativeToJsMessageQueue.
 */
public class WebviewBridge {
    private final PluginManager pluginManager;
    private final NativeToJsMessageQueue jsMessageQueue;

    public WebviewBridge(PluginManager pluginManager, NativeToJsMessageQueue jsMessageQueue) {
        this.pluginManager = pluginManager;
        this.jsMessageQueue = jsMessageQueue;
    }

    public void jsExec(String service, String action, String callbackId, String arguments) {
        pluginManager.exec(service, action, callbackId, arguments);
    }

    public NativeToJsMessageQueue getMessageQueue() {
        return jsMessageQueue;
    }
}
