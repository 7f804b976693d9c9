/*
 * Lists invoice details for the products of an order. onCreate reads the parcelable productList
 * extra and builds one item view per product into the container. It also makes the topic text open
 * ElectronicInvoiceNoticeActivity.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.MyElectircInvoiceItemView;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrderDetail;
import com.mivaro.mobile.statistics.StatisticsData;

import java.util.ArrayList;
import java.util.List;

public class MyElectircInvoiceActivity extends SuningActivity {

	private LinearLayout container;
    
    /**
     * A null list leaves the container untouched. Otherwise the existing rows are removed first,
     * so a second call replaces the rows instead of adding to them, and an empty list leaves the
     * container empty.
     */
    private void fillInvoiceList(List<MyProductOrderDetail> list){
    	if(list != null){
    		container.removeAllViews();

    		MyElectircInvoiceItemView view;
    		MyProductOrderDetail detail;
    		int n = list.size();
    		for (int i = 0; i < n; i++) {
    			detail = list.get(i);

    			// Each row gets, in this argument order, the detail's product name, invoice code,
    			// invoice number, invoice value, invoice description and getU0Value().
    			view = new MyElectircInvoiceItemView(this, null);
    			view.setInvoiceInfo(detail.getProductName(), detail.getInvoiceCode(), detail.getInvoiceNumber(), detail.getInvoice(), detail.getInvoiceDescription(), detail.getU0Value());

    			container.addView(view);
    		}
    	}
    }

	@Override
	public StatisticsData getPageStatisticsData() {
		StatisticsData statisticsData = super.getPageStatisticsData();
		statisticsData.setPageName(getString(R.string.act_myebuy_order_electric_statics_invoice));
		statisticsData.setLayer1("10009"); // A一级页面标示
		statisticsData.setLayer3(getString(R.string.layer3_null_null)); // 二级页面标示
		statisticsData.setLayer4(this.getString(R.string.page_order_elec_point));// 三级页面标示
		return statisticsData;
	}
    
	@Override
	public String getStatisticsTitle() {
		return getString(R.string.act_myebuy_order_electric_statics_invoice);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.electirc_invoice_layout, true);
        this.setHeaderTitle(getResources().getString(R.string.act_myebuy_order_electric_invoice));
        container = (LinearLayout)findViewById(R.id.layout_container);
        
        TextView keyword = (TextView) findViewById(R.id.electric_invoice_topic);
        // Tapping the topic text opens the notice screen and passes no data to it.
        keyword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyElectircInvoiceActivity.this, ElectronicInvoiceNoticeActivity.class);
		    	startActivity(intent);
			}
        });
        
        //电子发票
        ArrayList<MyProductOrderDetail> list = getIntent().getParcelableArrayListExtra("productList");
        // If the extra is absent, getParcelableArrayListExtra returns null and no rows are added.
        fillInvoiceList(list);		

    }

}
