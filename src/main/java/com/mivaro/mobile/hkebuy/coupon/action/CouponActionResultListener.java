/*
 * Callback through which a coupon action reports success or failure for one list position and
 * state.
 */
package com.mivaro.mobile.hkebuy.coupon.action;

import com.mivaro.mobile.hkebuy.coupon.state.CouponState;

public interface CouponActionResultListener {
    public void onActionResult(boolean isSuccess, int position, CouponState state);
}
