package com.mivaro.mobile.hkebuy.base.plugin.loader;

import android.content.Context;

import com.mivaro.mobile.hkebuy.base.plugin.PluginBase;

import java.io.File;

/**
 * Makes a plug-in ready to load: reports whether its apk is installed in the plug-ins folder.
 */
public class PluginLoader {

    public interface LoadCallback {
        /** true when the plug-in's apk is in place. */
        void onResult(boolean isSucc);
    }

    private final Context context;
    private final PluginBase plugin;

    public PluginLoader(Context context, PluginBase plugin) {
        this.context = context;
        this.plugin = plugin;
    }

    public void requestPlugin(LoadCallback callback) {
        boolean installed = new File(plugin.getPluginPath()).exists();
        if (callback != null) {
            callback.onResult(installed);
        }
    }
}
