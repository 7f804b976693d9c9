/*
 * Gives PluginBase the APK file name that drives this plugin's app id, preferences and install
 * paths.
 */
package com.mivaro.mobile.hkebuy.base.plugin;

import android.content.Context;

public class HaigouPlugin extends PluginBase {

    public HaigouPlugin(Context context) {
        super(context);
    }

    @Override
    public String getFileName() {
        return "libcom_suning_ebuy_haigou.apk";
    }
}
