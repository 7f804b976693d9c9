/*
 * Install facts are read once in the constructor into public fields, while the user settings and
 * the first-enter flag go to SuningSP on each get and put, so a change made anywhere is seen by
 * the next read. The device id comes from readDeviceId at the end of construction and is kept in
 * the same preferences, so it stays the same across launches. The life-cycle callbacks do nothing
 * and both serve methods return false, so ServerManager.serve reports false for any operation sent
 * to this service.
 */
package com.mivaro.mobile.service.system;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.service.ServeCallback;
import com.mivaro.mobile.service.SuningService;

import java.io.File;
import java.util.UUID;

/**
 * What the app knows of the device and of its own install (device id, screen, version, channel),
 * and the user's device settings (image mode, notification voice and vibration).
 */
public class DeviceInfoService implements SuningService {

    private static final String TAG = "DeviceInfoService";

    /**
     * Image mode: 1 big images, 2 small images, 3 no images. The network receiver writes the same
     * preference.
     */
    private static final String KEY_IMAGE_MODE = "imageModel";
    /**
     * Holds the device id once it has been chosen; readDeviceId only looks further when it is
     * empty.
     */
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_VOICE = "notice_voice_enabled";
    private static final String KEY_VIBRATE = "notice_vibrate_enabled";
    private static final String KEY_FIRST_ENTER = "first_enter_app";
    /**
     * Used when the manifest has no CHANNEL meta-data or the package lookup fails.
     */
    private static final String DEFAULT_CHANNEL = "100010";

    /**
     * These fields are set in the constructor and not refreshed afterwards.
     */
    public String deviceId;
    public float density;
    public String versionName = "";
    public int versionCode;
    public String channelID = DEFAULT_CHANNEL;
    public String preChannelID;

    private final Context mContext;

    public DeviceInfoService(Context context) {
        // Keeps the application context when there is one, so the service does not hold on to an
        // activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        density = mContext.getResources().getDisplayMetrics().density;
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionName = info.versionName != null ? info.versionName : "";
            versionCode = info.versionCode;
            ApplicationInfo app = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a meta-data value that is not text, such as a number, into a
            // string.
            if (app.metaData != null && app.metaData.get("CHANNEL") != null) {
                channelID = String.valueOf(app.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure versionName stays "", versionCode 0 and channelID the default; the device
            // id is still read below.
            SuningLog.e(TAG, e);
        }
        deviceId = readDeviceId();
    }

    /**
     * The Android id, or else a random id made once and kept.
     */
    private String readDeviceId() {
        String id = SuningSP.getInstance().getPreferencesVal(KEY_DEVICE_ID, "");
        // Sources are tried in order: the stored id, then the Android id, then a random UUID with
        // its hyphens taken out (36 characters down to 32). Whichever is found is stored, so later
        // launches skip the lookup.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            SuningSP.getInstance().putPreferencesVal(KEY_DEVICE_ID, id);
        }
        return id;
    }

    public int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public int getImageMode() {
        // With nothing stored the mode is 1, big images.
        return SuningSP.getInstance().getPreferencesVal(KEY_IMAGE_MODE, 1);
    }

    public void setImageMode(int mode) {
        SuningSP.getInstance().putPreferencesVal(KEY_IMAGE_MODE, mode);
    }

    public boolean isVoiceEnabled() {
        return SuningSP.getInstance().getPreferencesVal(KEY_VOICE, true);
    }

    public void setVoiceEnabled(boolean enabled) {
        SuningSP.getInstance().putPreferencesVal(KEY_VOICE, enabled);
    }

    public boolean isVibrateEnabled() {
        return SuningSP.getInstance().getPreferencesVal(KEY_VIBRATE, true);
    }

    public void setVibrateEnabled(boolean enabled) {
        SuningSP.getInstance().putPreferencesVal(KEY_VIBRATE, enabled);
    }

    /**
     * True until the main screen has been left once.
     */
    public boolean isFirstEnterApp() {
        // Defaults to true; onMainActivityFinish sets it false and nothing here sets it back.
        return SuningSP.getInstance().getPreferencesVal(KEY_FIRST_ENTER, true);
    }

    public void onMainActivityFinish() {
        SuningSP.getInstance().putPreferencesVal(KEY_FIRST_ENTER, false);
    }

    /**
     * The SIM's phone number, or "" when unknown or not permitted.
     */
    public String getPhoneNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // getLine1Number can return null, and throws SecurityException without the needed
            // permission.
            String number = tm != null ? tm.getLine1Number() : null;
            return number != null ? number : "";
        } catch (SecurityException e) {
            SuningLog.e(TAG, e);
            return "";
        }
    }

    /**
     * True when an su binary is on one of the usual paths.
     */
    public boolean isRootSystem() {
        String[] paths = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/xbin/", "/data/local/bin/"};
        // A file named su on any one of the six paths is enough for true.
        for (String path : paths) {
            if (new File(path + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onApplicationExit(Application application) {
    }

    @Override
    public void onApplicationDestroy(Application application) {
    }

    @Override
    public boolean serve(Context context, String operation, Bundle params) {
        return false;
    }

    @Override
    public boolean serve(Context context, String operation, Bundle params, ServeCallback callback) {
        return false;
    }
}
