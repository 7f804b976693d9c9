/*
 * Extends Volley's HurlStack so each HttpURLConnection is opened through an optional URL filter
 * and a pluggable connector, with redirects left to the caller. Each instance owns a
 * SuningCookieManager that accepts all cookies and installs it as the process-wide default
 * CookieHandler on construction. In debug mode HTTPS connections use SuningTrustManager's socket
 * factory and a hostname verifier that logs before delegating.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HurlStack;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 网络请求相关
 */
public class SuningHurlStack extends HurlStack {

    /**
     * Accepts all cookies; constructing another stack replaces the default handler with that
     * stack's manager.
     */
    private CookieManager mCookieManager = new SuningCookieManager(null, CookiePolicy.ACCEPT_ALL);

    protected HurlConnector mHurlConnector;
    protected RequestListener mRequestListener;
    protected UrlFilter mUrlFilter;

    public SuningHurlStack() {
        // The debug flag is read here once for the base class's socket factory; null leaves
        // HurlStack's default.
        super(null, VolleyLog.DEBUG ? SuningTrustManager.getSocketFactory() : null);
        CookieHandler.setDefault(mCookieManager);
    }

    /**
     * Applies the filter first so both the connector and the fallback see the rewritten URL; a
     * connector that returns null falls back to URL.openConnection.
     */
    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        if (mUrlFilter != null) {
            url = mUrlFilter.performFiltering(url);
        }

        HttpURLConnection connection = null;
        if (mHurlConnector != null) {
            connection = mHurlConnector.openConnection(url);
        }
        if (connection == null) {
            connection = (HttpURLConnection) url.openConnection();
        }

        // Leaves 3xx responses to Volley instead of following them inside the connection.
        connection.setInstanceFollowRedirects(false);

        // Checked on every connection, so changing the debug flag later changes HTTPS handling
        // even though the constructor's factory stays fixed.
        if (VolleyLog.DEBUG && "https".equals(url.getProtocol())) {
            HttpsURLConnection urlConnection = (HttpsURLConnection) connection;
            urlConnection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    SuningLog.w("SuningHurlStack.createConnection", "HostnameVerifier : " + hostname);
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
            urlConnection.setSSLSocketFactory(SuningTrustManager.getSocketFactory());
        }

        return connection;
    }

    protected CookieManager getCookieManager() {
        return mCookieManager;
    }

    CookieStore getCookieStore() {
        return mCookieManager.getCookieStore();
    }

    public final UrlFilter getUrlFilter() {
        return mUrlFilter;
    }

    public void setHurlConnector(HurlConnector hurlConnector) {
        mHurlConnector = hurlConnector;
    }

    public void setRequestListener(RequestListener listener) {
        mRequestListener = listener;
    }

    public void setUrlFilter(UrlFilter filter) {
        mUrlFilter = filter;
    }

    public interface UrlFilter {
        URL performFiltering(URL url);
    }

}
