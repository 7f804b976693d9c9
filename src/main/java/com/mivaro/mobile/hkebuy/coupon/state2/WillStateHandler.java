/*
 * Styles a coupon that is about to open by running a new RemindStateHandler, then overwriting the
 * button tag with the "will" state and setting the "about to" text. Each call also installs that
 * remind handler as the current handler of the state2 CouponStateManager. Later dispatches through
 * that manager therefore go to the remind handler, not to this one.
 */
package com.mivaro.mobile.hkebuy.coupon.state2;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.coupon.receive.CouponViewHolder;
import com.mivaro.mobile.hkebuy.coupon.state.CouponState;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponsModel;

/**
 * 即将开始
 */
public class WillStateHandler extends CouponStateHandler {
    @Override
    void applyState(CouponViewHolder holder, CouponsModel info) {
        //先套用“提醒我”样式，再改为即将开始
        RemindStateHandler handler = new RemindStateHandler();
        CouponStateManager.getInstance().setHandler(handler);
        handler.applyState(holder, info);
        holder.confirmButton.setTag(CouponState.WILL_STATE);
        holder.confirmButton.setText(app.getString(R.string.coupon_center_recieve_be_about_to));
    }

    @Override
    void applyCountdownState(com.mivaro.mobile.hkebuy.coupon.center.adapter.CouponStateManager manager, CouponViewHolder holder, CouponsModel info, String hours, String minutes, String seconds) {
        RemindStateHandler handler = new RemindStateHandler();
        CouponStateManager.getInstance().setHandler(handler);
        // Each call creates a new handler whose remindTimes map starts empty, so this countdown's
        // time is recorded only in that new instance.
        handler.applyCountdownState(manager, holder, info, hours, minutes, seconds);
        holder.confirmButton.setTag(CouponState.WILL_STATE);
        holder.confirmButton.setText(app.getString(R.string.coupon_center_recieve_be_about_to));
    }
}
