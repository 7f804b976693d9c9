/*
 * Wraps one private SharedPreferences file in a lazily created singleton: init stores a context
 * and drops any existing instance, and getInstance builds the instance on first use, throwing if
 * init never ran. Every put writes through apply, and every typed get falls back to the default
 * when the key holds a value of another type. Objects go through Java serialization and are kept
 * as Base64 text, so getPreferencesObj reads back only what putPreferencesObj wrote.
 */
package com.mivaro.mobile.ebuy.snsdk.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's preferences: plain values, and Serializable objects kept as Base64 text. init must be
 * called when the application is created.
 */
public class SuningSP {

    private static final String SP_NAME = "SuningSP";

    private static SuningSP sInstance;

    private static Context sContext;

    private SharedPreferences mPreferences;

    private SuningSP(Context context) {
        mPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // The application context is preferred so the singleton does not hold on to an activity; a
        // context whose getApplicationContext is null is kept as given.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Clearing the instance makes the next getInstance rebuild it from the new context.
        sInstance = null;
    }

    public static synchronized SuningSP getInstance() {
        if (sInstance == null) {
            if (sContext == null) {
                // Failing here, with a hint, points at the missing init call instead of a later
                // failure inside getSharedPreferences.
                throw new NullPointerException("do you forget to call SuningSP.init when your application create ?");
            }
            sInstance = new SuningSP(sContext);
        }
        return sInstance;
    }

    public void putPreferencesVal(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    public void putPreferencesVal(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void putPreferencesVal(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public void putPreferencesVal(String key, float value) {
        mPreferences.edit().putFloat(key, value).apply();
    }

    public void putPreferencesVal(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * A value stored under the key with another type gives the default.
     */
    public String getPreferencesVal(String key, String defValue) {
        try {
            return mPreferences.getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public int getPreferencesVal(String key, int defValue) {
        try {
            return mPreferences.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public long getPreferencesVal(String key, long defValue) {
        try {
            return mPreferences.getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public float getPreferencesVal(String key, float defValue) {
        try {
            return mPreferences.getFloat(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public boolean getPreferencesVal(String key, boolean defValue) {
        try {
            return mPreferences.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /**
     * Keeps a Serializable object under the key; null (or an object that can't be serialized)
     * removes it.
     */
    public void putPreferencesObj(String key, Object obj) {
        // instanceof is false for null as well, so null takes this branch and removes the key.
        if (!(obj instanceof Serializable)) {
            removeSP(key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            // Closing flushes the object stream's buffered bytes, which must happen before
            // toByteArray reads them.
            out.close();
            // NO_WRAP keeps the text on one line; getPreferencesObj decodes with the same flag.
            mPreferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            SuningLog.e(this, e);
            // On a serialization failure the key is removed rather than left holding the previous
            // object.
            removeSP(key);
        }
    }

    public void putObject(String key, Object obj) {
        putPreferencesObj(key, obj);
    }

    /**
     * The object kept by putPreferencesObj, or null when there is none or it can't be read back.
     */
    public Object getPreferencesObj(String key) {
        // An absent key and a key holding a non-string value both reach the empty default here,
        // and so both give null.
        String text = getPreferencesVal(key, "");
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                // The stream is closed whether readObject returns or throws.
                in.close();
            }
        } catch (Exception e) {
            SuningLog.e(this, e);
            return null;
        }
    }

    public void removeSP(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
