/*
 * A caller builds the request with a phone and, as the risk check and captcha steps supply them,
 * the optional fields through the setters. The task base class then reads getUrl, getMethod and
 * getRequestBody to post the form, and hands the answer to onNetResponse or a failure to
 * onNetErrorResponse. The setters must run before the body is built, since getRequestBody reads
 * the fields at that moment.
 */
package com.mivaro.mobile.login.hkregister;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.login.risk.response.SendCodeResponse;
import com.mivaro.mobile.login.util.AppUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Sends the registration SMS code to a phone. The risk type and risk ticket from the risk check
 * go with it, and after a captcha its type and code. The result data is a SendCodeResponse, or
 * null when the server could not be reached.
 */
public class SendCodeRequest extends SuningJsonTask {
    private String phone;
    private String verifyCodeType;
    private String iarCode;
    private String riskType;
    private String rdsyTicket;

    public SendCodeRequest() {
    }

    public SendCodeRequest(String phone) {
        this.phone = phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVerifyCodeType(String verifyCodeType) {
        this.verifyCodeType = verifyCodeType;
    }

    public void setIarCode(String iarCode) {
        this.iarCode = iarCode;
    }

    public void setRiskType(String riskType) {
        this.riskType = riskType;
    }

    public void setRdsyTicket(String rdsyTicket) {
        this.rdsyTicket = rdsyTicket;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The four fixed fields come first, and the phone is added without a check, so an unset
        // phone is added as null.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("scene", "REG_HK_APP"));
        params.add(new BasicNameValuePair("channel", "208000202042"));
        params.add(new BasicNameValuePair("deviceId", AppUtil.getDeviceToken()));
        // TextUtils.isEmpty is true for null and "", so a field never set or set empty is left
        // out; with riskType "R" and an empty ticket, only riskType is sent.
        if (!TextUtils.isEmpty(riskType)) {
            params.add(new BasicNameValuePair("riskType", riskType));
        }
        if (!TextUtils.isEmpty(rdsyTicket)) {
            params.add(new BasicNameValuePair("rdsyTicket", rdsyTicket));
        }
        if (!TextUtils.isEmpty(verifyCodeType)) {
            params.add(new BasicNameValuePair("verifyCodeType", verifyCodeType));
        }
        if (!TextUtils.isEmpty(iarCode)) {
            // The field is iarCode, but the server's name for it is iarVerifyCode.
            params.add(new BasicNameValuePair("iarVerifyCode", iarCode));
        }
        return params;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "hk/sendCode.do";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // The error is dropped: the result carries no data, which is how callers tell a failed
        // connection from an answer.
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // Success here only means the server answered; whether the code was sent is in the
        // response's status.
        return new BasicNetResult(true, new SendCodeResponse(response));
    }
}
