package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import org.json.JSONObject;

public class CouponDetail extends BaseJsonModel {

    /**
     * Missing keys never throw. String lookups yield "", and disPercentAmount is read as an int,
     * yielding 0 when missing or not numeric.
     */
    public CouponDetail(JSONObject jsonObject) {
        getString4(jsonObject, "couponNo");
        getString4(jsonObject, "couponName");
        getString4(jsonObject, "couponAmt");
        getString4(jsonObject, "useBeginDate");
        getString4(jsonObject, "useEndDate");
        getString4(jsonObject, "deliverDate");
        getString4(jsonObject, "discountDes");
        getString4(jsonObject, "couponType");
        getString4(jsonObject, "bestCoupon");
        getString4(jsonObject, "arrivedCouponsPayAmount");
        getString4(jsonObject, "arrivedCouponsPayFees");
        getString4(jsonObject, "arrivedCouponsPayFeesRate");
        getInt(jsonObject, "disPercentAmount");
        getString4(jsonObject, "realPayAmount");
        getString4(jsonObject, "arrivedCouponsTotalFees");
        getString4(jsonObject, "arrivedCouponsRxfPayAmount");
    }
}
