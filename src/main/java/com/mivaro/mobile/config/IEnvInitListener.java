package com.mivaro.mobile.config;

/**
 * Called with the environment value, possibly more than once, while EnvirManager's lock is held.
 */
public interface IEnvInitListener {
	/**
	 * listener after environment variables set
	 */
	void initEnv(String env);
}
