/*
 * Asks the passport service, by POST, whether logging in with the given user name needs a
 * verification code. The getters describe the request: a fixed endpoint, an XMLHttpRequest header
 * and a form body of account, device and app fields. The two callbacks turn a network failure or a
 * parsed JSON reply into a result. The reply JSON is handed back whole inside a successful result,
 * so the caller reads the decision from it.
 */
package com.mivaro.mobile.login.register.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.login.util.AppUtil;
import com.mivaro.mmds.MmdsCollector.PageType;
import com.mivaro.mobile.utils.DeviceFpManager;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NeedVerifyCodeTask extends SuningJsonTask {
    /**
     * Sent as the loginTheme field; nothing in this class changes it from "hk".
     */
    private String loginTheme = "hk";
    private String terminal = "MOBILE";
    private String userName;
    /**
     * Used only to read the app version code when the body is built.
     */
    private Context context;

    public NeedVerifyCodeTask(String userName, Context context) {
        this.userName = userName;
        this.context = context;
    }

    public String getUrl() {
        return SuningUrl.PASSPORT_SUNING_COM + "ids/needVerifyCode";
    }

    public int getMethod() {
        // POST
        return METHOD_POST;
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap();
        // The only extra header; it marks the call as an XMLHttpRequest-style request.
        headers.put("X-Requested-With", "XMLHttpRequest");
        return headers;
    }

    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> requestBody = new ArrayList();
        // A null or empty user name leaves the username field out entirely instead of sending a
        // blank value.
        if (!TextUtils.isEmpty(this.userName)) {
            requestBody.add(new BasicNameValuePair("username", this.userName));
        }

        requestBody.add(new BasicNameValuePair("deviceId", AppUtil.getDeviceToken()));
        requestBody.add(new BasicNameValuePair("loginChannel", "208000202042"));
        requestBody.add(new BasicNameValuePair("loginTheme", this.loginTheme));
        requestBody.add(new BasicNameValuePair("viewType", "json"));
        // dfpToken is likewise sent only when the fingerprint manager has a non-empty token.
        if (!TextUtils.isEmpty(DeviceFpManager.getToken())) {
            requestBody.add(new BasicNameValuePair("dfpToken", DeviceFpManager.getToken()));
        }

        requestBody.add(new BasicNameValuePair("version", ""));
        // The detect field carries a device fingerprint computed for the VALIDATE page type.
        String getDetect = AppUtil.getDeviceFingerprint(PageType.VALIDATE);
        requestBody.add(new BasicNameValuePair("detect", getDetect));
        requestBody.add(new BasicNameValuePair("sysCode", "SNYGHK"));
        requestBody.add(new BasicNameValuePair("terminal", this.terminal));
        requestBody.add(new BasicNameValuePair("appVersion", AppUtil.getVersionCode(this.context)));
        return requestBody;
    }

    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network failure becomes a result that carries only the error message.
        return new BasicNetResult(error.getMessage());
    }

    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // Any parsed reply counts as success here; whether a code is needed has to be read from
        // the JSON by the caller.
        return new BasicNetResult(true, jsonObject);
    }
}
