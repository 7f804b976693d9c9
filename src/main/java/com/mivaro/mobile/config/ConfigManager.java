/*
 * Process-wide facade over one EnvirManager: the eagerly created instance forwards environment
 * setup, listener registration and the environment and debug queries to it. Until initEnvironment
 * runs, getEnv reports prd and getDebugEnv reports false.
 */
package com.mivaro.mobile.config;

import android.content.Context;

/**
 * Config
 */
public class ConfigManager{
    private static ConfigManager instance = new ConfigManager();
    private EnvirManager mEnvirManager;

    private ConfigManager() {
        mEnvirManager = new EnvirManager();
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * get debug model environment
     */
    public boolean getDebugEnv() {
        return mEnvirManager.getDebugEnv();
    }

    /**
     * get service environment
     */
    public String getEnv() {
        return mEnvirManager.getServiceEnv();
    }

    /**
     * init environment
     */
    public void initEnvironment(Context context) {
        mEnvirManager.initEnvironment(context);
    }

    /**
     * register listener
     */
    public void registerEnvInitListener(IEnvInitListener envInitListener) {
        mEnvirManager.registerEnvInitListener(envInitListener);
    }
}
