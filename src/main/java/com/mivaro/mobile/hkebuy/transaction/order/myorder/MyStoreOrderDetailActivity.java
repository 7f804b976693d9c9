/*
 * Shows the details of one store order, given by order and item ids passed in the launching
 * intent. onCreate finds and hides the views, then loadIntentData reads the ids and, if logged in,
 * requestOrderDetail starts a network task tagged 2002. resultListener sends that task's result to
 * handleResult, which either binds the order into the views, sends the user to log in and retries,
 * or hides the details with a toast. The item views built by addItemViews are kept in itemViews so
 * the list can first show two items and later expand to all of them.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.MyLogisticsDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.StoreOrderItemView;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.StoreOrderDetailTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyStoreOrderItem;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.StoreOrderInfo;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.util.ArrayList;
import java.util.List;

public class MyStoreOrderDetailActivity extends SuningActivity {

	private String orderId;
	private String orderItemId;
	private StoreOrderInfo storeOrder;
	private List<StoreOrderItemView> itemViews;

	/**
	 * Only results whose task id is 2002, the id set in requestOrderDetail, are handled; results
	 * from other tasks are dropped.
	 */
	SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {

		@Override
		public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
			if (task.getId() == 2002) {
				handleResult(result);
			}

		}
	};
	private OrderDetailViews views;

	/**
	 * Adds this page's name, a fixed layer-1 value of "10009" and a layer-4 string to the base
	 * statistics data.
	 */
	@Override
	public StatisticsData getPageStatisticsData() {
		StatisticsData mData = super.getPageStatisticsData();
		mData.setPageName(getString(R.string.order_list_store_detail_statistic));
		mData.setLayer1("10009");
		mData.setLayer4(getString(R.string.page_store_order_detail_point));
		return mData;
	}

	@Override
	public String getStatisticsTitle() {
		return getString(R.string.order_list_store_detail_statistic);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before loadIntentData, because the request result is written into the
		// views it looks up.
		setContentView(R.layout.order_details_view, true);
		setHeaderTitle(R.string.order_detail);
		initViews();
		loadIntentData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class OrderDetailViews {
		public TextView productPrice;
		public TextView orderProductPrice;
		public TextView orderTime;
		public TextView payModel;
		public TextView invoiceType;
		public TextView contactName;
		public TextView contactTel;
		public TextView address;
		public TextView invoiceName;
		public TextView deliveryTv;
		public TextView carriagePrice;
		public TextView discountPrice;
		public LinearLayout detailWrapLayout;
		public LinearLayout buttonLayout;
		public LinearLayout productContainer;
		public Button queryLogisticsButton;
		public RelativeLayout expandAllLayout;
		public LinearLayout contactAddressLayout;
	}

	/**
	 * Looks up every view used later; the detail wrapper stays hidden until a successful result,
	 * and the real-pay, order-id copy and order-state rows stay hidden for this page.
	 */
	private void initViews() {
		views = new OrderDetailViews();
		views.deliveryTv = (TextView) findViewById(R.id.delivery_tv);
		views.detailWrapLayout = (LinearLayout) findViewById(R.id.order_detail_warp_layout);
		views.detailWrapLayout.setVisibility(View.GONE);
		views.orderProductPrice = (TextView) findViewById(R.id.order_product_price);
		views.productPrice = (TextView) findViewById(R.id.product_price);
		views.orderTime = (TextView) findViewById(R.id.order_time_tv);
		views.payModel = (TextView) findViewById(R.id.pay_model_tv);
		views.invoiceType = (TextView) findViewById(R.id.invoice_type_tv);
		views.contactName = (TextView) findViewById(R.id.contact_name);
		views.contactTel = (TextView) findViewById(R.id.contact_tel);
		views.address = (TextView) findViewById(R.id.address);
		views.invoiceName = (TextView) findViewById(R.id.invoice_name);
		views.productContainer = (LinearLayout) findViewById(R.id.product_container);
		views.buttonLayout = (LinearLayout) findViewById(R.id.order_button_layout);
		views.expandAllLayout = (RelativeLayout) findViewById(R.id.expand_all_order_layout);
		views.queryLogisticsButton = (Button) findViewById(R.id.btn_query_logistics);
		views.contactAddressLayout = (LinearLayout) findViewById(R.id.contect_address_layout);
		views.carriagePrice = (TextView) findViewById(R.id.order_carriage_price);
		views.discountPrice = (TextView) findViewById(R.id.order_discount_price);
		findViewById(R.id.layout_price_order_real_pay).setVisibility(View.GONE);
		findViewById(R.id.layout_order_id_copy).setVisibility(View.GONE);
		findViewById(R.id.layout_order_detail_order_state).setVisibility(View.GONE);
	}

	/**
	 * The request is sent only when logged in; otherwise nothing loads here, and handleResult
	 * re-enters this method after a login to retry.
	 */
	private void loadIntentData() {
		Bundle extras = getIntent().getExtras();
		orderId = extras.getString("omsOrderId");
		orderItemId = extras.getString("omsOrderItemId");
		SuningLog.d("cax", "==cax==omsOrderId==" + orderId);
		SuningLog.d("cax", "==cax==omsOrderItemId==" + orderItemId);
		if (isLogin()) {
			requestOrderDetail();
		}
	}

	private void requestOrderDetail() {
		showLoadingView();
		StoreOrderDetailTask mTask = new StoreOrderDetailTask();
		mTask.setId(2002);
		mTask.setQueryParams(orderId, orderItemId);
		mTask.setOnResultListener(resultListener);
		mTask.execute();
	}

	/**
	 * Requires storeOrder to be set by handleResult. Each price line is the currency string
	 * followed by the formatted value of a storeOrder getter, and the carriage line is always the
	 * currency string with "0.00".
	 */
	private void bindOrderData() {
		StringBuilder productPrice = new StringBuilder();
		StringBuilder orderProductPrice = new StringBuilder();

		productPrice.append(StringFormatUtil.getString(R.string.renmingbi)).append(
				StringFormatUtil.formatPrice(storeOrder.getStoreType()));
		orderProductPrice.append(StringFormatUtil.getString(R.string.renmingbi)).append(
				StringFormatUtil.formatPrice(storeOrder.getStoreName()));
		views.productPrice.setText(productPrice);
		views.orderProductPrice.setText(orderProductPrice);
		views.payModel.setText(R.string.act_myebuy_order_store_pay);
		views.invoiceType.setText(storeOrder.getPayStatus());
		views.carriagePrice.setText(StringFormatUtil.getString(R.string.renmingbi) + "0.00");
		views.discountPrice.setText(StringFormatUtil.getString(R.string.renmingbi)
				+ StringFormatUtil.formatPrice(storeOrder.getStoreCode()));

		views.buttonLayout.setVisibility(View.VISIBLE);
		// 显示查看物流按钮
		views.queryLogisticsButton.setVisibility(View.VISIBLE);
		// The logistics screen gets the order's item list as a parcelable array list under the key
		// "storeOrder".
		views.queryLogisticsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyStoreOrderDetailActivity.this, MyLogisticsDetailActivity.class);
				intent.putParcelableArrayListExtra("storeOrder",
						(ArrayList) storeOrder.getItems());
				startActivity(intent);
			}
		});
		// The delivery label follows the first item's delivery mode: a non-empty value other than
		// "02" or "17" shows the deliver text, and an empty value, "02" or "17" shows the
		// self-take text.
		if (storeOrder.getItems() != null) {
		if (!TextUtils.isEmpty(storeOrder.getItems().get(0).getDeliveryMode())
				&& !"02".equals(storeOrder.getItems().get(0).getDeliveryMode())
				&& !"17".equals(storeOrder.getItems().get(0).getDeliveryMode()))
			views.deliveryTv.setText(R.string.deliver_text);
		else
			views.deliveryTv.setText(R.string.act_myebuy_order_self_take);
		}

		// The contact block is hidden only when all three source fields are empty; if any one is
		// set, it is shown.
		if (TextUtils.isEmpty(storeOrder.getOrderStatus()) && TextUtils.isEmpty(storeOrder.getReturnStatus())
				&& TextUtils.isEmpty(storeOrder.getCancelStatus())) {
			views.contactAddressLayout.setVisibility(View.GONE);
		} else {
			views.contactAddressLayout.setVisibility(View.VISIBLE);
			String name = storeOrder.getOrderStatus();

			// shorten the contact name more on low-density screens
			if (getDeviceInfoService().density <= 1.5) {
				// For example, at density 1.5 an eight-character name becomes its first five
				// characters plus "...", while at density 2.0 an eight-character name is shown
				// whole and a ten-character one becomes its first eight characters plus "...".
				if (name.length() > 6) {
					name = name.substring(0, 5) + "...";
				}
			} else {
				if (name.length() > 9) {
					name = name.substring(0, 8) + "...";
				}
			}
			
			views.contactName.setText(name);
			views.address.setText(storeOrder.getCancelStatus());
			String tel = storeOrder.getReturnStatus();
			// Only the part before the first underscore is shown when the split gives two or more
			// parts: "123_45" shows "123". Since split drops trailing empty strings, "123_" gives
			// one part and is shown unchanged.
			if (!TextUtils.isEmpty(tel) && tel.contains("_")) {
				String[] dots = tel.split("_");
				if (dots.length > 1) {
					tel = dots[0];
					views.contactTel.setText(tel);
				} else {
					tel = storeOrder.getReturnStatus();
					views.contactTel.setText(tel);
				}
			} else {
				views.contactTel.setText(storeOrder.getReturnStatus());
			}
		}

		views.invoiceName.setText(storeOrder.getShipStatus());
		if (TextUtils.isEmpty(storeOrder.getStoreStatus())) {
			views.orderTime.setText("");
		} else {
			// Only the first ten characters are shown, so a non-empty value is expected to be at
			// least ten characters long, or substring throws.
			views.orderTime.setText(storeOrder.getStoreStatus().substring(0, 10));
		}
		addItemViews(storeOrder.getItems());
		showProductItems();
	}

	/**
	 * Reads itemViews, so addItemViews must run first. With more than two items only the first two
	 * go in, with the expand row shown; one or two items are all shown; zero shows nothing.
	 */
	private void showProductItems() {
		int count = itemViews.size();
		if (count > 2) {
			for (int i = 0; i < 2; i++) {
				if (i != 0) {
					addDivider();
				}
				views.productContainer.addView(itemViews.get(i).getView());
				views.expandAllLayout.setVisibility(View.VISIBLE);
				views.expandAllLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						expandAllItems();
					}
				});
			}
		} else if (count == 1) {
			views.productContainer.addView(itemViews.get(0).getView());
		} else if (count == 2) {
			views.productContainer.addView(itemViews.get(0).getView());
			addDivider();
			views.productContainer.addView(itemViews.get(1).getView());
		}
	}

	/**
	 * Clears the container and rebuilds itemViews from scratch, so a second bind does not
	 * duplicate rows. Each item gets this screen's order item id before it is handed to its view.
	 */
	private void addItemViews(List<MyStoreOrderItem> items) {
		views.productContainer.removeAllViews();
		itemViews = new ArrayList<StoreOrderItemView>();

		if (items == null) {
			return;
		}

		int count = items.size();
		for (int i = 0; i < count; i++) {
			StoreOrderItemView itemView = new StoreOrderItemView(this, false);
			itemView.setOrderId(orderId);
			items.get(i).setOmsOrderItemId(orderItemId);
			itemView.setItem(items.get(i));
			itemViews.add(itemView);
		}
	}

	private void expandAllItems() {
		// The container is emptied first, so the two item views added earlier are re-added in
		// order rather than added twice.
		views.productContainer.removeAllViews();
		int count = itemViews.size();
		for (int i = 0; i < count; i++) {
			if (i != 0) {
				addDivider();
			}
			views.productContainer.addView(itemViews.get(i).getView());
		}
		views.expandAllLayout.setVisibility(View.GONE);
	}

	/**
	 * Adds a full-width, wrap-height image as a separator between item rows.
	 */
	private void addDivider() {
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.iv_list_split);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		views.productContainer.addView(iv, layoutParams);
	}

	/**
	 * On success the result data is cast to StoreOrderInfo and bound. Error code 3 opens login,
	 * whose callback calls loadIntentData to request again. Any other failure keeps the details
	 * hidden and shows a failure toast.
	 */
	private void handleResult(SuningNetResult result) {
		hideLoadingView();
		if (result.isSuccess()) { // 请求成功
			storeOrder = (StoreOrderInfo) result.getData();
			views.detailWrapLayout.setVisibility(View.VISIBLE);
			bindOrderData();
		} else { // 请求失败
			if (result.getErrorCode() == 3) { // 未登录
				gotoLogin(new LoginListener() {
					@Override
					public void onLoginResult(int status) {
						loadIntentData();
					}
				});
			} else { // 其他网络异常
				views.detailWrapLayout.setVisibility(View.GONE);
				displayToast(R.string.get_data_fail);
			}
		}
	}

}
