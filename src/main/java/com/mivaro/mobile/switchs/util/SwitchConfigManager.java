/*
 * One instance is made on the first getInstance call. It reads straight from the preferences,
 * while writes gather in a single editor until saveSwitchConfigPreference commits them, so a value
 * put but not saved is not yet readable.
 */
package com.mivaro.mobile.switchs.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Switch configurations: one JSON text or value per name, fetched by SwitchConfigTask and kept in
 * their own preferences. putString collects changes and saveSwitchConfigPreference writes them.
 */
public class SwitchConfigManager {

    private static final String PREFERENCE_NAME = "switch_config_preference";

    /**
     * Built from the first context passed in; later contexts are ignored.
     */
    private static SwitchConfigManager instance;

    private final SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    private SwitchConfigManager(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPreferences = app.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SwitchConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new SwitchConfigManager(context);
        }
        return instance;
    }

    /**
     * The kept value, or "" when there is none.
     */
    public String getSwitchValue(String name) {
        return getSwitchValue(name, "");
    }

    public String getSwitchValue(String name, String defaultValue) {
        return mPreferences.getString(name, defaultValue);
    }

    public synchronized void putString(String name, String value) {
        if (mEditor == null) {
            // The editor is made on the first put after a save or clear and shared by later puts.
            mEditor = mPreferences.edit();
        }
        mEditor.putString(name, value);
    }

    public synchronized void saveSwitchConfigPreference() {
        if (mEditor != null) {
            // commit writes on the calling thread; clearing the editor makes the next put start a
            // fresh one.
            mEditor.commit();
            mEditor = null;
        }
    }

    public synchronized void clearSwitchConfigPreference() {
        // Unsaved puts are dropped before the stored values are wiped.
        mEditor = null;
        mPreferences.edit().clear().commit();
    }
}
