/*
 * Fills both shared URLs for pre when ModuleUrl.initEnvironment constructs it.
 */
package com.mivaro.mobile.config.url;

public class ModuleUrlPre extends ModuleUrl {

	@Override
	public void initUrl() {
		MPCS_SUNING_COM = "http://mpcspre.example/";
		FAST_SUNING_COM = "https://fastpre.example/";
	}
}
