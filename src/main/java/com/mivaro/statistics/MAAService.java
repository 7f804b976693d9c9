package com.mivaro.statistics;

import android.view.View;

/**
 * The network acceleration service (MAA). Its acceleration proxy is not part of this build: no
 * proxy is set, web views load their pages directly.
 */
public class MAAService {

    private MAAService() {
    }

    /** Called before a web view loads url; without an acceleration proxy there is none to set. */
    public static void setProxyForWebView(View webView, String url) {
    }
}
