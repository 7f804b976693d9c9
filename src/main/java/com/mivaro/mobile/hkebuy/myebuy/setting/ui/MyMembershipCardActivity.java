/*
 * Shows the member card number split across three text views. The number comes from the "cardNum"
 * intent extra; when that extra is null or empty, the customer number from the user service is
 * used instead.
 */
package com.mivaro.mobile.hkebuy.myebuy.setting.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.statistics.StatisticsTools;

/**
 * 用途 显示会员卡号大 
 *
 */
public class MyMembershipCardActivity extends SuningActivity {

	private String cardNum;

	@Override
	protected boolean onBackKeyPressed() {
		StatisticsTools.setClickEvent("898001071");
		return super.onBackKeyPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_membership_card, true);
		setHeaderTitle(R.string.setting_myhuiyuanka);
		// May be null when the extra is absent, which showCardNumber treats as empty.
		cardNum = getIntent().getStringExtra("cardNum");

		getPageStatisticsData().setPageName(getStatisticsTitle());
		getPageStatisticsData().setLayer1("10009");
		getPageStatisticsData().setLayer3("null/null");
		getPageStatisticsData().setLayer4(getString(R.string.huiyaunka));

		//显示会员卡号
		showCardNumber();
	}
	
	// 显示会员卡号
	private void showCardNumber() {
		TextView tvOne = (TextView) findViewById(R.id.cardnum_one);
		TextView tvTwo = (TextView) findViewById(R.id.cardnum_two);
		TextView tvThree = (TextView) findViewById(R.id.cardnum_three);

		// The number is split only when it is longer than 8 characters: "123456789012" becomes
		// "1234", "5678" and "9012". A non-empty extra of 8 or fewer characters leaves the views
		// untouched and does not fall back to the customer number.
		if (!TextUtils.isEmpty(cardNum)){
			if(cardNum.length() > 8) {
				tvOne.setText(cardNum.substring(0, 4));
				tvTwo.setText(cardNum.substring(4, 8));
				tvThree.setText(cardNum.substring(8, cardNum.length()));
			}
		}else{
			String num = getUserService().getCustNum();
			if(!TextUtils.isEmpty(num) && num.length() > 8) {
				tvOne.setText(num.substring(0, 4));
				tvTwo.setText(num.substring(4, 8));
				tvThree.setText(num.substring(8, num.length()));
			}
		}
    }


	@Override
	public String getStatisticsTitle() {
		return null;
	}
}
