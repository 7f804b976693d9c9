/*
 * Styles a coupon row for the received state, where the button offers to use the coupon. Shared
 * steps set the use tag, text and background, remove any icon and hide both the progress and
 * countdown rows. Left/right layout holders then slide the left part and the detail panel left by
 * CouponAdapter.itemWidth, showing the detail panel. Top/bottom holders get selected backgrounds,
 * and cloud and out-product rows have their cloud value cleared. Countdown calls are handled as
 * plain applyState.
 */
package com.mivaro.mobile.hkebuy.coupon.state2;

import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.coupon.center.adapter.CouponAdapter;
import com.mivaro.mobile.hkebuy.coupon.receive.CloudCouponHolder;
import com.mivaro.mobile.hkebuy.coupon.receive.CouponViewHolder;
import com.mivaro.mobile.hkebuy.coupon.receive.FinancialCouponHolder;
import com.mivaro.mobile.hkebuy.coupon.receive.OutProductCouponHolder;
import com.mivaro.mobile.hkebuy.coupon.receive.ReceiveCouponHolder;
import com.mivaro.mobile.hkebuy.coupon.receive.ReceiveCouponHolder2;
import com.mivaro.mobile.hkebuy.coupon.receive.ReceiveItemHolder;
import com.mivaro.mobile.hkebuy.coupon.state.CouponState;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.CouponsModel;

/**
 * 使用
 */
public class UseStateHandler extends CouponStateHandler {
    @Override
    void applyCountdownState(com.mivaro.mobile.hkebuy.coupon.center.adapter.CouponStateManager manager, CouponViewHolder holder, CouponsModel info, String hours, String minutes, String seconds) {
        applyState(holder, info);
    }

    @Override
    public void applyState(CouponViewHolder holder, CouponsModel info) {
        holder.confirmButton.setTag(CouponState.USE_STATE);
        holder.confirmButton.setCompoundDrawables(null, null, null, null);
        // Both rows stay hidden in every branch below; the progress drawables set there only
        // change how the bar looks if another handler later makes progressLayout visible.
        holder.progressLayout.setVisibility(View.INVISIBLE);
        holder.countdownLayout.setVisibility(View.INVISIBLE);
        holder.confirmButton.setBackgroundResource(R.drawable.coupon_center_use);
        holder.confirmButton.setText(app.getString(R.string.coupon_center_use_coupon));

        // Tested before the ReceiveItemHolder/CloudCouponHolder branch. The two branches differ
        // only in the right-side drawable, the progress drawable and the button color
        // (pub_color_26bbdc here, pub_color_f75a3b there).
        if (holder instanceof ReceiveCouponHolder) {
            holder.picDetailLayout.setVisibility(View.VISIBLE);
            // Both views move by the same negative amount, so with an itemWidth of 300 both sit
            // 300 pixels left of their layout position. Over, Receive and Remind handlers reset
            // leftReceiveLayout to 0 and hide picDetailLayout to undo this.
            holder.leftReceiveLayout.setTranslationX(-CouponAdapter.itemWidth);
            holder.picDetailLayout.setTranslationX(-CouponAdapter.itemWidth);
            holder.rightReceiveLayout.setBackgroundResource(R.drawable.coupon_center_receive_blue_right_s);
            holder.progressBar.setProgressDrawable(app.getResources().getDrawable(R.drawable.coupon_green_progress_background));
            holder.confirmButton.setTextColor(app.getResources().getColor(R.color.pub_color_26bbdc));
        } else if (holder instanceof ReceiveItemHolder || holder instanceof CloudCouponHolder) {
            holder.picDetailLayout.setVisibility(View.VISIBLE);
            holder.leftReceiveLayout.setTranslationX(-CouponAdapter.itemWidth);
            holder.picDetailLayout.setTranslationX(-CouponAdapter.itemWidth);
            holder.rightReceiveLayout.setBackgroundResource(R.drawable.coupon_center_receive_red_right_s);
            holder.progressBar.setProgressDrawable(app.getResources().getDrawable(R.drawable.coupon_red_progress_background));
            holder.confirmButton.setTextColor(app.getResources().getColor(R.color.pub_color_f75a3b));
        } else if (holder instanceof FinancialCouponHolder) {
            holder.progressBar.setProgressDrawable(app.getResources().getDrawable(R.drawable.coupon_green_progress_background));
            holder.topReceiveLayout.setBackgroundResource(R.drawable.coupon_center_recommen_financial_s);
            holder.bottomReceiveLayout.setBackgroundResource(R.drawable.coupon_center_receive_blue_around_bottom_s);
            holder.confirmButton.setTextColor(app.getResources().getColor(R.color.pub_color_26bbdc));
        } else if (holder instanceof ReceiveCouponHolder2 || holder instanceof OutProductCouponHolder) {
            holder.topReceiveLayout.setBackgroundResource(R.drawable.coupon_center_recommen_normal_top_s);
            holder.bottomReceiveLayout.setBackgroundResource(R.drawable.coupon_center_recommen_normal_bottom_s);
            holder.confirmButton.setTextColor(app.getResources().getColor(R.color.pub_color_f75a3b));
            if(holder instanceof ReceiveCouponHolder2){
                holder.progressBar.setProgressDrawable(app.getResources().getDrawable(R.drawable.coupon_red_progress_background));
            }else {
                holder.progressLayout.setVisibility(View.INVISIBLE);
            }
        }

        //清空云值显示
        if (holder instanceof CloudCouponHolder) {
            if (holder.cloudJewelCountView != null) {
                holder.cloudJewelCountView.setTextColor(app.getResources().getColor(R.color.white));
                holder.cloudJewelCountView.setText("");
                // For cloud rows the bar and its label are hidden as views in their own right,
                // beyond hiding progressLayout above.
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressView.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof OutProductCouponHolder) {
            if (holder.cloudJewelCountView != null) {
                holder.cloudJewelCountView.setText("");
            }
        }
    }
}
