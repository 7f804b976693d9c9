/*
 * Once the slide animation started by CouponStateCallback ends, the shared dispatcher is set to
 * the receive handler and redraws the holder. The item is then saved as in use in the state
 * manager, and the presenter redraws its position.
 */
package com.mivaro.mobile.hkebuy.coupon.center.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.mivaro.mobile.hkebuy.coupon.state.CouponState;

/**
 * After the slide animation ends, switches the item to the receive state and refreshes it.
 */
class AnimationEndListener extends AnimatorListenerAdapter {
    final CouponStateCallback callback;
    final int position;

    AnimationEndListener(CouponStateCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The handler has to be set before dispatchState, which draws with whatever handler is
        // current. The null checks let the item finish without a state manager or presenter.
        callback.adapter.dispatcher.setHandler(callback.adapter.receiveAction);
        callback.adapter.dispatcher.dispatchState(callback.viewHolder,callback.model);
        callback.stateModel.setCallstate(CouponState.USE_STATE);
        if (callback.adapter.stateManager!=null){
            callback.adapter.stateManager.putState(callback.stateModel);
        }
        if (callback.adapter.presenter!=null){
            callback.adapter.presenter.refreshItem(position);
        }
    }
}
