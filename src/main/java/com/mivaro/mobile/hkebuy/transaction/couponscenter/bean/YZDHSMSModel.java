/*
 * Wraps the result code of an SMS send request and exposes one boolean check for each known code,
 * so callers never compare raw codes themselves.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.bean;

import org.json.JSONObject;

/**
 * 短信发送结果
 */
public class YZDHSMSModel {

    // 返回码
    private String resultCode;

    /**
     * The JSON object must not be null; a missing resultCode key gives an empty string, which
     * makes all four checks return false.
     */
    public YZDHSMSModel(JSONObject jsonObject){
        resultCode = jsonObject.optString("resultCode");
    }

    // 短信发送失败 1000
    public boolean isSendFail(){
        return "1000".equals(resultCode);
    }

    // 当天发送次数超过上限 1001
    public boolean isTimesLimit(){
        return "1001".equals(resultCode);
    }

    // 重复发送时间间隔过短 1002
    public boolean isIntervalLimit(){
        return "1002".equals(resultCode);
    }

    // 短信发送成功
    public boolean isSendSuccess(){
        return "0".equals(resultCode);
    }



}
