/*
 * Completes a phone login by posting an access token to the smsLogin checkLoginToken.do endpoint.
 * The optional AutoPhoneLoginListener must be set through setAutoPhoneLoginListener before the
 * reply arrives. It hears about each outcome alongside the returned BasicNetResult: success, a
 * network or errorCode failure, or a code failure.
 */
package com.mivaro.service.ebuy.service.user.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhoneLoginTask extends SuningJsonTask {

    private String acessToken;
    private AutoPhoneLoginListener mAutoPhoneLoginListener;

    public PhoneLoginTask(String acessToken) {
        this.acessToken = acessToken;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // The token is URL-decoded before sending; a null or empty token is sent as an empty
        // string instead.
        list.add(new BasicNameValuePair("acessToken", TextUtils.isEmpty(acessToken) ? "" : URLDecoder.decode(acessToken)));
        list.add(new BasicNameValuePair("type", "2"));
        list.add(new BasicNameValuePair("rememberMe", "true"));
        return list;
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder();
        url.append(SuningUrl.REG_SUNING_COM).append("smsLogin/checkLoginToken.do");
        return url.toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors reach the listener as type 1010 with the HTTP status code and message.
        BasicNetResult result = new BasicNetResult(1010, error.statusCode, error.getMessage());
        if (mAutoPhoneLoginListener != null) {
            mAutoPhoneLoginListener.autoPhoneLoginFail(result);
        }
        return result;
    }

    /**
     * Replaces any earlier listener; null turns notifications off, since every callback site
     * checks for null.
     */
    public void setAutoPhoneLoginListener(AutoPhoneLoginListener autoPhoneLoginListener) {
        mAutoPhoneLoginListener = autoPhoneLoginListener;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.e("may","jsonObject:"+jsonObject.toString());
        String code = jsonObject.optString("code");
        String errorCode = jsonObject.optString("errorCode");
        // code is checked first, so a reply holding both code and errorCode goes only to
        // phoneLoginFail.
        if (!TextUtils.isEmpty(code)) {
            // With or without a listener, a response carrying code or errorCode ends in failure.
            if (mAutoPhoneLoginListener != null) {
                mAutoPhoneLoginListener.phoneLoginFail(new BasicNetResult(false, jsonObject));
            }
            return new BasicNetResult(false);
        }

        // errorCode failures share autoPhoneLoginFail with network errors, but here the result
        // wraps the reply JSON.
        if (!TextUtils.isEmpty(errorCode)) {
            if (mAutoPhoneLoginListener != null) {
                mAutoPhoneLoginListener.autoPhoneLoginFail(new BasicNetResult(false, jsonObject));
            }
            return new BasicNetResult(false);
        }

        // Any reply with neither field, including an empty {}, counts as a successful login.
        if (mAutoPhoneLoginListener != null) {
            mAutoPhoneLoginListener.autoPhoneLoginSucess();
        }

        return new BasicNetResult(true);
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }


    /**
     * autoPhoneLoginFail receives both network errors and errorCode replies, while phoneLoginFail
     * receives replies carrying code.
     */
    public interface AutoPhoneLoginListener {
        void autoPhoneLoginSucess();

        void autoPhoneLoginFail(BasicNetResult result);

        void phoneLoginFail(BasicNetResult result);

    }
}
