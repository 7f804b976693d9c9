/*
 * Takes the result of a coupon action for one bound item and updates that item's view and saved
 * state. A successful remind saves the item as reminded, relabels the button and redraws through
 * the use handler. A successful immediate receive starts a slide animation, and
 * AnimationEndListener finishes the switch when it ends. Failed results and other states change
 * nothing.
 */
package com.mivaro.mobile.hkebuy.coupon.center.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.coupon.action.CouponActionResultListener;
import com.mivaro.mobile.hkebuy.coupon.receive.CouponViewHolder;
import com.mivaro.mobile.hkebuy.coupon.state.CouponState;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponsModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.StateModel;

/**
 * Handles the result of a remind or receive action on a coupon item.
 */
class CouponStateCallback implements CouponActionResultListener {
    /**
     * Package-private, so AnimationEndListener reaches the same adapter, state model, holder and
     * model.
     */
    final CouponAdapter adapter;
    final StateModel stateModel;
    final CouponViewHolder viewHolder;
    final CouponsModel model;

    CouponStateCallback(CouponAdapter adapter, StateModel stateModel, CouponViewHolder viewHolder, CouponsModel model) {
        this.adapter = adapter;
        this.stateModel = stateModel;
        this.viewHolder = viewHolder;
        this.model = model;
    }

    @Override
    public void onActionResult(boolean isSuccess, int position, CouponState callState) {
        if (isSuccess){
            if (callState == CouponState.REMIND_STATE){
                stateModel.setCallstate(CouponState.REMINDED_STATE);
                // Saved so that later binds of this actId see it as reminded; bindCouponState then
                // picks the use handler and clears the same clicks.
                adapter.stateManager.putState(stateModel);
                viewHolder.confirmButton.setText(adapter.activity.getString(R.string.coupon_center_reminded_me));
                adapter.dispatcher.setHandler(adapter.useAction);
                adapter.dispatcher.dispatchState(viewHolder,model);
                // Clearing these clicks matches what bindCouponState does for reminded items.
                viewHolder.rightReceiveLayout.setOnClickListener(null);
                viewHolder.confirmButton.setOnClickListener(null);
            }else if (callState==CouponState.IMMEDIATE_GET_STATE){
                playRevealAnimation(position);
            }
        }
    }

    /**
     * Both the left layout and the detail layer slide left by the left layout's width over 500 ms.
     * For example, a 300 px left layout moves both to -300. The detail layer is made visible first
     * so it shows while sliding.
     */
    private void playRevealAnimation(final int position) {
        viewHolder.picDetailLayout.setVisibility(View.VISIBLE);
        ObjectAnimator left = ObjectAnimator.ofFloat(viewHolder.leftReceiveLayout, "translationX", 0f, -viewHolder.leftReceiveLayout.getWidth());
        ObjectAnimator right = ObjectAnimator.ofFloat(viewHolder.picDetailLayout, "translationX", 0f, -viewHolder.leftReceiveLayout.getWidth());
        left.setDuration(500).start();
        right.setDuration(500).start();
        AnimatorSet set = new AnimatorSet();
        set.play(left).with(right);
        set.start();
        set.addListener(new AnimationEndListener(this,position));
    }
}
