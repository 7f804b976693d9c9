package com.mivaro.mobile.hkebuy.transaction.couponscenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A coupon activity the user was sent to the coupon center for, with the "productCode,vendorId"
 * pairs whose pictures it shows.
 */
public class ExclusiveCoupon implements Serializable {

    private String actId;
    private ArrayList<String> showPicList;

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public ArrayList<String> getShowPicList() {
        return showPicList;
    }

    public void setShowPicList(ArrayList<String> showPicList) {
        this.showPicList = showPicList;
    }
}
