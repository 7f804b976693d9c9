/*
 * Thin wrapper over android.util.Log that checks the shared logEnabled flag on every call and
 * drops null messages or throwables. Overloads without a tag argument log under the fixed tag,
 * while those taking an Object get their tag from getTag.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import android.util.Log;

/**
 * <p><b>SuningLog.java</b></p>
 * <p> 日志类
 */
public class SuningLog {
    /**
     * Public and mutable; every method reads it at call time, so setting it to false silences all
     * later calls.
     */
    public static boolean logEnabled = true;

    private static final String TAG = "SuningLog";

    /**
     * Resolves a tag: null gives the default tag, a String is used as the tag itself, and anything
     * else gives its simple class name; for example d("showMessage", msg) logs under
     * "showMessage", while an object of class HomeActivity logs under "HomeActivity".
     */
    private static String getTag(Object obj) {
        if (null == obj) {
            return TAG;
        }
        String className = obj.getClass().getSimpleName();
        if ("String".equals(className)) {
            return obj.toString();
        }
        return className;
    }

    public static void d(String msg) {
        if (logEnabled && null != msg) {
            Log.d(TAG, msg);
        }
    }

    public static void d(Object cls, String msg) {
        if (logEnabled && null != msg) {
            Log.d(getTag(cls), msg);
        }
    }

    public static void w(String msg) {
        if (logEnabled && null != msg) {
            Log.w(TAG, msg);
        }
    }

    public static void w(Object cls, String msg) {
        if (logEnabled && null != msg) {
            Log.w(getTag(cls), msg);
        }
    }

    public static void w(Object cls, Throwable throwable) {
        if (logEnabled && null != throwable) {
            Log.w(getTag(cls), throwable.getMessage(), throwable);
        }
    }

    public static void e(String msg) {
        if (logEnabled && null != msg) {
            Log.e(TAG, msg);
        }
    }

    public static void e(Object cls, String msg) {
        if (logEnabled && null != msg) {
            Log.e(getTag(cls), msg);
        }
    }

    public static void e(Object cls, Throwable throwable) {
        if (logEnabled && null != throwable) {
            Log.e(getTag(cls), throwable.getMessage(), throwable);
        }
    }

    public static void v(String msg) {
        if (logEnabled && null != msg) {
            Log.v(TAG, msg);
        }
    }

    public static void v(Object cls, String msg) {
        if (logEnabled && null != msg) {
            Log.v(getTag(cls), msg);
        }
    }

    public static void i(String msg) {
        if (logEnabled && null != msg) {
            Log.i(TAG, msg);
        }
    }

    public static void i(Object cls, String msg) {
        if (logEnabled && null != msg) {
            Log.i(getTag(cls), msg);
        }
    }
}
