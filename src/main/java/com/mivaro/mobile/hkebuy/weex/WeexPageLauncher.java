/*
 * Opens either a Weex page or a web view page, choosing by AppModeChecker's web mode.
 * openWeexOrWebPage takes both candidate URLs directly, while openPageFromIntent takes the web URL
 * from the incoming intent's "adIdParam1" extra and URL-decodes whichever URL it uses. Both end in
 * openWeexPage, which can be switched off remotely and initializes the Weex engine on first use,
 * or in openWebViewPage. Each public entry returns false when it opened nothing.
 */
package com.mivaro.mobile.hkebuy.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.util.AppModeChecker;
import com.mivaro.mobile.switchs.util.SwitchManager;
import com.mivaro.mobile.weex.WeexInitializer;
import com.taobao.weex.WXSDKEngine;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WeexPageLauncher {
    static String LOG_TAG = "WeexUtils";

    /**
     * In web mode the result is true whenever webPage is non-empty, because the web path reports
     * no failure. In Weex mode it is whatever openWeexPage reports, including false when the
     * remote switch is off.
     */
    public static boolean openWeexOrWebPage(Context context, String weexPage, String webPage){
        boolean handled = true;
        if (AppModeChecker.isWebMode()){
            if (TextUtils.isEmpty(webPage)){
                handled = false;
            }else {
                Intent intent = new Intent();
                openWebViewPage(context, intent, webPage);
            }

        }else {
            if (TextUtils.isEmpty(weexPage)){
                handled = false;
            }else {
                Intent intent = new Intent();
                handled = openWeexPage(context,intent,weexPage);
            }
        }
        return handled;
    }

    /**
     * Returns false for an empty URL or when the "ON_WEEX_A" switch reads "0", compared ignoring
     * case; a missing value defaults to "1", so Weex stays on. Unlike openWebViewPage it adds no
     * FLAG_ACTIVITY_NEW_TASK, so the context is used as given.
     */
    private static boolean openWeexPage(Context context, Intent intent,String mBundleUrl){
        boolean handled = true;
        if (TextUtils.isEmpty(mBundleUrl)) {
            handled = false;
        } else if ("0".equalsIgnoreCase(SwitchManager.getInstance(context).getSwitchValue("ON_WEEX_A", "1"))) {
            handled = false;
        } else {

            // On first use this initializes the engine, registers the app's extensions, then
            // blocks the calling thread for one second before the page activity starts.
            if (!WXSDKEngine.isInitialized()) {
                WeexInitializer.init(SuningApplication.getInstance());

                WXExtends.registerExtends();
                SystemClock.sleep(1000);
            }
            intent.putExtra("bundleUrl", mBundleUrl);
            intent.setClass(context, WXPageActivity.class);
            context.startActivity(intent);
        }
        return handled;
    }

    private static void openWebViewPage(Context context,Intent intent,String targeturl){
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("background", targeturl);
        // Keeps any "webview_source" already on a reused intent, such as one passed to
        // openPageFromIntent, and fills in an empty value only when it is absent.
        if (!intent.hasExtra("webview_source"))
            intent.putExtra("webview_source", "");
        // Starting an activity from a non-Activity context needs a new task, so the flag is added
        // only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Reuses the caller's intent, so its existing extras travel on to the launched activity. Web
     * mode ignores url and returns true after opening the decoded extra. Weex mode uses the extra
     * only for logging.
     */
    public static boolean openPageFromIntent(Context context, Intent intent,String url){
        Bundle bundle = intent.getExtras();
        String weexUrl = null;
        if (bundle != null){
            weexUrl = (String) bundle.get("adIdParam1");
            if (!TextUtils.isEmpty(weexUrl)) {
                SuningLog.i("weex html url "+ weexUrl);
            }
        }
        if (AppModeChecker.isWebMode()){
            String targetUrl = null;
            try {
                if (!TextUtils.isEmpty(weexUrl)) {
                    // Decoding turns escapes and plus signs back into text, e.g. "a%3Db+c" becomes
                    // "a=b c". Every Java platform supports "utf-8", so the catch below does not
                    // fire for this charset.
                    targetUrl = URLDecoder.decode(weexUrl, "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                SuningLog.w(LOG_TAG, e);

            }
            if (TextUtils.isEmpty(targetUrl)) {
                return false;
            } else {
                openWebViewPage(context, intent, targetUrl);
            }
        }else {
            String mBundleUrl = null;
            try {
                if (!TextUtils.isEmpty(url)) {
                    mBundleUrl = URLDecoder.decode(url, "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                SuningLog.w(LOG_TAG, e);
            }

            if (TextUtils.isEmpty(mBundleUrl)) {
                return false;
            } else {
                return openWeexPage(context, intent, mBundleUrl);
            }
        }

        return true;
    }
}
