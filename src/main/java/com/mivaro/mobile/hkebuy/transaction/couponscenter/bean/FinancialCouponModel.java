/*
 * Parses a financial coupon activity's match flag and usage counters from a JSONObject into a
 * read-only object. The counters are read as three key pairs, for the activity, the week and the
 * day, each with a UseTimes and a UseTimesLeft key, all kept as strings from optString. A null
 * JSONObject leaves isMatched false and every counter null.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.bean;

import org.json.JSONObject;

/**
 * 金融券bean
 */
public class FinancialCouponModel extends BaseModel {

    private String activityCode;
    private boolean isMatched;
    private String activityUseTimesLeft;
    private String activityUseTimes;
    private String activityWeekUseTimesLeft;
    private String activityWeekUseTimes;
    private String activityDayUseTimesLeft;
    private String activityDayUseTimes;


    public FinancialCouponModel(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.activityCode = jsonObject.optString("activityCode");
        // optBoolean yields false when isMatched is missing, so an absent flag reads the same as
        // an explicit false.
        this.isMatched = jsonObject.optBoolean("isMatched");
        this.activityUseTimesLeft = jsonObject.optString("activityUseTimesLeft");
        this.activityUseTimes = jsonObject.optString("activityUseTimes");
        this.activityWeekUseTimesLeft = jsonObject.optString("activityWeekUseTimesLeft");
        this.activityWeekUseTimes = jsonObject.optString("activityWeekUseTimes");
        this.activityDayUseTimesLeft = jsonObject.optString("activityDayUseTimesLeft");
        this.activityDayUseTimes = jsonObject.optString("activityDayUseTimes");
    }

    public String getActivityCode() {
        return activityCode;
    }

    public String getActivityDayUseTimes() {
        return activityDayUseTimes;
    }

    public String getActivityDayUseTimesLeft() {
        return activityDayUseTimesLeft;
    }

    public String getActivityUseTimes() {
        return activityUseTimes;
    }

    public String getActivityUseTimesLeft() {
        return activityUseTimesLeft;
    }

    public String getActivityWeekUseTimes() {
        return activityWeekUseTimes;
    }

    public String getActivityWeekUseTimesLeft() {
        return activityWeekUseTimesLeft;
    }

    /**
     * Named getIsMatched rather than isMatched. It also returns false when the object was built
     * from a null JSONObject.
     */
    public boolean getIsMatched() {
        return isMatched;
    }
}
