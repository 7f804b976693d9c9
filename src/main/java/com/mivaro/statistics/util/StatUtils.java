package com.mivaro.statistics.util;

import android.view.View;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.control.SdkSwitch;
import com.mivaro.statistics.manager.StatisticsManager2;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.net.URLConnection;
import java.util.UUID;

import okhttp3.OkHttpClient;

/**
 * Helpers of the collection: the session id (one per run of the app), URLs without their query,
 * page names, the debug flag, the clock, the trace header of requests and the statistics' OkHttp
 * clients.
 */
public class StatUtils {

    private static final String SESSION_ID = UUID.randomUUID().toString();

    private StatUtils() {
    }

    public static String getSessionId() {
        return SESSION_ID;
    }

    /** The URL without its query and fragment ("" for none). */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /** The page a web view is shown in: the class name of its activity (its context). */
    public static String getPageName(View webView) {
        return webView.getContext().getClass().getName();
    }

    public static boolean isDebug() {
        return StatisticsManager2.getInstance().getConfig().debug;
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** Gives the request a new trace id (header snTraceId), unless the collection is off. */
    public static void addTraceHeader(URLConnection conn) {
        if (conn == null || SdkSwitch.isDisabled()) {
            return;
        }
        conn.setRequestProperty("snTraceId", UUID.randomUUID().toString().replace("-", ""));
    }

    /**
     * The client with the statistics' interceptors and event listener (SNInstrumentation.build);
     * the client itself while the collection is off or when it has them already.
     */
    public static OkHttpClient wrapClient(OkHttpClient client) {
        if (SdkSwitch.isDisabled() || client.interceptors().contains(TrafficInterceptor.INSTANCE)) {
            return client;
        }
        return SNInstrumentation.build(client.newBuilder());
    }

    /** Writes the lookup of a request's host (its time and the address found) to the timing log. */
    public static void reportDns(HttpInformationEntry entry) {
        Logger.logTiming("dns " + entry.requestHostUrl + " -> " + entry.serverIP + " in "
                + (entry.dnsEnd - entry.dnsStart) + " ms");
    }
}
