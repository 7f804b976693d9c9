package com.mivaro.mobile.hkebuy.coupon.callback;

/**
 * @ClassName: CouponCallback
 * @Description: 领取/兑换优惠券结果回调或者云钻兑换结果回调
 */

public interface CouponCallback {
    /**
     * 返回true则不执行默认的提示文案，返回false则执行默认文案
     * @param message
     * @return
     */
    boolean onMessage(String message);

    /**
     * 返回true则不执行默认文案提示, 返回false则执行默认文案
     * @param errCode
     * @param errMessage
     * @return
     */
    boolean onError(String errCode, String errMessage);
}
