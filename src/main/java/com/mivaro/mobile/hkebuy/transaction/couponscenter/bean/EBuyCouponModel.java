/*
 * Parses an activity's claim status and remaining-quota values from a JSONObject into nine String
 * fields, with no derived logic. Counts such as remainCount and dayRemainCount stay as strings, so
 * callers must parse them and handle the empty string optString returns for a missing key. A null
 * JSONObject leaves every field null, so a getter can return null or empty depending on the input.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.bean;

import org.json.JSONObject;

public class EBuyCouponModel extends BaseModel {

    private String activityId;
    private String isReceive;
    private String receiveTimes;
    private String remainAmt;
    private String actCount;
    private String remainCount;
    private String dayRemainCount;
    private String memberDayRemainCount;
    private String memberRemainCount;

    public EBuyCouponModel(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.activityId = jsonObject.optString("activityId");
        // Kept as the raw response string. Nothing here turns it into a boolean, so any comparison
        // must match the server's exact text.
        this.isReceive = jsonObject.optString("isReceive");
        this.receiveTimes = jsonObject.optString("receiveTimes");
        this.remainAmt = jsonObject.optString("remainAmt");
        this.actCount = jsonObject.optString("actCount");
        this.remainCount = jsonObject.optString("remainCount");
        this.dayRemainCount = jsonObject.optString("dayRemainCount");
        this.memberDayRemainCount = jsonObject.optString("memberDayRemainCount");
        this.memberRemainCount = jsonObject.optString("memberRemainCount");
    }

    public String getActCount() {
        return actCount;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getDayRemainCount() {
        return dayRemainCount;
    }

    public String getIsReceive() {
        return isReceive;
    }

    public String getMemberDayRemainCount() {
        return memberDayRemainCount;
    }

    public String getMemberRemainCount() {
        return memberRemainCount;
    }

    public String getReceiveTimes() {
        return receiveTimes;
    }

    public String getRemainAmt() {
        return remainAmt;
    }

    public String getRemainCount() {
        return remainCount;
    }
}
