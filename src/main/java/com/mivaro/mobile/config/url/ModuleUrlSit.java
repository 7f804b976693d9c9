/*
 * Fills both shared URLs for sit when ModuleUrl.initEnvironment constructs it.
 */
package com.mivaro.mobile.config.url;

public class ModuleUrlSit extends ModuleUrl {

	@Override
	public void initUrl() {
		MPCS_SUNING_COM = "http://mpcssit.example/";
		FAST_SUNING_COM = "https://fastsit.example/";
	}
}
