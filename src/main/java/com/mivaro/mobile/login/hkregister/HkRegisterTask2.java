/*
 * Sends the HK registration request. It gathers account, device and verification fields,
 * RSA-encrypts the alias name and password with a key pair chosen by environment, and signs the
 * transaction number. It then maps the server's reply code to a numeric client code with a
 * localized message. getRequestBody reads the constructor values and the device helpers on each
 * call, so nothing is cached between calls. On success the returned customer number is also stored
 * in shared preferences.
 */
package com.mivaro.mobile.login.hkregister;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mmds.MmdsCollector.PageType;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginEnvironment;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.util.AppUtil;
import com.mivaro.mobile.utils.DeviceFpManager;
import com.mivaro.mobile.utils.SNEncryptionUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HkRegisterTask2 extends SuningJsonTask {
    private String aliasName;
    private String email;
    private String plainPassword;
    private String smsCode;
    private String transNo;
    private Context context;
    private String imgCode;
    private String uuid;
    /**
     * Fixed values sent as channel, terminal and scene; channel is also part of the signed string.
     */
    private String channel = "208000202042";
    private String terminal = "APP";
    private String scene = "REG_HK_APP";

    /**
     * imgCode and uuid are set to empty strings here; context is used only to read the app version
     * when the body is built.
     */
    public HkRegisterTask2(String aliasName, String plainPassword, String sms, String email, String transNo, Context context) {
        this.aliasName = aliasName;
        this.plainPassword = plainPassword;
        this.smsCode = sms;
        this.imgCode = "";
        this.uuid = "";
        this.email = email;
        this.transNo = transNo;
        this.context = context;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        // These stay empty strings if encryption or signing throws, and are still added at the
        // end, so the request always carries aliasName, password and sign keys.
        String retEncryptPassword = "";
        String retEncryptAliasName = "";
        String sign = "";
        params.add(new BasicNameValuePair("channel", channel));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("terminal", terminal));
        params.add(new BasicNameValuePair("custSource", "257000000260"));
        // The device fingerprint token and the register-page fingerprint are fetched fresh on
        // every call.
        params.add(new BasicNameValuePair("dfpToken", DeviceFpManager.getToken()));
        params.add(new BasicNameValuePair("detect", AppUtil.getDeviceFingerprint(PageType.REGISTER)));
        params.add(new BasicNameValuePair("appCode", "YOUR_APP_CODE"));
        params.add(new BasicNameValuePair("appVersion", AppUtil.getVersionCode(context)));
        // transNo is optional: a null or empty value leaves the key out instead of sending it
        // blank. smsCode below follows the same rule.
        if (!TextUtils.isEmpty(transNo)) {
            params.add(new BasicNameValuePair("transNo", transNo));
        }

        // ip and deviceId are sent together or not at all; if either helper returns empty, neither
        // key is added.
        if (!TextUtils.isEmpty(AppUtil.getIpAddress()) && !TextUtils.isEmpty(AppUtil.getDeviceToken())) {
            params.add(new BasicNameValuePair("ip", AppUtil.getIpAddress()));
            params.add(new BasicNameValuePair("deviceId", AppUtil.getDeviceToken()));
        }
        if (!TextUtils.isEmpty(smsCode)) {
            params.add(new BasicNameValuePair("smsCode", smsCode));
        }
        params.add(new BasicNameValuePair("scene", scene));
        // The image code and uuid likewise go only as a pair.
        if (!TextUtils.isEmpty(imgCode) && !TextUtils.isEmpty(uuid)) {
            params.add(new BasicNameValuePair("imgCode", imgCode));
            params.add(new BasicNameValuePair("uuid", uuid));
        }

        // Production and test environments use different RSA keys
        try {
            // The literal is on the left, so a null environment falls to the else branch and uses
            // the non-production keys. The steps run as password, then alias name, then signature.
            // An exception stops at that step: for example, a failed alias encryption leaves the
            // password encrypted but alias and sign empty.
            if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                retEncryptPassword = SNEncryptionUtil.encryptRSA(plainPassword,
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC2BjyZ9iBy6ikBiktbRje6g1HG5mA6CPhuWCaCR7jVJwPPdc2XCYTCAS2nbgpjJkHYAX8BLzSb2p+JUB3Nj9jEAIot/kx7yQz3E5ob+ie4ElPmvDNffyOFasSHNV3xWD4JBTrQJx2BqM8pi4uLSDidaOhugl0+qivosYOKu6ksWQIDAQAB");
                retEncryptAliasName = SNEncryptionUtil.encryptRSA(aliasName,
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC2BjyZ9iBy6ikBiktbRje6g1HG5mA6CPhuWCaCR7jVJwPPdc2XCYTCAS2nbgpjJkHYAX8BLzSb2p+JUB3Nj9jEAIot/kx7yQz3E5ob+ie4ElPmvDNffyOFasSHNV3xWD4JBTrQJx2BqM8pi4uLSDidaOhugl0+qivosYOKu6ksWQIDAQAB");
                // The signature covers transNo, channel and the device token joined with no
                // separator, so changing any of them or their order changes the signature.
                sign = SNEncryptionUtil.signatureRSA(transNo + channel + AppUtil.getDeviceToken(),
                        "YOUR_RSA_SIGN_PRIVATE_KEY_PRD");
            } else {
                retEncryptPassword = SNEncryptionUtil.encryptRSA(plainPassword,
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCKL+41azXssrrz9rsJNe79HV6XhObDIpZGfbyLqDVTh1fGCJPB15yR0wweEtEUwAd0CkvY5KPmthepqX881v2R/ppVASKT8YYbfnl0GfhXvPVOo1oOgELAMkgSVaRB3IqSzS1cYpLXJjkuLuTSDDESgLwmhT5Trfe9MJqMRcpdWQIDAQAB");
                retEncryptAliasName = SNEncryptionUtil.encryptRSA(aliasName,
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCKL+41azXssrrz9rsJNe79HV6XhObDIpZGfbyLqDVTh1fGCJPB15yR0wweEtEUwAd0CkvY5KPmthepqX881v2R/ppVASKT8YYbfnl0GfhXvPVOo1oOgELAMkgSVaRB3IqSzS1cYpLXJjkuLuTSDDESgLwmhT5Trfe9MJqMRcpdWQIDAQAB");
                sign = SNEncryptionUtil.signatureRSA(transNo + channel + AppUtil.getDeviceToken(),
                        "YOUR_RSA_SIGN_PRIVATE_KEY");
            }
        } catch (Exception e) {
            SuningLog.e(this,e);
        }
        params.add(new BasicNameValuePair("aliasName", retEncryptAliasName));
        params.add(new BasicNameValuePair("password", retEncryptPassword));
        params.add(new BasicNameValuePair("sign", sign));


        return params;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "hk/hkRegister.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Transport failures keep the framework's error type as the result code and carry an empty
        // message.
        return new BasicNetResult(error.errorType, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject data) {
        String errorCode;
        // A null reply skips all branches and ends in a plain failure result.
        if (data != null) {
            errorCode = data.optString("code");

            // Success is matched case-insensitively. custNum is stored only when non-empty but is
            // returned either way, possibly as an empty string.
            if (!TextUtils.isEmpty(errorCode) && "SRSHK0000".equalsIgnoreCase(errorCode)) {/**成功*/
                JSONObject d = data.optJSONObject("data");
                String logonCustnum = d.optString("custNum");
                if (!TextUtils.isEmpty(logonCustnum)) {
                    SuningSP.getInstance().putPreferencesVal("logonCustnum", logonCustnum);
                }
                return new BasicNetResult(true, logonCustnum);

            } else if ("1114".equals(errorCode) || "SRS009".equals(errorCode)
                    || "E4700B09".equals(errorCode) || "E4700A09".equals(errorCode)) {
                // From here each branch maps one or more server codes to a fixed client code
                // counting up from 100001, mostly with a string-resource message. Codes grouped in
                // one condition share the same client code and message, so moving a code between
                // groups changes what the caller receives.
                return new BasicNetResult(100001, AppUtil.getStringRes(R.string.error_msg2));

            } else if ("1105".equals(errorCode) || "1107".equals(errorCode) || "1110".equals(errorCode) || "1111".equals(errorCode)) {
                return new BasicNetResult(100002, AppUtil.getStringRes(R.string.error_msg8));

            } else if ("E4700B07".equals(errorCode) || "E4700A12".equals(errorCode) || "E4700A16".equals(errorCode) || "E4700A01".equals(errorCode)) {
                // This group returns an empty message, so any text shown for it has to come from
                // the caller.
                return new BasicNetResult(100003, "");

            } else if ("SRS010".equals(errorCode)) {
                return new BasicNetResult(100004, AppUtil.getStringRes(R.string.error_msg10));

            } else if ("SRS011".equals(errorCode)) {
                return new BasicNetResult(100005, AppUtil.getStringRes(R.string.error_msg9));

            } else if ("SRSHK8001".equals(errorCode) || "SRSHK8002".equals(errorCode) || "SRSHK8005".equals(errorCode) || "SRSHK8006".equals(errorCode)
                    || "SRSHK9999".equals(errorCode) || "SRS001".equals(errorCode) || "SRS002".equals(errorCode) || "SRS003".equals(errorCode)
                    || "SRS004".equals(errorCode) || "SRS005".equals(errorCode) || "SRS006".equals(errorCode) || "SRS007".equals(errorCode)
                    || "SRS008".equals(errorCode) || "E4700000".equals(errorCode) || "E4700461".equals(errorCode) || "E4700A25".equals(errorCode)
                    || "E4700452".equals(errorCode) || "EI9999".equals(errorCode) || "1113".equals(errorCode)) {
                // The largest group, nineteen server codes, shares a single client code and one
                // generic message.
                return new BasicNetResult(100006, AppUtil.getStringRes(R.string.error_msg1));

            } else if ("SRS012".equals(errorCode)) {
                return new BasicNetResult(100007, AppUtil.getStringRes(R.string.error_msg11));

            } else if ("E4700A26".equals(errorCode)) {
                return new BasicNetResult(100008, AppUtil.getStringRes(R.string.error_msg12));

            } else if ("E4700B16".equals(errorCode)) {
                return new BasicNetResult(100009, AppUtil.getStringRes(R.string.error_msg13));

            } else if ("E4700B17".equals(errorCode)) {
                return new BasicNetResult(100010, AppUtil.getStringRes(R.string.error_msg14));

            } else if ("E4700A08".equals(errorCode)) {
                return new BasicNetResult(100011, AppUtil.getStringRes(R.string.error_msg15));

            } else if ("E4700B02".equals(errorCode)) {
                return new BasicNetResult(100012, AppUtil.getStringRes(R.string.error_msg16));

            } else if ("E4700A44".equals(errorCode)) {
                return new BasicNetResult(100013, AppUtil.getStringRes(R.string.error_msg17));

            } else if ("E4700462".equals(errorCode)) {
                return new BasicNetResult(100014, AppUtil.getStringRes(R.string.error_msg18));

            } else if ("E4700202".equals(errorCode)) {
                return new BasicNetResult(100015, AppUtil.getStringRes(R.string.error_msg19));

            } else if ("E4700456".equals(errorCode)) {
                return new BasicNetResult(100016, AppUtil.getStringRes(R.string.error_msg20));

            } else if ("E4700N07".equals(errorCode)) {
                return new BasicNetResult(100017, AppUtil.getStringRes(R.string.error_msg21));

            } else if ("E4700451".equals(errorCode)) {
                return new BasicNetResult(100018, AppUtil.getStringRes(R.string.error_msg22));

            } else if ("E4700443".equals(errorCode)) {
                return new BasicNetResult(100019, AppUtil.getStringRes(R.string.error_msg23));

            } else if ("E4700A05".equals(errorCode)) {
                return new BasicNetResult(100020, AppUtil.getStringRes(R.string.error_msg24));

            } else if ("E4700487".equals(errorCode)) {
                return new BasicNetResult(100021, AppUtil.getStringRes(R.string.error_msg25));

            } else if ("1101".equals(errorCode)) {
                return new BasicNetResult(100022, AppUtil.getStringRes(R.string.error_msg26));

            } else if ("1103".equals(errorCode)) {
                return new BasicNetResult(100023, AppUtil.getStringRes(R.string.error_msg3));

            } else if ("1112".equals(errorCode)) {
                return new BasicNetResult(100024, AppUtil.getStringRes(R.string.error_msg5));

            } else {/**注册失败*/
                // Any unlisted code uses the server's msg, or a default resource when that is
                // empty. It is reported to the failure statistics with the endpoint URL, code and
                // message before the failure result is returned.
                String msg = data.optString("msg");
                if (TextUtils.isEmpty(msg)) {
                    msg = AppUtil.getStringRes(R.string.act_register_error_13);
                }
                BPSTools.fail(LoginEnvironment.getApplication(), AppUtil.getStringRes(R.string.statistic_bp_register), SuningUrl.REG_SUNING_COM + "hk/hkRegister.do", errorCode,msg);
                return new BasicNetResult(false, msg);

            }
        }
        return new BasicNetResult(false);
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
