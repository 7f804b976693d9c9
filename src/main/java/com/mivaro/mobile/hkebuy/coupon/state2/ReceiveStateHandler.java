/*
 * Styles a coupon row for the "receive now" state. applyState first sets the shared button text,
 * tag and background, hides the countdown row and shows the progress row. It then picks
 * backgrounds, text colors and the progress drawable by holder type in an if/else chain. Finally,
 * cloud and out-product rows are switched to a recharge button with a jewel icon and the coupon's
 * cloud value, and every other row has its button icon removed. Countdown calls are handled as
 * plain applyState.
 */
package com.mivaro.mobile.hkebuy.coupon.state2;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
 * 领取
 */
public class ReceiveStateHandler extends CouponStateHandler {
    @Override
    void applyCountdownState(com.mivaro.mobile.hkebuy.coupon.center.adapter.CouponStateManager manager, CouponViewHolder holder, CouponsModel info, String hours, String minutes, String seconds) {
        applyState(holder, info);
    }

    @Override
    public void applyState(CouponViewHolder holder, CouponsModel info) {
        holder.confirmButton.setTag(CouponState.IMMEDIATE_GET_STATE);
        holder.confirmButton.setGravity(Gravity.CENTER);
        holder.confirmButton.setText(app.getString(R.string.coupon_center_recieve_immediately));
        holder.confirmButton.setBackgroundResource(R.drawable.coupon_center_receivenow);

        holder.countdownLayout.setVisibility(View.INVISIBLE);
        // Shown by default; the out-product branch below hides it again, so that holder type shows
        // no progress bar in this state.
        holder.progressLayout.setVisibility(View.VISIBLE);

        // The chain stops at the first instanceof that matches, so a holder passing several tests
        // gets only the earliest branch's styling; types matching none keep only the shared
        // settings above.
        if (holder instanceof FinancialCouponHolder) {
            //金融
            holder.topReceiveLayout.setBackgroundResource(R.drawable.coupon_center_recommen_financial_n);
            holder.bottomReceiveLayout.setBackgroundResource(R.drawable.coupon_center_recommen_normal_bottom_n);
            holder.confirmButton.setTextColor(app.getResources().getColor(R.color.pub_color_26bbdc));
            holder.progressBar.setProgressDrawable(app.getResources().getDrawable(R.drawable.coupon_green_progress_background));
        } else if (holder instanceof ReceiveCouponHolder2 || holder instanceof OutProductCouponHolder) {
            holder.topReceiveLayout.setBackgroundResource(R.drawable.coupon_center_recommen_normal_top_n);
            holder.bottomReceiveLayout.setBackgroundResource(R.drawable.coupon_center_recommen_normal_bottom_n);
            holder.confirmButton.setTextColor(app.getResources().getColor(R.color.pub_color_f75a3b));
            if(holder instanceof ReceiveCouponHolder2){
                holder.progressBar.setProgressDrawable(app.getResources().getDrawable(R.drawable.coupon_red_progress_background));
            }else {
                holder.progressLayout.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof ReceiveCouponHolder) {
            //领取
            holder.leftReceiveLayout.setVisibility(View.VISIBLE);
            // Resets the slide that UseStateHandler applies (translation of
            // -CouponAdapter.itemWidth) and hides the detail panel, so a holder previously shown
            // as "use" is laid out for receiving again.
            holder.leftReceiveLayout.setTranslationX(0);
            holder.picDetailLayout.setVisibility(View.GONE);
            holder.rightReceiveLayout.setBackgroundResource(R.drawable.coupon_center_receive_blue_right_n);
            holder.progressBar.setProgressDrawable(app.getResources().getDrawable(R.drawable.coupon_green_progress_background));
            holder.productDescView.setTextColor(app.getResources().getColor(R.color.color_black_333333));
            holder.priceView.setTextColor(app.getResources().getColor(R.color.pub_color_26bbdc));
            holder.promotionView.setTextColor(app.getResources().getColor(R.color.pub_color_26bbdc));
            holder.confirmButton.setTextColor(app.getResources().getColor(R.color.pub_color_26bbdc));
        } else if (holder instanceof ReceiveItemHolder || holder instanceof CloudCouponHolder) {
            holder.leftReceiveLayout.setVisibility(View.VISIBLE);
            holder.leftReceiveLayout.setTranslationX(0);
            holder.picDetailLayout.setVisibility(View.GONE);
            holder.progressBar.setProgressDrawable(app.getResources().getDrawable(R.drawable.coupon_red_progress_background));
            holder.rightReceiveLayout.setBackgroundResource(R.drawable.coupon_center_receive_red_right_n);
            holder.productDescView.setTextColor(app.getResources().getColor(R.color.color_black_333333));
            holder.priceView.setTextColor(app.getResources().getColor(R.color.pub_color_f75a3b));
            holder.promotionView.setTextColor(app.getResources().getColor(R.color.pub_color_f75a3b));
            holder.confirmButton.setTextColor(app.getResources().getColor(R.color.pub_color_f75a3b));
        }

        //填充云值
        if (holder instanceof OutProductCouponHolder) {
            // Both cloud and out-product rows get the same recharge styling. The else branch
            // clears the button icon so that a holder given the jewel on an earlier bind does not
            // keep it.
            applyRechargeStyle(holder, info);
        } else if (holder instanceof CloudCouponHolder) {
            applyRechargeStyle(holder, info);
        } else {
            holder.confirmButton.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Overwrites the "receive now" text set in applyState with the recharge text and adds the
     * jewel icon on the left. It is only called for the cloud and out-product holder types and
     * writes to their cloudJewelCountView.
     */
    private void applyRechargeStyle(CouponViewHolder holder, CouponsModel info) {
        holder.cloudJewelCountView.setTextColor(app.getResources().getColor(R.color.white));

        Drawable drawable = app.getResources().getDrawable(R.drawable.btn_jewel);
        int padding = 25;
        // setCompoundDrawables draws a drawable only within bounds set beforehand. Here the box
        // starts 25 pixels in, so a drawable with minimum width 40 spans 25 to 65, at its minimum
        // height.
        drawable.setBounds(padding, 0, padding + drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.confirmButton.setCompoundDrawables(drawable, null, null, null);
        holder.confirmButton.setText(app.getString(R.string.coupon_center_rechange));
        // A null or empty cloud value clears the label instead of formatting it, so the count
        // template never shows without a number.
        if (!TextUtils.isEmpty(info.getCloudValue())) {
            holder.cloudJewelCountView.setText(String.format(app.getString(R.string.coupon_center_cloud_count), info.getCloudValue()));
        } else {
            holder.cloudJewelCountView.setText("");
        }
    }
}
