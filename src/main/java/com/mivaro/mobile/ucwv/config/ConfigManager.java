package com.mivaro.mobile.ucwv.config;

import android.text.TextUtils;

import com.mivaro.mobile.ucwv.SuningWebView;
import com.mivaro.mobile.ucwv.ui.PluginExposeManager;
import com.uc.webview.export.WebSettings;

/**
 * The settings of the app's web views.
 */
public class ConfigManager {

    /**
     * Turns on what the pages and their plug-ins need (script, DOM storage, database) and marks the
     * user agent with the app: the mark set through PluginExposeManager.setSelfishUA, else the app's
     * version code.
     */
    public static void initWebViewSettings(SuningWebView webView, int versionCode) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        String appMark = PluginExposeManager.getSelfishUA();
        if (TextUtils.isEmpty(appMark)) {
            appMark = ";HKSNEBUY-APP " + versionCode + ";";
        }
        settings.setUserAgentString(settings.getUserAgentString() + appMark);
    }

    /** Lets the web view load images again (after a page that blocked them). */
    public static void resetImageSetting(SuningWebView webView) {
        webView.resetImageSetting();
    }
}
