package com.mivaro.mobile.weex;

import android.app.Application;

import com.taobao.weex.WXSDKEngine;

/**
 * Starts the Weex engine for the app, once.
 */
public class WeexInitializer {

    private WeexInitializer() {
    }

    public static synchronized void init(Application application) {
        if (!WXSDKEngine.isInitialized()) {
            WXSDKEngine.initialize(application);
        }
    }
}
