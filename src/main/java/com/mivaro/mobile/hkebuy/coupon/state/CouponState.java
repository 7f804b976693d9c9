package com.mivaro.mobile.hkebuy.coupon.state;

/***
 * 优惠券状态
 */

public enum CouponState {
    /** 提醒状态 */
    REMIND_STATE,
    /** 已提醒状态*/
    REMINDED_STATE,
    /** 即将开始状态 */
    WILL_STATE,
    /** 立即领取状态 */
    IMMEDIATE_GET_STATE,
    /** 使用状态 */
    USE_STATE,
    /** 结束状态 */
    OVER_STATE
}
