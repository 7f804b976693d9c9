/*
 * Holds one coupon's detail as Gson fills it from JSON, exposing read-only getters and no setters.
 */
package com.mivaro.mobile.hkebuy.transaction.myticket.bean;

/**
 * The detail of one of the user's coupons, parsed by Gson from the coupon-detail answer: value,
 * remaining value, status, shop, validity and the limits of its use.
 */
public class CouponDetailEntity {

    /**
     * Gson maps JSON keys to these field names, so renaming a field stops its key from being read;
     * keys missing from the answer leave the field null.
     */
    private String couponId;
    private String couponStatus;
    /**
     * Amounts, limits and times are kept as the strings sent, with no parsing or checking; callers
     * convert them as needed.
     */
    private String couponValue;
    private String remainValue;
    private String shopName;
    private String startTime;
    private String endTime;
    private String couponUseRule;
    private String useAreaLimit;
    private String specialLimit;
    private String terminalLimit;
    private String couponUseScope;
    private String maxLimit;
    private String minLimit;

    public String getCouponId() {
        return couponId;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public String getRemainValue() {
        return remainValue;
    }

    public String getShopName() {
        return shopName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCouponUseRule() {
        return couponUseRule;
    }

    public String getUseAreaLimit() {
        return useAreaLimit;
    }

    public String getSpecialLimit() {
        return specialLimit;
    }

    public String getTerminalLimit() {
        return terminalLimit;
    }

    public String getCouponUseScope() {
        return couponUseScope;
    }

    public String getMaxLimit() {
        return maxLimit;
    }

    public String getMinLimit() {
        return minLimit;
    }
}
