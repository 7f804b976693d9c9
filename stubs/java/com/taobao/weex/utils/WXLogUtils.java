/*
 * Stand-in for Weex's com.taobao.weex.utils.WXLogUtils: the engine's log.
 */
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    private static final String TAG = "weex";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
