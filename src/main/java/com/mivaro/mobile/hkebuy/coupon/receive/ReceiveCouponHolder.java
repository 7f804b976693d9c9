/*
 * Finds a receive-style coupon row's views once at construction and stores them in the inherited
 * public fields. It sets the left and right layouts, countdown, progress and time views, plus the
 * picture detail layout, its three pictures, price info and shop name; the cloud jewel count,
 * financialLayout and the top and bottom layouts stay null.
 */
package com.mivaro.mobile.hkebuy.coupon.receive;

import android.view.View;

import com.mivaro.mobile.hkebuy.R;

/**
 * 可领优惠券item布局holder
 * 
 */
public class ReceiveCouponHolder extends CouponViewHolder {
    public ReceiveCouponHolder(View view) {
        super(view);
        // Each lookup's type comes from its field, so a layout view of another class fails with
        // ClassCastException here and an absent id leaves the field null.
        leftReceiveLayout = view.findViewById(R.id.rl_receive_left);
        rightReceiveLayout = view.findViewById(R.id.rl_receive_right);
        productPicView = view
                .findViewById(R.id.siv_receive_in_product_pic);
        promotionView = view.findViewById(R.id.tv_promotion);
        descView = view.findViewById(R.id.tv_desc);
        productDescView = view
                .findViewById(R.id.tv_receive_in_product_desc);
        willOverView = view.findViewById(R.id.tv_will_over);
        priceView = view.findViewById(R.id.tv_receive_in_product_price);
        confirmButton = view.findViewById(R.id.bt_receive_in_confirm);
        progressBar = view.findViewById(R.id.apb_receive_in_progress);
        countdownLayout = view.findViewById(R.id.rl_countdown);
        progressLayout = view.findViewById(R.id.rl_progress);
        progressView = view.findViewById(R.id.tv_progress);
        hourView = view.findViewById(R.id.tv_group_time_hour);
        minuteView = view.findViewById(R.id.tv_group_time_minute);
        secondView = view.findViewById(R.id.tv_group_time_second);

        picDetailLayout = view.findViewById(R.id.rl_pic_detail);
        picView1 = view.findViewById(R.id.image_pic_1);
        picView2 = view.findViewById(R.id.image_pic_2);
        picView3 = view.findViewById(R.id.image_pic_3);
        priceInfoView = view.findViewById(R.id.tv_price_info);
        shopNameView = view.findViewById(R.id.tv_shop_name);
    }
}
