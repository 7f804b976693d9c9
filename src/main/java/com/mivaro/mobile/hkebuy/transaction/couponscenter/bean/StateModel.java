/*
 * Serializable holder that pairs an activity id with a CouponState and an int use state, changed
 * only through setters.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.bean;

import com.mivaro.mobile.hkebuy.coupon.state.CouponState;

import java.io.Serializable;

public class StateModel implements Serializable {
    private String actId;

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public CouponState getCallstate() {
        return callstate;
    }

    public void setCallstate(CouponState callstate) {
        this.callstate = callstate;
    }

    private CouponState callstate;

    public int getUsestate() {
        return usestate;
    }

    public void setUsestate(int usestate) {
        this.usestate = usestate;
    }

    /**
     * Starts at -1 rather than 0, so a model whose setUsestate was never called reads -1.
     */
    private int usestate = -1;
}
