/*
 * Names the APK file that PluginBase turns into this plugin's app id, preference keys and paths.
 */
package com.mivaro.mobile.hkebuy.base.plugin;

import android.content.Context;

/**
 * Cshop插件对象
 *
 */
public class CShopPlugin extends PluginBase {

    public CShopPlugin(Context context) {
        super(context);
    }

    @Override
    public String getFileName() {
        return "libcom_suning_ebuy_cshop.apk";
    }

}
