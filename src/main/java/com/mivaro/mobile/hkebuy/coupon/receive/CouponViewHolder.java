/*
 * Base holder for the coupon row types: it declares the row's views as public fields but sets
 * none, leaving each subclass to fill the subset its layout has. Unassigned fields stay null, so
 * binders null-check optional ones such as topReceiveLayout and progressLayout.
 */
package com.mivaro.mobile.hkebuy.coupon.receive;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.commonview.shape.RoundImageView;
import com.mivaro.mobile.components.view.AnimProgressBar;

/**
 * 基本单元项ViewHolder
 * 
 */
public class CouponViewHolder extends RecyclerView.ViewHolder {
    public TextView promotionView, descView, productDescView, willOverView, priceView;
    public TextView cloudJewelCountView; // 赠送云钻数
    public LinearLayout financialLayout;
    public LinearLayout topReceiveLayout;
    public LinearLayout bottomReceiveLayout;
    public RelativeLayout leftReceiveLayout;
    public RelativeLayout rightReceiveLayout;
    public RoundImageView productPicView; // 圆角的ImageView
    public Button confirmButton;
    public RelativeLayout countdownLayout;
    public RelativeLayout progressLayout;
    public AnimProgressBar progressBar;
    public TextView progressView;
    public TextView hourView, minuteView, secondView;
    public ImageView picView1, picView2, picView3; // 前三商品图
    public RelativeLayout picDetailLayout;
    public TextView priceInfoView, shopNameView;

    /**
     * RecyclerView.ViewHolder rejects a null view with IllegalArgumentException.
     */
    public CouponViewHolder(View itemView) {
        super(itemView);
    }
}
