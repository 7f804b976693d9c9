package com.mivaro.sastatistics.tools;

import android.util.Log;

/**
 * The statistics' log; it writes only when debug is enabled (StatisticsProcessor.enableDebug).
 */
public class StatLogger {

    public static boolean enabled = false;

    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
