package com.mivaro.fpinterface;

import android.webkit.JavascriptInterface;

import com.mivaro.mobile.utils.DeviceFpManager;

/**
 * The device fingerprint as a web page sees it (added to a web view as a JavaScript interface).
 */
public class DeviceFpInter {

    @JavascriptInterface
    public String getToken() {
        return DeviceFpManager.getToken();
    }
}
