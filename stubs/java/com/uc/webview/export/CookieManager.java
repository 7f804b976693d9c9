/*
 * Stand-in for the UC web view SDK's com.uc.webview.export.CookieManager: the system web view's
 * android.webkit.CookieManager. Only the members the app calls.
 */
package com.uc.webview.export;

public class CookieManager {
    private static CookieManager sInstance;

    public static synchronized CookieManager getInstance() {
        if (sInstance == null) {
            sInstance = new CookieManager();
        }
        return sInstance;
    }

    public void setAcceptCookie(boolean accept) {
        android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
    }

    public void setAcceptThirdPartyCookies(WebView webview, boolean accept) {
        android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(
                (android.webkit.WebView) webview.getCoreView(), accept);
    }
}
