package com.mivaro.mobile.hkebuy.transaction.couponscenter.bean;

import com.mivaro.mobile.hkebuy.coupon.action.CouponSubmitListener;

/**
 * A coupon registered with the shared countdown: its activity id, start and end time texts, and
 * the callback each tick reports to.
 */
public class TimerModel {

    private String actId;
    private String startTime;
    private String endTime;
    private CouponSubmitListener timeCallbackI;

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public CouponSubmitListener getTimeCallbackI() {
        return timeCallbackI;
    }

    public void setTimeCallbackI(CouponSubmitListener timeCallbackI) {
        this.timeCallbackI = timeCallbackI;
    }
}
