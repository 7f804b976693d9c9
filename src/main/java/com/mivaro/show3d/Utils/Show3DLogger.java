/*
 * Thin wrappers over android.util.Log that use the "Show3D" tag when no tag or a null tag is
 * given.
 */
package com.mivaro.show3d.Utils;

import android.util.Log;

/**
 * The 3D show's log, under the tag "Show3D" unless a tag is given.
 */
public class Show3DLogger {
    private static final String TAG = "Show3D";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null", so a null message still gets
        // logged.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        Log.i(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Throwable throwable) {
        Log.d(tag == null ? TAG : tag, String.valueOf(msg), throwable);
    }

    public static void info(String tag, String msg) {
        Log.i(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
