package com.mivaro.statistics.util;

import android.view.View;

import com.mivaro.statistics.manager.StatisticsManager2;

import java.util.UUID;

/**
 * Helpers of the collection: the session id (one per run of the app), URLs without their query,
 * page names and the debug flag.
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
}
