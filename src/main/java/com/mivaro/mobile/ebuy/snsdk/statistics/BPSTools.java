package com.mivaro.mobile.ebuy.snsdk.statistics;

import android.content.Context;
import android.os.SystemClock;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Business performance statistics: a named business step is started, then ends in success (with
 * its load time) or failure (with url, error code and detail). Results go to the log.
 */
public class BPSTools {

    private static final String TAG = "BPSTools";

    private static final Map<String, Long> START_TIMES = new HashMap<String, Long>();

    public static void start(Context context, String name) {
        synchronized (START_TIMES) {
            START_TIMES.put(name, SystemClock.elapsedRealtime());
        }
    }

    /** A load time below 0 is replaced by the time since start. */
    public static void success(Context context, String name, long loadTime) {
        Long start;
        synchronized (START_TIMES) {
            start = START_TIMES.remove(name);
        }
        if (loadTime < 0 && start != null) {
            loadTime = SystemClock.elapsedRealtime() - start;
        }
        SuningLog.i(TAG, "success : " + name + " , " + loadTime + "ms");
    }

    public static void fail(Context context, String name, String url, String errorCode, String detail) {
        fail(context, name, url, errorCode, detail, false);
    }

    public static void fail(Context context, String name, String url, String errorCode, String detail, boolean isWap) {
        synchronized (START_TIMES) {
            START_TIMES.remove(name);
        }
        SuningLog.w(TAG, "fail : " + name + " , " + url + " , " + errorCode + " , " + detail + (isWap ? " , wap" : ""));
    }
}
