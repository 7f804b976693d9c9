package com.mivaro.odin;

import android.content.Context;

/**
 * The device's comprehensive information kept for the session (its own preferences).
 */
public class Odin {

    private static final String PREFERENCE_NAME = "odin";

    /**
     * Clears what is kept.
     */
    public static void clearOdin(Context context) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
