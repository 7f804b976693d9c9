/*
 * Built from one coupon entry of an installment option, reading its number, name, amounts, dates,
 * type and fee keys through the lenient getters, so absent keys give empty strings instead of
 * exceptions.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import org.json.JSONObject;

public class CouponDetail extends BaseJsonModel {

    public CouponDetail(JSONObject jsonObject) {
        getString(jsonObject, "couponNo");
        getString(jsonObject, "couponName");
        getString(jsonObject, "couponAmt");
        getString(jsonObject, "useBeginDate");
        getString(jsonObject, "useEndDate");
        getString(jsonObject, "deliverDate");
        getString(jsonObject, "discountDes");
        getString(jsonObject, "couponType");
        getString(jsonObject, "bestCoupon");
        getString(jsonObject, "arrivedCouponsPayAmount");
        getString(jsonObject, "arrivedCouponsPayFees");
        getString(jsonObject, "arrivedCouponsPayFeesRate");
        // disPercentAmount is read as an int, so an absent or non-numeric value gives 0.
        getInt(jsonObject, "disPercentAmount");
        getString(jsonObject, "realPayAmount");
        getString(jsonObject, "arrivedCouponsTotalFees");
        getString(jsonObject, "arrivedCouponsRxfPayAmount");
    }
}
