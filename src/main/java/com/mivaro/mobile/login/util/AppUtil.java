/*
 * Static helpers used around login: price formatting, email and password-strength checks, string
 * resources, device and network identifiers read from the login environment, the app's version
 * code and a random request id. Nothing is kept between calls.
 */
package com.mivaro.mobile.login.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mivaro.mmds.MmdsCollector.PageType;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginEnvironment;
import com.mivaro.mobile.utils.DeviceFpManager;
import com.mivaro.service.ebuy.mmds.MmUtils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用程序工具
 *
 */
public class AppUtil {

    /**
     * Null or empty input returns "0". Anything else is parsed as a double and shown with two
     * decimals: "12.5" gives "12.50" and "3" gives "3.00". Non-numeric text makes
     * Double.parseDouble throw NumberFormatException.
     */
    public static String formatPrice(String price) {
        if (price == null || "".equals(price)) {
            return "0";
        }
        DecimalFormat priceDf = new DecimalFormat("##0.00");
        double myprice = Double.parseDouble(price);
        return priceDf.format(myprice);
    }

    /**
     * 邮箱判断
     *
     * @param email
     * @return 正确返回true，错误返回false
     */
    public static boolean isValidEmail(String email) {

        // The local part is alphanumeric runs joined by dots, underscores or hyphens. After the @
        // come 1 to 63 domain labels and a final alphanumeric label.
        String strPattern = "^[A-Za-z0-9]+([._\\-]*[A-Za-z0-9])*@([A-Za-z0-9]+[-A-Za-z0-9]*[A-Za-z0-9]+.){1,63}[A-Za-z0-9]+$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 密码强度规则
     */
    public static boolean isStrongPassword(String passwordString) {
        // Counts how many of three classes are present: digit, letter and a listed symbol. The
        // password passes when at least two are present and every character is in the allowed set.
        // "abc123" scores 2 and passes, "abcdef" scores 1 and fails, and "abc 123" fails because a
        // space is not allowed.
        boolean naerror = false;
        int counter = 0;
        Pattern p_number = Pattern.compile("\\d");
        Matcher m_number = p_number.matcher(passwordString);
        if (m_number.find()) {
            counter = counter + 1;
        }
        Pattern p_letter = Pattern.compile("[a-zA-Z]");
        Matcher m_letter = p_letter.matcher(passwordString);
        if (m_letter.find()) {
            counter = counter + 1;
        }
        int allow_symbol_check = 0;
        char[] pwdchar = passwordString.toCharArray();
        String inputreg_allow_symbol = "[-\\da-zA-Z`=\"\\[\\],./~!@#$%^&*()_+|:]+";
        Pattern p_allow_symbol = Pattern.compile(inputreg_allow_symbol);
        // Each character is tested on its own, so a single disallowed character fails the whole
        // password.
        for (int i = 0; i < pwdchar.length; i++) {
            Matcher m_allow_symbol = p_allow_symbol.matcher(String.valueOf(pwdchar[i]));
            if (!m_allow_symbol.find()) {
                allow_symbol_check = 1;
            }
        }
        String sPat = "[-`=\"\\[\\],./~!@#$%^&*()_+|:]+";   // 校验密码中是否有特殊字符的正则表达式
        if (Pattern.compile(sPat).matcher(passwordString).find()) {
            counter = counter + 1;
        }

        if (allow_symbol_check == 0 && counter >= 2) {
            naerror = true;
        }

        return naerror;
    }

    /**
     * 获取string值
     */
    public static String getStringRes(int stringId) {
        return LoginEnvironment.getApplication().getResources().getString(stringId);
    }

    public static String getIpAddress() {
        return LoginEnvironment.getInstance().getNetConnectService().getIpAddress();
    }

    /**
     * 获取deviceToken
     */
    public static String getDeviceToken() {
        return DeviceFpManager.getToken();
    }

    /**
     * 获取deviceFingerprint
     */
    public static String getDeviceFingerprint(PageType login) {
        return MmUtils.getMMParam(LoginEnvironment.getApplication(), login);
    }

    /**
     * 获取versionCode
     */
    public static String getVersionCode(Context context) {
        // versionCode is turned into a string. On NameNotFoundException the method logs and
        // returns an empty string.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            SuningLog.i("NameNotFoundException");
        }
        return "";
    }

    /**
     * 生成requestId
     */
    public static String generateRequestId() {
        // Builds "SRS-", then the current epoch milliseconds, then "-" and ten random digits. Each
        // digit is (int)(Math.random()*10), which gives 0–9, and leading zeros are kept because
        // the key is built as text.
        long time = new Date().getTime();
        String key = "";
        for (int i = 0; i < 10; i++) {
            key = key + String.valueOf((int) (Math.random() * 10));
        }
        return "SRS-" + time + "-" + key;
    }


}
