/*
 * Holds one process-wide current CouponStateHandler and forwards bind calls to it, so every row
 * dispatched through it is styled by whichever handler was set last. Callers set a handler, then
 * call dispatchState or dispatchCountdownState. With no handler set, both dispatch calls do
 * nothing.
 */
package com.mivaro.mobile.hkebuy.coupon.state2;

import com.mivaro.mobile.hkebuy.coupon.receive.CouponViewHolder;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponsModel;

public class CouponStateManager {
    /**
     * 状态处理
     */
    private CouponStateHandler handler;

    /**
     * Lazy holder: the instance is built the first time getInstance touches this nested class,
     * which the JVM does once and thread-safely.
     */
    private static class Holder {
        static CouponStateManager instance = new CouponStateManager();
    }

    public static CouponStateManager getInstance() {
        return Holder.instance;
    }

    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public CouponStateHandler getHandler() {
        return handler;
    }

    public void setHandler(CouponStateHandler handler) {
        this.handler = handler;
    }

    /**
     * 派发状态
     */
    public void dispatchState(CouponViewHolder holder, CouponsModel info) {
        if (handler != null) {
            handler.applyState(holder, info);
        }
    }

    /**
     * 派发倒计时状态
     */
    public void dispatchCountdownState(com.mivaro.mobile.hkebuy.coupon.center.adapter.CouponStateManager manager, CouponViewHolder holder, CouponsModel info, String hours, String minutes, String seconds) {
        if (handler != null) {
            handler.applyCountdownState(manager, holder, info, hours, minutes, seconds);
        }
    }
}
