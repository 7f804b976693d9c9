/*
 * Starts the store buy activity from a dynamically loaded plugin. It sets the plugin package and
 * activity class on the given DLIntent and asks DLPluginManager to launch them from the named
 * plugin APK. A null intent does nothing.
 */
package com.mivaro.mobile.hkebuy.util;

import android.content.Context;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;

public class StoreDynamicLauncher {
    public static void launchStoreBuy(Context context, DLIntent dLIntent) {
        if (dLIntent != null) {
            // Overwrites any plugin package or class already set on the intent.
            dLIntent.setPluginPackage("com.mivaro.mobile.ebuy.store");
            dLIntent.setPluginClass("com.mivaro.mobile.ebuy.store.stores.ui.StoreBuyActivity");
            DLPluginManager.getInstance(context).launchPlugin(context, dLIntent, "libcom_suning_ebuy_store.apk");
        }
    }
}
