/*
 * Callback that receives a submitted coupon choice, with its state manager, value, type code, type
 * value id and list price.
 */
package com.mivaro.mobile.hkebuy.coupon.action;

import com.mivaro.mobile.hkebuy.coupon.state2.CouponStateManager;

public interface CouponSubmitListener {

    public void onCouponSubmit(CouponStateManager manager, String value, String typeCode,String typeValueId,
                               String listPrice);
}
