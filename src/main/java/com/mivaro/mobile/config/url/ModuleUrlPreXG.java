/*
 * Fills both shared URLs for prexg when ModuleUrl.initEnvironment constructs it.
 */
package com.mivaro.mobile.config.url;

public class ModuleUrlPreXG extends ModuleUrl {

	@Override
	public void initUrl() {
		MPCS_SUNING_COM = "http://mpcsxgpre.example/";
		FAST_SUNING_COM = "https://mxgpre.example/";
	}
}
