/*
 * Writes the collection's debug and timing lines to the Android log, checking the debug flag on
 * each call.
 */
package com.mivaro.statistics.util;

import android.util.Log;

/**
 * The collection's log, written only in debug (StatUtils.isDebug).
 */
public class Logger {

    private static final String TAG = "SNStatistics";

    private Logger() {
    }

    public static void log(String msg) {
        if (StatUtils.isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void printStackTrace(Throwable e) {
        if (StatUtils.isDebug()) {
            Log.w(TAG, e);
        }
    }

    /**
     * Timing lines use the tag with "-timing" added, so they can be filtered apart from the rest.
     */
    public static void logTiming(String msg) {
        if (StatUtils.isDebug()) {
            Log.d(TAG + "-timing", msg);
        }
    }
}
