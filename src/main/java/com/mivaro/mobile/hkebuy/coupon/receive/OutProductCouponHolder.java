/*
 * Finds an out-product coupon row's views once at construction and stores them in the inherited
 * fields. It sets top and bottom layouts, the cloud jewel count, countdown, progress and three
 * picture views, but not financialLayout, the left and right layouts, picDetailLayout,
 * priceInfoView or shopNameView. RecommendCouponBinder skips progress drawing for this type in
 * updateCouponState.
 */
package com.mivaro.mobile.hkebuy.coupon.receive;

import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.view.SquareImageView;

/**
 * 领券中心优惠券holder
 * 
 */
public class OutProductCouponHolder extends CouponViewHolder {
    public OutProductCouponHolder(View view) {
        super(view);
        topReceiveLayout = view.findViewById(R.id.ll_receive_top);
        bottomReceiveLayout = view.findViewById(R.id.ll_receive_bottom);
        productPicView = view
                .findViewById(R.id.siv_receive_in_product_pic);
        promotionView = view.findViewById(R.id.tv_promotion);
        descView = view.findViewById(R.id.tv_desc);
        productDescView = view
                .findViewById(R.id.tv_receive_in_product_desc);
        willOverView = view.findViewById(R.id.tv_will_over);
        priceView = view.findViewById(R.id.tv_receive_in_product_price);
        confirmButton = view.findViewById(R.id.bt_receive_in_confirm);
        // 赠送云钻数
        cloudJewelCountView = view.findViewById(R.id.tv_cloud_jewew_count);
        countdownLayout = view.findViewById(R.id.rl_countdown);
        hourView = view.findViewById(R.id.tv_group_time_hour);
        minuteView = view.findViewById(R.id.tv_group_time_minute);
        secondView = view.findViewById(R.id.tv_group_time_second);
        // The casts require SquareImageView for these ids; another view class fails with
        // ClassCastException at construction.
        picView1 = (SquareImageView) view.findViewById(R.id.siv_receive_out_product_pic1);
        picView2 = (SquareImageView) view.findViewById(R.id.siv_receive_out_product_pic2);
        picView3 = (SquareImageView) view.findViewById(R.id.siv_receive_out_product_pic3);
        progressLayout = view.findViewById(R.id.rl_progress);
        progressView = view.findViewById(R.id.tv_progress);
        progressBar = view.findViewById(R.id.apb_receive_in_progress);
    }
}
