package com.mivaro.statistics;

import android.view.View;

import com.mivaro.statistics.beans.HttpInformationEntry;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The network acceleration service (MAA). Its acceleration proxy is not part of this build: no
 * proxy is set, web views load their pages directly, connections and calls go the plain way.
 */
public class MAAService {

    private MAAService() {
    }

    /** Called before a web view loads url; without an acceleration proxy there is none to set. */
    public static void setProxyForWebView(View webView, String url) {
    }

    /** The connection to url (through proxy, when given); the acceleration would take it over. */
    public static URLConnection getURLConnectionByMaa(URL url, Proxy proxy, HttpInformationEntry entry)
            throws IOException {
        return proxy == null ? url.openConnection() : url.openConnection(proxy);
    }

    /** Whether conn is one of the acceleration's: without it, none is. */
    public static boolean isMAAUseConn(URLConnection conn) {
        return false;
    }

    /** The call of request on client; the acceleration would run it. */
    public static Call newCall(OkHttpClient client, Request request) {
        return client.newCall(request);
    }
}
