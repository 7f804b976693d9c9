/*
 * Parses the response to claiming a financial coupon into seven string fields, read one to one
 * with optString. The no-argument constructor and a null JSONObject both leave every field null,
 * and there are no setters.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.bean;

import org.json.JSONObject;

/**
 * 领取金融券返回bean
 */
public class ReceiveFinancialCouponModel extends BaseModel {

    private String resultCode;
    private String resultMsg;
    private String couponName;
    private String couponNo;
    private String parVaule;
    private String couponRuleId;
    private String uuid;

    public ReceiveFinancialCouponModel() {
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public String getCouponRuleId() {
        return couponRuleId;
    }

    public String getParVaule() {
        return parVaule;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getUuid() {
        return uuid;
    }


    public ReceiveFinancialCouponModel(JSONObject jsonObject) {
        if (jsonObject == null){
            return;
        }
        this.resultCode = jsonObject.optString("resultCode");
        this.resultMsg = jsonObject.optString("resultMsg");
        this.couponName = jsonObject.optString("couponName");
        this.couponNo = jsonObject.optString("couponNo");
        // The key is read as "parVaule" with exactly this spelling, matching the field and getter.
        // If the field or getter is renamed, the JSON key must keep this spelling or nothing will
        // be read.
        this.parVaule = jsonObject.optString("parVaule");
        this.couponRuleId = jsonObject.optString("couponRuleId");
        this.uuid = jsonObject.optString("uuid");
    }
}
