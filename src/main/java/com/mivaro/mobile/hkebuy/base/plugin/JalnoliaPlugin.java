/*
 * Supplies the APK file name from which PluginBase derives this plugin's keys and paths.
 */
package com.mivaro.mobile.hkebuy.base.plugin;

import android.content.Context;

public class JalnoliaPlugin extends PluginBase {

	public JalnoliaPlugin(Context context) {
		super(context);
	}

	@Override
	public String getFileName() {
		return "libcom_suning_ebuy_jalnolia.apk";
	}
}
