package com.mivaro.mobile.utils;

import android.os.Build;

import com.mivaro.fpinterface.DeviceFpInter;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;

import java.util.UUID;

/**
 * The device fingerprint token (dfpToken) that requests carry for the server's risk checks. It is
 * made once, kept in the preferences, and made anew when the server rejects it (updateToken).
 */
public class DeviceFpManager {

    private static final String KEY_TOKEN = "dfp_token";

    private static String sToken;

    public interface IDeviceFpCallback {
        void fpInterSucc(DeviceFpInter fpInterFace);

        void fpInterFail(String errMsg);
    }

    public static synchronized String getToken() {
        if (sToken == null) {
            sToken = SuningSP.getInstance().getPreferencesVal(KEY_TOKEN, "");
            if (sToken.length() == 0) {
                updateToken();
            }
        }
        return sToken;
    }

    /**
     * Makes a new token from the device's model and a random part, and keeps it.
     */
    public static synchronized void updateToken() {
        String device = Build.BRAND + "|" + Build.MODEL + "|" + Build.FINGERPRINT;
        sToken = SNEncryptionUtil.getMD5Str(device) + UUID.randomUUID().toString().replace("-", "");
        SuningSP.getInstance().putPreferencesVal(KEY_TOKEN, sToken);
    }

    /**
     * Hands the callback the JavaScript interface through which web pages read the token.
     */
    public static void getDeviceFpInter(IDeviceFpCallback callback) {
        if (callback != null) {
            callback.fpInterSucc(new DeviceFpInter());
        }
    }
}
