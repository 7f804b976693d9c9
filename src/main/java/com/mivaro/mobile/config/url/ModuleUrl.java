/*
 * Keeps two shared static URLs whose values depend on the environment; each subclass constructor
 * calls initUrl, which overwrites them.
 */
package com.mivaro.mobile.config.url;

import com.mivaro.mobile.config.EnvirManager;

public abstract class ModuleUrl {
	public static String MPCS_SUNING_COM = "";
	public static String FAST_SUNING_COM = "";

	public ModuleUrl() {
		initUrl();
	}

	/**
	 * init the urls of the given environment
	 */
	public static void initEnvironment(String env) {
		// Instances exist only for the constructor's side effect; matching ignores case, and any
		// other env leaves the URLs unchanged.
		if (EnvirManager.ENV.PRD.equalsIgnoreCase(env)) {
			new ModuleUrlPrd();
		} else if (EnvirManager.ENV.PRE.equalsIgnoreCase(env)) {
			new ModuleUrlPre();
		} else if (EnvirManager.ENV.PREXG.equalsIgnoreCase(env)) {
			new ModuleUrlPreXG();
		} else if (EnvirManager.ENV.SIT.equalsIgnoreCase(env)) {
			new ModuleUrlSit();
		}
	}

	/**
	 * init url
	 */
	public abstract void initUrl();
}
