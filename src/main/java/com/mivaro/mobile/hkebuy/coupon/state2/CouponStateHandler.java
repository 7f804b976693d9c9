package com.mivaro.mobile.hkebuy.coupon.state2;

import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.coupon.receive.CouponViewHolder;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponsModel;

/**
 * Base for per-state styling of a coupon item. Both hooks are package-private, so only code in
 * this package can dispatch them; app is read once, when each handler is created.
 */
public abstract class  CouponStateHandler{
    /**
     * 应用实例
     */
    SuningApplication app = SuningApplication.getInstance();

    /**
     * 处理控件状态
     * @param holder ViewHolder
     * @param info 绑定的数据模型
     */
    abstract void applyState(CouponViewHolder holder, CouponsModel info);

    /**
     * 显示倒计时时
     * @param manager 管理类
     * @param holder ViewHolder
     * @param info 绑定的数据模型
     * @param hours 小时
     * @param minutes 分钟
     * @param seconds 秒
     */
    abstract void applyCountdownState(com.mivaro.mobile.hkebuy.coupon.center.adapter.CouponStateManager manager, CouponViewHolder holder, CouponsModel info, String hours, String minutes, String seconds);
}
