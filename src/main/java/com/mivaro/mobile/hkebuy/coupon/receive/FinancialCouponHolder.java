/*
 * Finds a financial coupon row's views once at construction and stores them in the inherited
 * fields. It is the only holder here that sets financialLayout; it sets the top and bottom layouts
 * but not the left and right ones, the cloud jewel count, picDetailLayout, priceInfoView or
 * shopNameView, which stay null.
 */
package com.mivaro.mobile.hkebuy.coupon.receive;

import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.view.SquareImageView;

/**
 * 金融类优惠券holder
 * 
 */
public class FinancialCouponHolder extends CouponViewHolder {
    public FinancialCouponHolder(View view) {
        super(view);
        financialLayout = view.findViewById(R.id.ll_financial);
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
        progressBar = view.findViewById(R.id.apb_receive_in_progress);
        countdownLayout = view.findViewById(R.id.rl_countdown);
        progressLayout = view.findViewById(R.id.rl_progress);
        progressView = view.findViewById(R.id.tv_progress);
        hourView = view.findViewById(R.id.tv_group_time_hour);
        minuteView = view.findViewById(R.id.tv_group_time_minute);
        secondView = view.findViewById(R.id.tv_group_time_second);

        // The casts require SquareImageView instances; another view class fails with
        // ClassCastException at construction, while a missing id leaves the field null because
        // casting null succeeds.
        picView1 = (SquareImageView) view.findViewById(R.id.siv_receive_out_product_pic1);
        picView2 = (SquareImageView) view.findViewById(R.id.siv_receive_out_product_pic2);
        picView3 = (SquareImageView) view.findViewById(R.id.siv_receive_out_product_pic3);
    }
}
