/*
 * Posts the phone number, the registration scene, a fixed channel value and this device's token to
 * the needVerifyCode endpoint. Any reply that arrives is a success whose data wraps the whole JSON
 * in a NeedVerifyCodeResponse, which reads which checks apply. Network errors become a result
 * built from the error's message.
 */
package com.mivaro.mobile.login.hkregister;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.login.risk.response.NeedVerifyCodeResponse;
import com.mivaro.mobile.login.util.AppUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Asks which risk checks a registration by this phone number needs before the SMS code is sent.
 * The result data is a NeedVerifyCodeResponse.
 */
public class NeedVerifyCodeRequest extends SuningJsonTask {
    private String phone;

    public NeedVerifyCodeRequest(String phone) {
        this.phone = phone;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("scene", "REG_HK_APP"));
        // A fixed channel value, sent unchanged on every call.
        params.add(new BasicNameValuePair("channel", "208000202042"));
        // The device token is read each time the body is built.
        params.add(new BasicNameValuePair("deviceId", AppUtil.getDeviceToken()));
        return params;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "hk/needVerifyCode.do";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.getMessage());
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // No field is checked here, so even an error reply from the server counts as success, and
        // reading it is left to NeedVerifyCodeResponse.
        return new BasicNetResult(true, new NeedVerifyCodeResponse(response));
    }
}
