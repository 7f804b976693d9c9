/*
 * Styles a coupon row for the finished state: the button reads "go to see" and any button icon is
 * removed. Rows are then restyled by holder type. Left/right layout holders and top/bottom layout
 * holders get different backgrounds, and both groups get a full progress bar. Other holder types
 * get only the shared button changes. Countdown calls are routed to applyState, so the timer
 * values are ignored.
 */
package com.mivaro.mobile.hkebuy.coupon.state2;

import android.view.Gravity;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;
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
 * 查看
 */
public class OverStateHandler extends CouponStateHandler {
    @Override
    void applyCountdownState(com.mivaro.mobile.hkebuy.coupon.center.adapter.CouponStateManager manager, CouponViewHolder holder, CouponsModel info, String hours, String minutes, String seconds) {
        // The hours, minutes and seconds are dropped, so a finished row looks the same whether it
        // is bound normally or on a countdown tick.
        applyState(holder, info);
    }

    @Override
    public void applyState(CouponViewHolder holder, CouponsModel info) {
        //已结束
        holder.confirmButton.setTag(CouponState.OVER_STATE);
        // Removes the jewel icon that ReceiveStateHandler puts on this button for cloud and
        // out-product rows, in case the same holder was styled for receiving before.
        holder.confirmButton.setCompoundDrawables(null, null, null, null);
        holder.confirmButton.setText(app.getString(R.string.coupon_center_go_to_see));
        holder.confirmButton.setBackgroundResource(R.drawable.coupon_center_receivenow);
        // Hidden here; applyFullProgress shows it again in both branches below, so only holder
        // types outside those branches keep it hidden.
        holder.progressLayout.setVisibility(View.INVISIBLE);

        if(holder instanceof ReceiveItemHolder || holder instanceof ReceiveCouponHolder || holder instanceof CloudCouponHolder) {
            //领取
            holder.confirmButton.setGravity(Gravity.CENTER);
            holder.leftReceiveLayout.setBackgroundResource(R.drawable.coupon_center_receive_white_left);
            holder.rightReceiveLayout.setBackgroundResource(R.drawable.coupon_center_receive_white_right);
            holder.leftReceiveLayout.setVisibility(View.VISIBLE);
            // Undoes the -CouponAdapter.itemWidth slide set by UseStateHandler and hides the
            // detail panel it revealed, so the left part is back in place.
            holder.leftReceiveLayout.setTranslationX(0);
            holder.picDetailLayout.setVisibility(View.GONE);

            holder.productDescView.setTextColor(app.getResources().getColor(R.color.color_999999));
            holder.priceView.setTextColor(app.getResources().getColor(R.color.color_999999));
            holder.promotionView.setTextColor(app.getResources().getColor(R.color.color_999999));
            holder.confirmButton.setTextColor(app.getResources().getColor(R.color.pub_color_f75a3b));

            if (holder instanceof CloudCouponHolder) {
                holder.cloudJewelCountView.setTextColor(app.getResources().getColor(R.color.white));
            }
            applyFullProgress(holder);
        } else if (holder instanceof ReceiveCouponHolder2 || holder instanceof FinancialCouponHolder || holder instanceof OutProductCouponHolder) {
            holder.confirmButton.setGravity(Gravity.CENTER);
            holder.topReceiveLayout.setBackgroundResource(R.drawable.coupon_center_recommen_normal_top_end);
            holder.bottomReceiveLayout.setBackgroundResource(R.drawable.coupon_center_recommen_normal_bottom_n);
            applyFullProgress(holder);
            holder.confirmButton.setTextColor(app.getResources().getColor(R.color.pub_color_f75a3b));
        }

        // Empties the cloud value text that ReceiveStateHandler fills for these two holder types;
        // the null check skips the clear when the view is not bound.
        if(holder instanceof OutProductCouponHolder || holder instanceof CloudCouponHolder) {
            if (holder.cloudJewelCountView != null) {
                holder.cloudJewelCountView.setText("");
            }
        }
    }

    /**
     * 应用灰色进度条
     */
    private void applyFullProgress(CouponViewHolder holder) {
        // Shows the progress row with target 100, the gray drawable and the fixed full-progress
        // label, and hides the countdown row so only one of the two is visible.
        holder.countdownLayout.setVisibility(View.INVISIBLE);
        holder.progressLayout.setVisibility(View.VISIBLE);
        holder.progressBar.setDestPro(100);
        holder.progressView.setTextColor(app.getResources().getColor(R.color.color_999999));
        holder.progressBar.setProgressDrawable(app.getResources().getDrawable(R.drawable.coupon_gray_progress_background));
        holder.progressView.setText(app.getString(R.string.coupon_center_brounght_up_100));
    }
}
