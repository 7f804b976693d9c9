/*
 * Holds an SMS-related response with five string fields, filled from a JSONObject or through
 * setters. It does not extend BaseModel.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.bean;

import org.json.JSONObject;

/**
 * 短信Model
 *
 */

public class SMSModel {

    private String code;
    private String errcode;
    private String sortNum;
    private String restNum;
    private String availableTime;

    public SMSModel() {

    }

    /**
     * Each key is read only when has() reports it, so an absent key leaves the field null instead
     * of the empty string optString would return. This lets a caller tell a missing value from an
     * empty one. A key that is present but holds JSON null is still passed to optString.
     */
    public SMSModel(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        if (jsonObject.has("code")) {
            this.code = jsonObject.optString("code");
        }
        if (jsonObject.has("errcode")) {
            this.errcode = jsonObject.optString("errcode");
        }
        if (jsonObject.has("sortNum")) {
            this.sortNum = jsonObject.optString("sortNum");
        }
        if (jsonObject.has("restNum")) {
            this.restNum = jsonObject.optString("restNum");
        }
        if (jsonObject.has("availableTime")) {
            this.availableTime = jsonObject.optString("availableTime");
        }
    }

    public String getAvailableTime() {
        return availableTime;
    }

    public String getCode() {
        return code;
    }

    public String getErrcode() {
        return errcode;
    }

    public String getRestNum() {
        return restNum;
    }

    public String getSortNum() {
        return sortNum;
    }

    public void setAvailableTime(String availableTime) {
        this.availableTime = availableTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public void setRestNum(String restNum) {
        this.restNum = restNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }
}
