/*
 * Shows the user's store orders in two pager tabs, each backed by its own MyStoreOrderListView.
 * The tabs are built only after login, either right away in onCreate or from loginListener after
 * the login screen returns. Selecting a tab creates that page's adapter the first time, so a list
 * loads only when it is first viewed.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.os.Bundle;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.search.custom.WebViewPager;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.MyStoreOrderListView;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.utils.storeorder.TextPagerTabs;
import com.mivaro.service.ebuy.service.user.LoginListener;

public class MyStoreOrderListActivity extends SuningActivity {

	private TextPagerTabs tabController = new TextPagerTabs();
	private MyStoreOrderListView onlineListView;
	private MyStoreOrderListView shopListView;

	/**
	 * Passed both to gotoLogin and to each list view, so a later login rebuilds the tabs with new
	 * list views.
	 */
	LoginListener loginListener = new LoginListener() {
		@Override
		public void onLoginResult(int i) {
			initTabs();
		}
	};

	TextPagerTabs.OnTabSelectedListener tabListener = new TextPagerTabs.OnTabSelectedListener() {
		@Override
		public void onTabSelected(int position) {
			// Position 0 is the online list and position 1 is the shop list, matching the order
			// given to setPages; each creates its adapter only while the adapter it checks is
			// still null.
			switch (position) {
			case 0:
				if (onlineListView.mStoreOrderListAdapter == null) {
					onlineListView.createAdapter(position);
				}
				break;
			case 1:
				if (shopListView.mShopEvaluateAdapter == null) {
					shopListView.createAdapter(position);
				}
				break;
			}
		}
	};

	private void initTabs() {
		setHeaderTitle(R.string.order_store);
		onlineListView = new MyStoreOrderListView(this, loginListener);
		shopListView = new MyStoreOrderListView(this, loginListener);
		WebViewPager mPager = (WebViewPager) findViewById(R.id.waitEvaViewPager);
		tabController.setPages(onlineListView, shopListView);
		tabController.bindViewPager(mPager, 0, false);
		// The text and cursor id arrays are in the same order as the pages, online first, and
		// start() runs only after the pages, pager and tabs are set.
		tabController.setupTabs(this, new int[] { R.id.onLineTv,R.id.onShopTv }, new int[] { R.id.onLineCursor,R.id.onShopCursor }, tabListener);
		tabController.start();
	}

	@Override
	public String getStatisticsTitle() {
		return getString(R.string.order_list_store_statistic);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_order, true);
		if (isLogin()) {
			initTabs();
		} else {
			gotoLogin(loginListener);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
