/*
 * Reads and writes boolean flags in the "pushedMsgs" SharedPreferences file of the application
 * context, opening it in MODE_MULTI_PROCESS on every call.
 */
package com.mivaro.mobile.hkebuy.base.host.push.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaro.mobile.hkebuy.SuningApplication;

public class PushedMsgStore {
    public static final String PUSHED_MSG = "pushedMsgs";

    public static boolean readFlag(String key, boolean flag) {
        SharedPreferences pref = SuningApplication.getInstance().getApplicationContext().getSharedPreferences(PUSHED_MSG, Context.MODE_MULTI_PROCESS);
        // Returns the passed flag as the default when the key has never been written.
        return pref.getBoolean(key, flag);
    }

    public static void writeFlag(String key, boolean flag) {
        SharedPreferences.Editor editor = SuningApplication.getInstance().getApplicationContext().getSharedPreferences(PUSHED_MSG, Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean(key, flag);
        // apply updates the in-memory values at once and writes to disk asynchronously, so a
        // readFlag right after in this process already sees the new value.
        editor.apply();
    }
}
