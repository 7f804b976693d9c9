package com.mivaro.mobile.switchs.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * The app's switches: a value (and, for some, a page url) per switch name, fetched from the
 * server by SwitchTask and kept in their own preferences. putString collects changes and
 * saveSwitchPreference writes them.
 */
public class SwitchManager {

    private static final String PREFERENCE_NAME = "switch_preference";
    /** A switch's url is kept under its name with this suffix. */
    public static final String URL_SUFFIX = "_url";

    private static SwitchManager instance;

    private final Context mContext;
    private final SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    private SwitchManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SwitchManager getInstance(Context context) {
        if (instance == null) {
            instance = new SwitchManager(context);
        }
        return instance;
    }

    public String getSwitchValue(String switchName, String defaultValue) {
        return mPreferences.getString(switchName, defaultValue);
    }

    /**
     * The url that came with the switch, or "".
     */
    public String getSwitchUrl(String switchName) {
        return mPreferences.getString(switchName + URL_SUFFIX, "");
    }

    public synchronized void putString(String switchName, String value) {
        if (mEditor == null) {
            mEditor = mPreferences.edit();
        }
        mEditor.putString(switchName, value);
    }

    public synchronized void saveSwitchPreference() {
        if (mEditor != null) {
            mEditor.commit();
            mEditor = null;
        }
    }

    public synchronized void clearSwitchPreference() {
        mEditor = null;
        mPreferences.edit().clear().commit();
    }

    /**
     * The app's version name, which switches that concern one version compare with.
     */
    public String getEbuyVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
