/*
 * Supplies the APK file name that PluginBase uses for this plugin's keys and paths.
 */
package com.mivaro.mobile.hkebuy.base.plugin;

import android.content.Context;

public class ZonePlugin extends PluginBase {

	public ZonePlugin(Context context) {
		super(context);
	}

	@Override
	public String getFileName() {
		return "libcom_suning_ebuy_zone.apk";
	}
}
