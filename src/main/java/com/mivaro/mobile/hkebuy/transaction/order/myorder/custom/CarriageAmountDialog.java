/*
 * Shows a breakdown of a shipping charge: total weight, base fee, additional fee and, when it is
 * above zero, an on-time fee. The values come from either an order detail or a standalone fee
 * record. Each constructor stores one of the two sources. bindData, run from onCreate, reads the
 * order when it is non-null and the fee record otherwise. Every row is built as a label plus a
 * value, and the value part is passed separately to CartTextUtils.highlightText. The left button
 * closes the dialog and may open the fee-rule page; the right button only closes it.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderDetailNew;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.ShipFeeInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.CartTextUtils;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;

public class CarriageAmountDialog extends Dialog{

	/**
	 * Used for string, colour and resource lookups in bindData and to start the web view from the
	 * left button.
	 */
	private Context context;
	private TextView textWeight;
	private TextView textCarriage;
	private TextView textCarriageAgain;
	private TextView textPunctual;
	
	/**
	 * Only one of order and carriageInfo is set, depending on which constructor was used; the
	 * other stays null.
	 */
	private MyOrderDetailNew order;
	private ShipFeeInfo carriageInfo;
	
	public CarriageAmountDialog(Context context,MyOrderDetailNew order) {
		super(context,R.style.dialog_float_up);
		this.context = context;
		this.order = order;
	}
	
	public CarriageAmountDialog(Context context,ShipFeeInfo carriageInfo) {
		super(context,R.style.dialog_float_up);
		this.context = context;
		this.carriageInfo = carriageInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindData, because its findViewById calls search this
		// content and would return null otherwise.
		setContentView(R.layout.dialog_carrriage_amount);
		bindData();
    }
	
	private void bindData(){
		textWeight = (TextView) findViewById(R.id.text_weight);
		textCarriage = (TextView) findViewById(R.id.text_carrriage);
		textCarriageAgain = (TextView) findViewById(R.id.text_carrriage_again);
		textPunctual = (TextView) findViewById(R.id.text_punctual);
		
		Button btnLeft = (Button) findViewById(R.id.btn_left);
		Button btnRight = (Button) findViewById(R.id.btn_right);
		
		// Order details win when present; the else branch assumes carriageInfo was supplied and
		// throws NullPointerException if both are null.
		if(order != null){
			// Value and label are built separately so the value can be named as the part to
			// highlight. For example, a weight of 2.5 gives "2.5" plus the kg unit, and the weight
			// label is prepended to form the full line.
			String strWeight = order.getWeight()+context.getString(R.string.kg);
			String contentWeight = context.getString(R.string.total_weight_)+strWeight;
			CartTextUtils.highlightText(contentWeight, textWeight, strWeight, 
					context.getResources().getColor(R.color.color_black_333333));
			
			String strCarriage = context.getString(R.string.price)+order.getBasicFee();
			String contentCarriage = context.getString(R.string.base_fee)+strCarriage;
			CartTextUtils.highlightText(contentCarriage, textCarriage, strCarriage, 
					context.getResources().getColor(R.color.color_black_333333));
			
			String strCarriageAgain = context.getString(R.string.price)+order.getContinuousFee();
			String contentCarriageAgain = context.getString(R.string.again_base_fee)+strCarriageAgain;
			CartTextUtils.highlightText(contentCarriageAgain, textCarriageAgain, strCarriageAgain, 
					context.getResources().getColor(R.color.color_black_333333));
			
			// The on-time row is shown only when the fee parses to more than zero, so "0.00" hides
			// it while "3.00" shows it.
			if(PriceFormatter.toDouble(order.getOnTimeFee()) > 0){
				textPunctual.setVisibility(View.VISIBLE);
				String strPunctual = context.getString(R.string.price)+order.getOnTimeFee();
				String contentPunctual = context.getString(R.string.punctual_fee)+strPunctual;
				CartTextUtils.highlightText(contentPunctual, textPunctual, strPunctual, 
						context.getResources().getColor(R.color.color_black_333333));
			}else{
				textPunctual.setVisibility(View.GONE);
			}
			
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes first, and the fee-rule page opens only when the URL is
					// non-empty; an empty or null URL just closes the dialog.
					dismiss();
					if (!TextUtils.isEmpty(order.getFeeRuleUrl())) {
						ActivityNavigator nav = new ActivityNavigator(context);
						nav.openWebView(order.getFeeRuleUrl());
					}
				}
			});
		}else{
			String strWeight = carriageInfo.getWeight()+context.getString(R.string.kg);
			String contentWeight = context.getString(R.string.total_weight_)+strWeight;
			CartTextUtils.highlightText(contentWeight, textWeight, strWeight, 
					context.getResources().getColor(R.color.color_black_333333));
			
			String strCarriage = context.getString(R.string.price)+carriageInfo.getBasicFee();
			String contentCarriage = context.getString(R.string.base_fee)+strCarriage;
			CartTextUtils.highlightText(contentCarriage, textCarriage, strCarriage, 
					context.getResources().getColor(R.color.color_black_333333));
			
			String strCarriageAgain = context.getString(R.string.price)+carriageInfo.getContinuousFee();
			String contentCarriageAgain = context.getString(R.string.again_base_fee)+strCarriageAgain;
			CartTextUtils.highlightText(contentCarriageAgain, textCarriageAgain, strCarriageAgain, 
					context.getResources().getColor(R.color.color_black_333333));
			
			if(PriceFormatter.toDouble(carriageInfo.getOnTimeFee()) > 0){
				textPunctual.setVisibility(View.VISIBLE);
				String strPunctual = context.getString(R.string.price)+carriageInfo.getOnTimeFee();
				String contentPunctual = context.getString(R.string.punctual_fee)+strPunctual;
				CartTextUtils.highlightText(contentPunctual, textPunctual, strPunctual, 
						context.getResources().getColor(R.color.color_black_333333));
			}else{
				textPunctual.setVisibility(View.GONE);
			}
			
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (!TextUtils.isEmpty(carriageInfo.getFeeRuleUrl())) {
						ActivityNavigator nav = new ActivityNavigator(context);
						nav.openWebView(carriageInfo.getFeeRuleUrl());
					}
				}
			});
		}
		
		
		
		// Wired the same way for both sources, and does nothing beyond closing.
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
}
