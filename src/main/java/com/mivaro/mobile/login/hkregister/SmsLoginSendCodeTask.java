package com.mivaro.mobile.login.hkregister;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.login.util.AppUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Sends the SMS code of a phone login, with the picture code or the slide token when the server
 * asked for one. On success the result data is the number of codes sent to the phone so far (an
 * Integer); on failure it is the answer with its "code" and "msg".
 */
public class SmsLoginSendCodeTask extends SuningJsonTask {
    private String phone;
    private String picCode;
    private String uuid;
    private String slideToken;

    public SmsLoginSendCodeTask(String phone) {
        this.phone = phone;
    }

    public void setPicCode(String picCode, String uuid) {
        this.picCode = picCode;
        this.uuid = uuid;
    }

    public void setSlideToken(String slideToken) {
        this.slideToken = slideToken;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("channel", "208000202042"));
        params.add(new BasicNameValuePair("deviceId", AppUtil.getDeviceToken()));
        if (!TextUtils.isEmpty(picCode)) {
            params.add(new BasicNameValuePair("verifyCode", picCode));
            params.add(new BasicNameValuePair("uuid", uuid));
        }
        if (!TextUtils.isEmpty(slideToken)) {
            params.add(new BasicNameValuePair("slideVerifyCode", slideToken));
        }
        return params;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "smsLogin/sendCode.do";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        if (response.optBoolean("result")) {
            return new BasicNetResult(true, response.optInt("frequency", 1));
        }
        return new BasicNetResult(false, response);
    }
}
