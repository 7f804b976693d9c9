/*
 * Shows how a promotion reduced an order: a total discount line followed by coupon, diamond and
 * other-sale amounts, each read from a PromotionInfo. onCreate sets the layout and then calls
 * bindData, which fills the text views and wires the close text to dismiss the dialog.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.PromotionInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.CartTextUtils;

public class CouponDiscountDialog extends Dialog{
	
	private Context context;
	private PromotionInfo couponInfo;
	
	private TextView textCouponTipPrice;
	private TextView textCouponPrice;
	private TextView textYunzuanPrice;
	private TextView textOtherCouponPrice;
	private TextView textClose;
	
	public CouponDiscountDialog(Context context, PromotionInfo couponInfo) {
		super(context,R.style.dialog_float_up);
		this.context = context;
		this.couponInfo = couponInfo;
	}
	
	private void bindData(){
		textCouponTipPrice = (TextView) findViewById(R.id.text_coupon_tip_price);
		textCouponPrice = (TextView) findViewById(R.id.text_coupon_price);
		textYunzuanPrice = (TextView) findViewById(R.id.text_yunzuan_price);
		textOtherCouponPrice = (TextView) findViewById(R.id.text_other_coupon_price);
		textClose = (TextView) findViewById(R.id.text_close);
		
		// Only the total uses plain setText; the three lines below go through highlightText.
		textCouponTipPrice.setText(context.getString(R.string.discount_price_)+couponInfo.getTotalAmt());
		
		// Each deduction value is the subtraction-sign string, then the currency string, then the
		// amount. A coupon amount of 5 therefore yields sign, currency and 5, and the label is
		// prepended to form the full line passed to highlightText.
		String strCouponPrice = context.getString(R.string.act_cart2_price_sub)+
				context.getString(R.string.price)+couponInfo.getCouponAmt();
		String contentCouponPrice = context.getString(R.string.coupon_price_)+
				strCouponPrice;
		CartTextUtils.highlightText(contentCouponPrice, textCouponPrice, strCouponPrice, 
				context.getResources().getColor(R.color.color_333333));
		
		String strYunzuanPrice = context.getString(R.string.act_cart2_price_sub)+
				context.getString(R.string.price)+couponInfo.getDiamondAmt();
		String contentYunzuanPrice = context.getString(R.string.jifen_)+
				strYunzuanPrice;
		CartTextUtils.highlightText(contentYunzuanPrice, textYunzuanPrice, strYunzuanPrice, 
				context.getResources().getColor(R.color.color_333333));
		
		String strOtherCouponPrice = context.getString(R.string.act_cart2_price_sub)+
				context.getString(R.string.price)+couponInfo.getOtherSale();
		String contentOtherCouponPrice = context.getString(R.string.ohter_coupon_)+
				strOtherCouponPrice;
		CartTextUtils.highlightText(contentOtherCouponPrice, textOtherCouponPrice, strOtherCouponPrice, 
				context.getResources().getColor(R.color.color_333333));
		
		// The close text is the only in-layout control, and it simply dismisses the dialog.
		textClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// bindData must run after setContentView, since its findViewById calls search this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_coupon_discount);
		bindData();
    }
}
