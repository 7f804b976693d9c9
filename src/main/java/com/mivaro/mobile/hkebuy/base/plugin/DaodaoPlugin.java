/*
 * Supplies the APK file name from which PluginBase derives this plugin's keys and paths.
 */
package com.mivaro.mobile.hkebuy.base.plugin;

import android.content.Context;

public class DaodaoPlugin extends PluginBase {
	public DaodaoPlugin(Context context) {
		super(context);
	}

	@Override
	public String getFileName() {
		return "libcom_suning_ebuy_daodao.apk";
	}
}
