/*
 * Shows a static notice screen: it sets the notice layout and header title and supplies the
 * statistics title, and it holds no state and handles no input.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.os.Bundle;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;

public class ElectronicInvoiceNoticeActivity extends SuningActivity {

	@Override
	public String getStatisticsTitle() {
		return getString(R.string.order_ele_invoice_statistic);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_electronic_notice, true);
        setHeaderTitle(R.string.act_shopping_cart2_electronic_tips);

    }

}
