/*
 * Binds one received-coupon list item to its layout. The constructor looks up each subview by id
 * and stores it in the fields inherited from CouponViewHolder: the top and bottom sections,
 * product pictures and texts, the confirm button, the progress views and the hour, minute and
 * second countdown. Code that fills the item later reads these fields, so the layout must provide
 * every id.
 */
package com.mivaro.mobile.hkebuy.coupon.receive;

import android.view.View;

import com.mivaro.mobile.hkebuy.R;

public class ReceiveCouponHolder2 extends CouponViewHolder {

    public ReceiveCouponHolder2(View itemView) {
        // The lookups run after the superclass constructor, so they set the final values of these
        // fields.
        super(itemView);
        topReceiveLayout = itemView.findViewById(R.id.ll_receive_top);
        bottomReceiveLayout = itemView.findViewById(R.id.ll_receive_bottom);
        productPicView = itemView.findViewById(R.id.siv_receive_in_product_pic);
        promotionView = itemView.findViewById(R.id.tv_promotion);
        descView = itemView.findViewById(R.id.tv_desc);
        productDescView = itemView.findViewById(R.id.tv_receive_in_product_desc);
        willOverView = itemView.findViewById(R.id.tv_will_over);
        priceView = itemView.findViewById(R.id.tv_receive_in_product_price);
        confirmButton = itemView.findViewById(R.id.bt_receive_in_confirm);
        progressBar = itemView.findViewById(R.id.apb_receive_in_progress);
        countdownLayout = itemView.findViewById(R.id.rl_countdown);
        progressLayout = itemView.findViewById(R.id.rl_progress);
        progressView = itemView.findViewById(R.id.tv_progress);
        hourView = itemView.findViewById(R.id.tv_group_time_hour);
        minuteView =itemView.findViewById(R.id.tv_group_time_minute);
        secondView = itemView.findViewById(R.id.tv_group_time_second);
        // findViewById returns null for an id the inflated layout lacks, and that field then stays
        // null.
        picView1 = itemView.findViewById(R.id.siv_receive_out_product_pic1);
        picView2 = itemView.findViewById(R.id.siv_receive_out_product_pic2);
        picView3 = itemView.findViewById(R.id.siv_receive_out_product_pic3);
    }
}
