/*
 * Fills both shared URLs for prd when ModuleUrl.initEnvironment constructs it.
 */
package com.mivaro.mobile.config.url;

public class ModuleUrlPrd extends ModuleUrl {

	@Override
	public void initUrl() {
		MPCS_SUNING_COM = "http://mpcs.example/";
		FAST_SUNING_COM = "https://fast.example/";
	}

}
