/*
 * Stores and reads login cookies through the SuningSP preference singleton. saveCookiesNew
 * encrypts the three login values with AesCodec before writing them. getCookiesNew reads and
 * decrypts them into a Bundle, and clearCookies overwrites them with empty strings. The empty
 * string stands for no value on both sides: encrypt writes it for null or empty input, and decrypt
 * returns it without calling AesCodec.
 */
package com.mivaro.service.ebuy.service.user.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.crypto.AesCodec;

/**
 * 保存登录 cookie，供下次启动自动登录。ids_r_me、TGC、authId 以 AES 加密后存入偏好；tradeMA 与 rolloutLdc
 * 明文存入 tradeMACookie、rolloutLdcCookie，由 UserService 直接读取。
 */
public class CookieKeeper {

    /**
     * Keep these key names as they are: values saved under a different name are not read back.
     */
    private static final String KEY_IDRME = "idrmeNewCookie";
    private static final String KEY_TGC = "tgcNewCookie";
    private static final String KEY_AUTH_ID = "authIdNewCookie";
    private static final String KEY_TRADE_MA = "tradeMACookie";
    private static final String KEY_ROLLOUT_LDC = "rolloutLdcCookie";

    /**
     * 空值存为空串；tradeMA、rolloutLdc 为空时保留原值。
     */
    public static void saveCookiesNew(String idrme, String tgc, String authId, String tradeMA,
            String rolloutLdc) {
        SuningSP sp = SuningSP.getInstance();
        // The three login values are written on every save, so passing null or empty erases the
        // stored one.
        sp.putPreferencesVal(KEY_IDRME, encrypt(idrme));
        sp.putPreferencesVal(KEY_TGC, encrypt(tgc));
        sp.putPreferencesVal(KEY_AUTH_ID, encrypt(authId));
        if (!TextUtils.isEmpty(tradeMA)) {
            sp.putPreferencesVal(KEY_TRADE_MA, tradeMA);
        }
        if (!TextUtils.isEmpty(rolloutLdc)) {
            sp.putPreferencesVal(KEY_ROLLOUT_LDC, rolloutLdc);
        }
    }

    /**
     * 读出保存的 cookie：键 idrme、tgc、authId；无法解密的值读作空串。
     */
    public static Bundle getCookiesNew() {
        SuningSP sp = SuningSP.getInstance();
        Bundle bundle = new Bundle();
        bundle.putString("idrme", decrypt(sp.getPreferencesVal(KEY_IDRME, "")));
        bundle.putString("tgc", decrypt(sp.getPreferencesVal(KEY_TGC, "")));
        bundle.putString("authId", decrypt(sp.getPreferencesVal(KEY_AUTH_ID, "")));
        return bundle;
    }

    /**
     * 清除登录 cookie（ids_r_me、TGC、authId），tradeMA 与 rolloutLdc 留着。
     */
    public static void clearCookies() {
        SuningSP sp = SuningSP.getInstance();
        // Clearing writes empty strings rather than removing keys; getCookiesNew reads them back
        // as empty without decrypting.
        sp.putPreferencesVal(KEY_IDRME, "");
        sp.putPreferencesVal(KEY_TGC, "");
        sp.putPreferencesVal(KEY_AUTH_ID, "");
    }

    private static String encrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return AesCodec.encrypt(value);
    }

    private static String decrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return AesCodec.decrypt(value);
        } catch (SecurityException e) {
            SuningLog.e("CookieKeeper", e);
            return "";
        }
    }
}
