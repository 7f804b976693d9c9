/*
 * Parses one coupon record from a JSONObject into strings: response code, message and request id,
 * plus the coupon's number, type, amount, discount, status and validity window. The no-argument
 * constructor and a null JSONObject both leave every field null, and since there are no setters
 * such an instance stays empty. The parsing constructor, declared after the getters, maps each key
 * one to one with optString, so a missing key becomes an empty string.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.bean;

import org.json.JSONObject;

/**
 * 优惠券Model
 */

public class InterestFreeModel extends BaseModel{

    private String responseCode;
    private String responseMsg;
    private String requestId;
    private String couponType;
    private String couponNo;
    private String valueType;
    private String couponAmount;
    private String couponDiscount;
    private String couponStatus;
    private String startTime;//优惠券有效期开始时间
    private String endTime;//优惠券有效期结束时间
    private String couponDesc;

    public InterestFreeModel() {
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public String getCouponDiscount() {
        return couponDiscount;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getValueType() {
        return valueType;
    }
    public InterestFreeModel(JSONObject jsonObject) {
        if (jsonObject == null){
            return;
        }
        // No value is checked or converted here; deciding whether responseCode means success is
        // left to the caller.
        this.responseCode = jsonObject.optString("responseCode");
        this.responseMsg = jsonObject.optString("responseMsg");
        this.requestId = jsonObject.optString("requestId");
        this.couponType = jsonObject.optString("couponType");
        this.couponNo = jsonObject.optString("couponNo");
        this.valueType = jsonObject.optString("valueType");
        // Amount and discount stay as strings, so a caller that formats them must parse them and
        // handle empty values itself.
        this.couponAmount = jsonObject.optString("couponAmount");
        this.couponDiscount = jsonObject.optString("couponDiscount");
        this.couponStatus = jsonObject.optString("couponStatus");
        this.startTime = jsonObject.optString("startTime");
        this.endTime = jsonObject.optString("endTime");
        this.couponDesc = jsonObject.optString("couponDesc");
    }
}
