/*
 * Performs an account and password login as a POST to the passport ids/login endpoint. The
 * constructors only store the credentials and device data. getRequestBody turns them into form
 * fields and adds the slider, image verify code, uuid and dfpToken fields only when they are
 * present. On success, onNetResponse records the account and the custno and custLevel cookie
 * values in SuningSP.
 */
package com.mivaro.service.ebuy.service.user.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginTask extends SuningJsonTask {

    private String loginName;
    private String password2;
    private String deviceId;
    private String ip;
    private String dfpToken;
    private String mDetect;
    private String mAppVersion;
    private String vertifyCode;
    private String uuid;
    private String sliderCode;
    private Context mCtx;
    private LocationService mLocation;

    /**
     * Stores every argument; an empty vertifyCode, uuid or sliderCode simply leaves its field out
     * of the body.
     */
    public LoginTask(String account, String password, String vertifyCode, String uuid, String sliderCode, String deviceId, String ip, String dfpToken, String detect, String appVersion) {
        this.loginName = account;
        this.password2 = password;
        this.vertifyCode = vertifyCode;
        this.uuid = uuid;
        this.sliderCode = sliderCode;
        this.deviceId = deviceId;
        this.ip = ip;
        this.dfpToken = dfpToken;
        this.mDetect = detect;
        this.mAppVersion = appVersion;
    }

    /**
     * Shorter form for a plain login: vertifyCode, uuid and sliderCode stay null, which
     * getRequestBody treats as empty and omits.
     */
    public LoginTask(String account, String password, String deviceId, String ip, String dfpToken, String detect, String appVersion) {
        this.loginName = account;
        this.password2 = password;
        this.deviceId = deviceId;
        this.ip = ip;
        this.dfpToken = dfpToken;
        this.mDetect = detect;
        this.mAppVersion = appVersion;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // username, password2, deviceId, detect and appVersion are always added, even when null.
        list.add(new BasicNameValuePair("username", loginName));
        list.add(new BasicNameValuePair("password2", password2));
        if (!TextUtils.isEmpty(sliderCode)) {
            list.add(new BasicNameValuePair("slideVerifyCode", sliderCode));
        }
        // A verify code adds two fields together: verifyCode and sceneId logonImg.
        if (!TextUtils.isEmpty(vertifyCode)) {
            list.add(new BasicNameValuePair("verifyCode", vertifyCode));
            list.add(new BasicNameValuePair("sceneId", "logonImg"));
        }
        list.add(new BasicNameValuePair("deviceId", deviceId));
        list.add(new BasicNameValuePair("loginChannel", "208000202042"));
        if(!TextUtils.isEmpty(uuid)){
            list.add(new BasicNameValuePair("uuid", uuid));
        }
        list.add(new BasicNameValuePair("detect", mDetect));
        list.add(new BasicNameValuePair("appVersion", mAppVersion));
        list.add(new BasicNameValuePair("terminal", "MOBILE"));
        list.add(new BasicNameValuePair("loginTheme", "hk"));
        list.add(new BasicNameValuePair("rememberMe", "true"));
        list.add(new BasicNameValuePair("rememberMeType", "APP"));
        list.add(new BasicNameValuePair("sceneFlag", "app"));
        list.add(new BasicNameValuePair("viewType", "json"));
        if (!TextUtils.isEmpty(dfpToken)) {
            list.add(new BasicNameValuePair("dfpToken", dfpToken));
        }
        // Only the exact, case-sensitive prd environment adds a service field; other environments
        // send none.
        if("prd".equals(SuningUrl.ENVIRONMENT)) {
            list.add(new BasicNameValuePair("service", "https://aqhk.store.example/asc/auth?targetUrl=hk.store.example"));
        }
        return list;
    }


    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder();
        url.append(SuningUrl.PASSPORT_SUNING_COM).append("ids/login");
        return url.toString();
    }


    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Errors become a failure result of type 1010 with the HTTP status code and message, the
        // same shape PhoneLoginTask uses.
        return new BasicNetResult(1010, error.statusCode, error.getMessage());
    }

    public void setContext(Context context) {
        mCtx = context;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i("LoginTask response " + jsonObject);
        String resCode = jsonObject.optString("res_code");
        String resMessage = jsonObject.optString("res_message");
        // Either signal is enough: res_code "0", or res_message SUCCESS in any letter case.
        if ("0".equals(resCode) || "SUCCESS".equalsIgnoreCase(resMessage)) {
            // The account is stored as typed, independent of the cookie checks below.
            SuningSP.getInstance().putPreferencesVal("logonAccount", loginName);
            // Cookie values come from the shared SuningCaller instance after the reply; a missing
            // cookie or a null value leaves the stored preference as it was.
            HttpCookie custnoCookie = SuningCaller.getInstance().getCookie("custno");
            HttpCookie custLevelCookie = SuningCaller.getInstance().getCookie("custLevel");
            SuningLog.i("custno cookie " + custnoCookie+" custLevelCookie "+custLevelCookie);
            if (custnoCookie != null && custnoCookie.getValue() != null)
                SuningSP.getInstance().putPreferencesVal("logonCustnum", custnoCookie.getValue());
            if(custLevelCookie != null && custLevelCookie.getValue() != null)
                SuningSP.getInstance().putPreferencesVal("logonCustLevel", custLevelCookie.getValue());
            return new BasicNetResult(true, null);
        } else {
            // On failure the whole reply is passed back as data, so the caller can read res_code
            // and res_message.
            return new BasicNetResult(false, jsonObject);
        }
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

}
