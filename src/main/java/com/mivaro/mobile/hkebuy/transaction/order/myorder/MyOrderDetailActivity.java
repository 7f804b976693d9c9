/*
 * Shows one order's detail screen. It reads the order id, supplier code and state from the
 * launching intent, then requests the order from the server on every resume and renders products,
 * prices, invoice, address, deposit and logistics sections from the returned MyOrderDetail. Every
 * network task reports to one listener that dispatches on the task id. For states other than "M"
 * and "e", the order result starts a second return-status request, and that answer finishes the
 * rendering. The bottom action row is rebuilt from order fields, return info and per-product
 * comment flags into a sorted list of OrderButtonType: the first three are shown inline and the
 * rest go in a popup.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.chat.model.AfterSaleInfo;
import com.mivaro.mobile.hkebuy.jalnolia.ChatLauncher;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.AdditionalEvaluateNewActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.GoodsEvaluateActivitys;
import com.mivaro.mobile.hkebuy.review.EvaluateInfo;
import com.mivaro.mobile.hkebuy.review.EvaluatePrepareInfo2;
import com.mivaro.mobile.hkebuy.review.net.ReviewContentTask;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.shopcart.ui.StatisticsTracker;
import com.mivaro.mobile.hkebuy.pay.PayManager;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.MyLogisticsDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.custom.RecommendView;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DeliveryRecord;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DistributionDetail;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DistributionInfo;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.request.CShopLogisticTask;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.request.LogisticSnTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.OrderMorePopAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.OrderServiceAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.MyOrderDetailProductView;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderPackage;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderButtonType;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.ReturnServiceInfo;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.taskmodel.OrderServiceInfo;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.pay.OrderPayHelper;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.pay.OrderStatusMapper;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.CancelOrderTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.ConfirmCShopOrderTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.NotifySendTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.OrderDetailTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.ReturnStatusTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.CartBannerView;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the click listener for every button wired in bindClickListeners, and for the invoice
 * title row when fillContractInfo finds an electronic invoice, so onClick is the single dispatch
 * point for taps on the page.
 */
public class MyOrderDetailActivity extends SuningActivity implements View.OnClickListener {

    /**
     * Cart badge in the header, assigned in onCreateHeader; updateCartCount writes into it, so it
     * must exist before onResume runs updateCartCount.
     */
    private TextView cartCountView;
	/**
	 * Holder for all looked-up views, created in bindViews during onCreate; every fill and handler
	 * method dereferences it without a null check.
	 */
	public OrderDetailViews viewHolder;

	/**
	 * First holds the intent's state run through OrderStatusMapper, and is sent with the order
	 * request. After each successful load it is replaced by the server's getTransStatusText, so
	 * the next reload sends that value instead.
	 */
	public String orderState;
	/**
	 * Set in refreshDetailUi by mapping the server's getTransStatus; updateButtons, payAvailable
	 * and updateDepositView test this value rather than orderState.
	 */
	public String mappedOrderState;
	/**
	 * Only set when the intent carries "orderItemId"; it is passed to LogisticSnTask and is
	 * otherwise left null.
	 */
	public String orderItemId;
	/**
	 * Raw "supplierSWL" extra; when it equals "true", queryLogistics uses LogisticSnTask even if a
	 * supplier code is present.
	 */
	private String supplierSwl;

	private String orderId;
	private String supplierCode;
	private String shopName = "";
	private List<OrderButtonType> orderButtons;
	/**
	 * How many product views refreshProductList shows before collapsing the rest behind the expand
	 * row.
	 */
	private int maxVisibleProducts = 2;

	private MyOrderDetail orderDetail;
	/**
	 * Views built by fillPackageViews or fillProductViews, one per product. Each fill clears the
	 * list before adding, and refreshProductList and toggleExpand choose how many of them sit in
	 * productContainer.
	 */
	private List<MyOrderDetailProductView> productViews;
	/**
	 * Filled by handleRedPackageResult and opened as a web address by onRedPackageClicked;
	 * updateRedPackage shows the red package icon only while it is non-empty.
	 */
	private String redPackageCode;
	/**
	 * Return/after-sale status from the 3001 request. It feeds updateButtons, onAfterSaleClicked
	 * and applyReturnApplyInfo, and nothing in this class clears it between loads.
	 */
	private ReturnServiceInfo returnApplyInfo;
	private boolean isFromWaiting = false;//判断是否从待支付列表进入
	/**
	 * Read from the "isFromWRt" extra; when back() redirects, it picks the waiting-orders list
	 * with status "waitReceive" instead of the general order list.
	 */
	private boolean isFromWrt = false;
	/**
	 * Set by the refresh handler after a receipt confirmation and cleared on each resume; when
	 * true, back() reopens the order list with "updateAgain" instead of just finishing.
	 */
	private boolean needRefresh = false;
	/**
	 * These flags are only ever switched to true by the product fill loops and back to false in
	 * onResume. updateButtons reads them to choose between the COMMENT and COMMENT_AGAIN buttons.
	 */
	private boolean hasCommentable = false;
	private boolean hasCommented = false;
	private boolean canCommentAgain = false;
	private boolean evaluateDone = false;
	private boolean hasApplyReturn = false;
    /**
     * From the "showLogistic" extra; when true, loadPageData shows the logistics row and queries
     * logistics alongside the order.
     */
    private boolean showLogistic;
    /**
     * Taken from the "canQueryLogistic" extra if present, otherwise derived from orderState in
     * parseIntentExtras; it decides whether LOGISTICS joins the button list.
     */
    private boolean canQueryLogistic;
	/**
	 * Only set when the intent has "fromFlag". The value "afterSuccess" makes back() jump to the
	 * main tab.
	 */
	private String fromFlag;

	// 此标志用于判断是否点击了返回
	private boolean backPressed = false;
	/**
	 * Set once a return-status result of data type 1 arrives, and never reset here. It keeps the
	 * button row visible at the start of updateButtons.
	 */
	private boolean hasButtonAction = false;
	/**
	 * Message code posted by the confirm-receipt dialog and handled by refreshHandler to reload
	 * the order.
	 */
	private static final int HANDLE_UPDATE_ORDER_DETAIL = 3004;

	/**
	 * Main-thread handler used to reload after a receipt confirmation; posting a message instead
	 * of calling loadOrderDetail directly lets the isFinishing check drop the reload when the
	 * screen is closing.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Skips the reload if the activity is already finishing, so no task is started and no
			// views are touched for a closing screen.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case HANDLE_UPDATE_ORDER_DETAIL:
				SuningLog.i("cax", "==cax==UPDATE_ORDER_DETAIL====");
				// Marks the page as changed so a later back() returns to a refreshed order list,
				// and hides the confirm button before the new detail arrives.
				needRefresh = true;
				viewHolder.confirmAcceptButton.setVisibility(View.GONE);
				loadOrderDetail();
				break;
			}
		}
	};

	private View.OnClickListener shoppingCartClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new ActivityNavigator(MyOrderDetailActivity.this).openShopcart();
		}
	};

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}

	};

	/**
	 * Single callback for every task started here; each starter sets a distinct id, and the switch
	 * routes the result by that id. For example, loadOrderDetail uses 3000, loadReturnApplyInfo
	 * 3001, cancelOrder 3002, confirmReceipt 3003, both logistics tasks 3005 and requestRemind
	 * 3008.
	 */
	private SuningNetTask.OnResultListener netResultListener = new SuningNetTask.OnResultListener() {

		@Override
		public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {

			switch (task.getId()) {

			case 3005:
				handleLogisticsResult(result);
				break;
			case 3000:
				handleOrderResult(result);
				break;
			case 3001:
				handleReturnApplyResult(result);
				break;
			case 3002:
				handleCancelResult(result);
				break;
			case 3003:
				handleConfirmResult(result);
				break;
			case 10004:
				handleEvaluateResult(result);
				break;
			case 3006:
				handleRedPackageResult(result);
				break;
			case 3008:
				// The remind request's result is routed to handleSubmitError, which toasts the
				// returned data whether or not the call succeeded.
				handleSubmitError(result);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * After a login prompt returns, intent extras are read again and the whole page reloads, which
	 * restarts any request that failed with error code 3.
	 */
	private LoginListener loginListener = new LoginListener() {
		@Override
		public void onLoginResult(int resultCode) {
			parseIntentExtras();
			loadPageData();
		}
	};
	private PayManager.PayListener payCallback = new PayManager.PayListener() {

		@Override
		public void onPayFail(PayManager payManager, String payType, String errorMessage) {
			// Shows the server message when there is one, otherwise a generic payment-failure
			// string.
			if (TextUtils.isEmpty(errorMessage)) {
				displayToast(R.string.pay_order_fail);
			} else {
				displayToast(errorMessage);
			}
		}

		@Override
		public boolean onPaySuccess(PayManager payManager) {
			return false;
		}

		@Override
		public void onPayCancel(PayManager payManager) {

		}
	};

	// 退出此页时的响应事件
	protected boolean back() {

		// Must be set before any path that calls finish(), because the overridden finish() ignores
		// calls while it is false.
		backPressed = true;
		SuningLog.d("cax", "onBackKeyPressed==1");
		// A page opened with fromFlag "afterSuccess" leads to the main tab instead of back to the
		// previous screen.
		if (fromFlag != null && fromFlag.equals("afterSuccess")) {
			SuningLog.d("cax", "onBackKeyPressed==2");
			new ActivityNavigator(this).gotoMainTab0();
		} else if (needRefresh || evaluateDone) {
			SuningLog.d("cax", "onBackKeyPressed==3");
			Intent intent = new Intent();
			// If the target list is already in the task, FLAG_ACTIVITY_CLEAR_TOP removes the
			// activities above it, this one included, so this branch does not call finish()
			// itself.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (isFromWrt) {
				intent.setClass(this, MyWaitPayOrdersListActivity.class);
				intent.putExtra("orderStatus", "waitReceive");
			} else {
				intent.setClass(this, MyOrderListActivity.class);
			}
			intent.putExtra("updateAgain", true);
			startActivity(intent);
		} else {
			SuningLog.d("cax", "onBackKeyPressed==4");
			finish();
		}
		// Always reports the event as handled, so onKeyDown never passes the back key on to the
		// superclass.
		return true;
	}

	/**
	 * Closing is gated on backPressed: a call made before back() has run returns without closing
	 * the activity.
	 */
	@Override
	public void finish() {
		if (!backPressed)
			return;
		super.finish();
	}

	@Override
	public String getStatisticsTitle() {
		return StringFormatUtil.getString(R.string.order_list_product_detail_statistic);
	}

	/**
	 * Rebuilds the collapsed product list from productViews. With more than maxVisibleProducts
	 * views it shows the first two and an expand row with the hidden count. Otherwise it shows all
	 * of them and hides the row.
	 */
	public void refreshProductList() {

		viewHolder.productContainer.removeAllViews();
		int totalNum = productViews.size();

		if (totalNum == 0) {
			return;
		}

		// Example: 5 views with maxVisibleProducts 2 adds views 0 and 1 and sets the expand text
		// to "3".
		if (totalNum > maxVisibleProducts) {

			for (int i = 0; i < maxVisibleProducts; i++) {
				viewHolder.productContainer.addView(productViews.get(i));
			}

			viewHolder.expandAllOrderLayout.setVisibility(View.VISIBLE);
			viewHolder.expandAllImage.setImageDrawable(getResources().getDrawable(
					R.drawable.chat_quick_ask_btn_down));
			viewHolder.expandAllText.setText(String.valueOf(totalNum - maxVisibleProducts));
			viewHolder.expandAllText.setTextColor(getResources().getColor(R.color.activity_desc_bg));
			viewHolder.expandFirstHint.setVisibility(View.VISIBLE);
			viewHolder.expandLastHint.setVisibility(View.VISIBLE);

		} else {

			// Here totalNum is 1 or 2, because the branch above handles more than
			// maxVisibleProducts and zero returned early.
			if (totalNum == 1) {
				viewHolder.productContainer.addView(productViews.get(0));
			} else {
				viewHolder.productContainer.addView(productViews.get(0));
				viewHolder.productContainer.addView(productViews.get(1));
			}

			viewHolder.expandAllOrderLayout.setVisibility(View.GONE);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// 10001 is the request code used by goEvaluate and goEvaluateWithInfo; a successful
		// evaluation makes back() reopen the order list with "updateAgain".
		if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
			evaluateDone = true;
		}

	}

	/**
	 * Most branches first log a click event code and then delegate; the logistics row and the
	 * logistics button share the same handler, as do the two evaluate buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 该页面上电子发票的点击事件
		case R.id.electirc_layout:
		case R.id.invoice_title_layout:
			StatisticsTools.setClickEvent("1220906");
			Intent intent = new Intent();
			intent.setClass(this, MyElectircInvoiceActivity.class);
			// The cast requires getValidProducts to return an ArrayList of Parcelable items; any
			// other List type would throw ClassCastException here.
			intent.putParcelableArrayListExtra("productList",
					(ArrayList<? extends Parcelable>) orderDetail.getValidProducts());
			startActivity(intent);
			break;
		case R.id.logistics_info_layout:
			StatisticsTools.setClickEvent("1220302");
			goLogistics();
			break;
		case R.id.expand_all_order_layout:
			StatisticsTools.setClickEvent("1220902");
			toggleExpand();
			break;
		case R.id.btn_pay:
			goPay();
			break;
		case R.id.btn_order_status_cancel:
			StatisticsTools.setClickEvent("1220904");
			onCancelOrderClicked();
			break;
		case R.id.btn_order_status_return:
			StatisticsTools.setClickEvent("1220910");
			onAfterSaleClicked();
			break;
		case R.id.btn_evaluate:
			StatisticsTools.setClickEvent("1220305");
			goEvaluate();
			break;
		case R.id.btn_query_logistics:
			StatisticsTools.setClickEvent("1220302");
			goLogistics();
			break;
		case R.id.btn_evaluate_review:
			StatisticsTools.setClickEvent("1220306");
			goEvaluate();
			break;
		case R.id.btn_confirm_accept:
			StatisticsTools.setClickEvent("1220304");
			onConfirmReceiptClicked();
			break;
		case R.id.order_btn_red_package_small:
			StatisticsTools.setClickEvent("1220916");
			onRedPackageClicked();
			break;
		case R.id.view_order_detail_order_id_copy:
			StatisticsTools.setClickEvent("1220916");
			copyOrderId();
			break;
		case R.id.btn_order_more:
			showMorePopup(orderButtons);
			break;
		case R.id.btn_order_other_pay:
			payOther();
			break;
		case R.id.btn_order_modify:
			openOrderWeb();
			break;
		case R.id.btn_notify_send:
			requestRemind();
			break;
		}
	}

	/**
	 * Opens the order-modification page in WebViewActivity, and does nothing when the order has no
	 * modify path.
	 */
	private void openOrderWeb(){
			if (TextUtils.isEmpty(orderDetail.getModifyOrderForWapURL())) {
				return;
			}
			String web = SuningUrl.ASSSS_SUNING_COM;
			String orderModifyUrl = orderDetail.getModifyOrderForWapURL();
			// Example: a modify path "edit.html" and orderId "123" give the base URL followed by
			// "assss-web/edit.html?orderId=123&noTitle=1".
			web = web + "assss-web/" + orderModifyUrl + "?orderId=" + orderId + "&noTitle=1";

			Intent intent = new Intent();
			intent.putExtra("background", web);
			intent.setClass(this, WebViewActivity.class);
			startActivity(intent);
	}

	/**
	 * Only sets up views and reads extras; the first data load happens in onResume, which runs
	 * after this method. productViews is allocated before any fill method can use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_details_view, true);

		setHeaderBackClickListener(backClickListener);
		setHeaderTitle(R.string.order_detail);

		productViews = new ArrayList<MyOrderDetailProductView>();
		bindViews();
		parseIntentExtras();
	}

    /**
     * Adds the shopping-cart shortcut to the header and keeps its count text view for
     * updateCartCount.
     */
    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_always_buy_shoppingcart, null);
        cartCountView = (TextView) view.findViewById(R.id.tv_goodsdetail_goods_num_shopcart);
        view.setOnClickListener(shoppingCartClickListener);
        builder.addActionView(view);
        super.onCreateHeader(builder);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press is handled, so holding the back key does not run
		// back() repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return back();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each resume reloads the order and refreshes the cart badge, so returning from pay, evaluate
	 * or logistics screens shows current data.
	 */
	@Override
	protected void onResume() {

		super.onResume();

        getSaleService().setOneLevelSource(getString(R.string.one_level_source_order_detaiol));

		// 重置一些变量
		this.needRefresh = false;
		this.hasCommentable = false;
		this.hasCommented = false;
		this.canCommentAgain = false;

		this.hasApplyReturn = false;
		loadPageData();
        updateCartCount();
	}

	/**
	 * Logistics query without a supplier code; its result comes back under id 3005 and is drawn by
	 * fillLogisticsInfo.
	 */
	public void loadLogisticsInfo() {

		LogisticSnTask task = new LogisticSnTask();
		task.setOrderParams(orderId, orderItemId, false);
		task.setId(3005);
		task.setOnResultListener(netResultListener);
		task.execute();
	}

	/**
	 * Shared by the return button, the popup and onCancelOrderClicked. A non-empty cannot-service
	 * reason is shown and stops the flow; otherwise a button URL, if present, is opened with the
	 * order id.
	 */
	public void onAfterSaleClicked() {

		if (orderDetail == null) {
			return;
		}

		if (returnApplyInfo != null && !TextUtils.isEmpty(returnApplyInfo.getCannotServiceReason())) {
			displayAlertMessag(returnApplyInfo.getCannotServiceReason());
			return;
		}
		if(returnApplyInfo != null && !TextUtils.isEmpty(returnApplyInfo.getButtonUrl())){
			// The order id is appended directly with no separator, so the server-supplied URL must
			// already end where the id belongs.
			new ActivityNavigator(this).openWebView(returnApplyInfo.getButtonUrl()+orderDetail.getOrderId());
		}
	}

	private void afterOrderLoaded() {

	}

	/**
	 * Main render pass after data arrives. It maps the state, picks the package or flat product
	 * layout, then fills the recommendation, detail sections, after-sale button, deposit view and
	 * store-pay hint in that order.
	 */
	public void refreshDetailUi() {
		try {
			if (orderDetail != null) {

				// mappedOrderState must be set before the fill methods below, because
				// updateButtons and the deposit code test it.
				mappedOrderState = OrderStatusMapper.mapStatusToCode(orderDetail.getTransStatus());

				List<MyProductOrderDetail> details = orderDetail.getValidProducts();
				if (details != null && details.size() > 0) {
					// The fallback shop name is only applied when there is at least one valid
					// product; product views receive shopName in the fill methods that follow.
					shopName = orderDetail.getShopName();
					if (TextUtils.isEmpty(shopName)) {
						shopName = getResources().getString(R.string.user_feel_shop_name);
					}
				}

				// Orders split into packages render each package's products; otherwise the flat
				// valid-product list is used. Both paths rebuild buttons and the visible product
				// list.
				if (orderDetail.getOrderPackages() == null || orderDetail.getOrderPackages().size() == 0) {
					fillProductViews(orderDetail.getValidProducts());
				} else {
					fillPackageViews(orderDetail);
				}

				// All these steps run inside one try, so an exception in an earlier step leaves
				// the later sections unfilled; the exception is only logged.
				setupRecommend();
				refreshViews();
				setupAfterSaleButton();
				updateDepositView();
				if (TextUtils.isEmpty(orderDetail.getStorePayHint())) {
					viewHolder.storePayHintText.setVisibility(View.GONE);
				} else {
					viewHolder.storePayHintText.setVisibility(View.VISIBLE);
					viewHolder.storePayHintText.setText(orderDetail.getStorePayHint());
				}
			}
		} catch (Exception e) {
			SuningLog.e(this, e);
		}
	}

	/**
	 * Second request in the load sequence; it reads orderDetail, so it must only run after a
	 * successful order result. The loading view shown here is hidden in handleReturnApplyResult.
	 */
	private void loadReturnApplyInfo() {

		showLoadingView();
		ReturnStatusTask task = new ReturnStatusTask();
		task.setQueryParams(orderId, orderDetail.getSupplierCode());
		task.setId(3001);
		task.setOnResultListener(netResultListener);
		task.execute();
	}

	/**
	 * Fills the deposit-order price block when getDjtOrder is "1" and returns at once for any
	 * other order. It uses the deposit and balance deadlines, the server time and the order state.
	 */
	private void updateDepositView() {
		if (orderDetail == null || !"1".equals(orderDetail.getDjtOrder()))
			return;

		// The layout switch happens before any parsing, so if a deadline fails to parse the outer
		// catch leaves the deposit layout visible without labels or prices.
		try {
			viewHolder.bgOrderDiscountLayout.setVisibility(View.VISIBLE);
			viewHolder.orderDiscountLayout.setVisibility(View.GONE);
			String djtOrder = orderDetail.getDjtOrder();// 是否是定金订单（1:是；
														// 0：否）
			String djtAmt = orderDetail.getDjtAmt();// 定金优惠金额
			String djtRemain = orderDetail.getDjtRemain();// 尾款金额

			String djtOrderStatus = orderDetail.getDjtOrderStatus();// 定金订单状态
			String djtEndTime = orderDetail.getDjtEndTime();// 定金支付截止时间
			String djtRemainEndTime = orderDetail.getDjtRemainEndTime();// 尾款支付截止时间
			String currentTime = orderDetail.getCurrentTime();

			// Server times use the pattern "EEE MMM dd HH:mm:ss 'CST' yyyy" in US English; sf
			// rewrites them as "yyyy-MM-dd HH:mm" for the hint strings.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			SimpleDateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'CST' yyyy", Locale.US);
			Date endTime = df.parse(djtEndTime);
			Date remainEndTime = df.parse(djtRemainEndTime);
			Date currentDate;
			// With no server time the device clock is used, so the deadline comparisons below
			// depend on the phone's time in that case.
			if (TextUtils.isEmpty(currentTime)) {
				currentDate = Calendar.getInstance().getTime();
			} else {
				currentDate = df.parse(currentTime);
			}
			try {
				if ("1".equals(djtOrder)) {
					viewHolder.bgOrderHintText.setVisibility(View.VISIBLE);
					// When the mapped state is "X", only the deadline matching the deposit status
					// is shown. In other states, the current time is compared with that deadline
					// to choose between the djt_1/djt_2 texts and the djt_3/djt_4 texts.
					if ("X".equals(mappedOrderState)) {
						if ("0".equals(djtOrderStatus) || "1".equals(djtOrderStatus)) {

							viewHolder.bgOrderHintText.setText(getString(R.string.act_myebuy_order_djt_1,
									sf.format(endTime)));
						} else if ("2".equals(djtOrderStatus) || "3".equals(djtOrderStatus)) {

							viewHolder.bgOrderHintText.setText(getString(R.string.act_myebuy_order_djt_2,
									sf.format(remainEndTime)));

						} else {

							viewHolder.bgOrderHintText.setVisibility(View.GONE);

						}
					} else {
						if ("0".equals(djtOrderStatus) || "1".equals(djtOrderStatus)) {

							// A positive compareTo means the current time is after the deposit
							// deadline.
							if (currentDate.compareTo(endTime) > 0) {
								viewHolder.bgOrderHintText.setText(getString(R.string.act_myebuy_order_djt_1,
										sf.format(endTime)));

							} else {
								viewHolder.bgOrderHintText.setText(getString(R.string.act_myebuy_order_djt_3,
										sf.format(df.parse(djtEndTime))));
							}

						} else if ("3".equals(djtOrderStatus) || "2".equals(djtOrderStatus)) {
							if (currentDate.compareTo(remainEndTime) > 0) {
								viewHolder.bgOrderHintText.setText(getString(R.string.act_myebuy_order_djt_2,
										sf.format(remainEndTime)));

							} else {
								viewHolder.bgOrderHintText.setText(getString(R.string.act_myebuy_order_djt_4,
										sf.format(df.parse(djtEndTime)), sf.format(df.parse(djtRemainEndTime))));

							}

						} else {
							viewHolder.bgOrderHintText.setVisibility(View.GONE);

						}
					}
				} else {
					viewHolder.bgOrderHintText.setVisibility(View.GONE);

				}
			} catch (ParseException e) {

			}

			// Status "0" or "1" labels both amounts as still due; "2" and "3" label the deposit as
			// paid and the balance as due; any other status labels both as paid.
			if ("0".equals(djtOrderStatus) || "1".equals(djtOrderStatus)) {
				viewHolder.bgHeadPriceText.setText(getResources().getString(R.string.act_myebuy_order_djt_should_dingjin));
				viewHolder.bgLastPriceText.setText(getResources().getString(R.string.act_myebuy_order_djt_should_weikuan));
			} else if ("2".equals(djtOrderStatus)) {
				viewHolder.bgHeadPriceText.setText(getResources().getString(R.string.act_myebuy_order_djt_has_dingjin));
				viewHolder.bgLastPriceText.setText(getResources().getString(R.string.act_myebuy_order_djt_should_weikuan));

			} else if ("3".equals(djtOrderStatus)) {
				viewHolder.bgHeadPriceText.setText(getResources().getString(R.string.act_myebuy_order_djt_has_dingjin));
				viewHolder.bgLastPriceText.setText(getResources().getString(R.string.act_myebuy_order_djt_should_weikuan));
			} else {
				viewHolder.bgHeadPriceText.setText(getResources().getString(R.string.act_myebuy_order_djt_has_dingjin));
				viewHolder.bgLastPriceText.setText(getResources().getString(R.string.act_myebuy_order_djt_has_weikuan));
			}

			// The three deposit-block price fields show the prepay amount, the deposit discount
			// and the balance, each with the currency prefix resource.
			viewHolder.bgProductPriceText.setText(getString(R.string.act_cart2_rmb_prefix,
					StringFormatUtil.formatPrice(orderDetail.getPrepayAmount())));
			viewHolder.bgOrderDiscountPriceText.setText(getString(R.string.act_cart2_rmb_prefix,
					StringFormatUtil.formatPrice(djtAmt)));

			viewHolder.bgOrderCarriagePriceText.setText(getString(R.string.act_cart2_rmb_prefix,
					StringFormatUtil.formatPrice(djtRemain)));
		} catch (ParseException e) {

		}

	}

	/**
	 * Shows the customer-service entry only when online service is enabled, and attaches a click
	 * handler that starts an after-sale chat for this order.
	 */
	private void setupAfterSaleButton() {

        //判断售后客服按钮是否显示
        if (ChatLauncher.isOnlineServiceEnabled(this)) {
            viewHolder.afterSaleLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.afterSaleLayout.setVisibility(View.GONE);
        }

        // The handler reads orderDetail at click time, so it uses whichever order was loaded last.
        viewHolder.afterSaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AfterSaleInfo info = new AfterSaleInfo();
                info.isCShop = !TextUtils.isEmpty(orderDetail.getSupplierCode());
                info.groupmember =  orderDetail.getSupplierCode();
                info.shopCode = orderDetail.getSupplierCode();
                info.gId = "";
                info.comeFrompage = ChatLauncher.orderConsultType;
                info.orderCode = orderId;
                info.shopName = shopName;
                info.productId = orderDetail.getProductNos();
                info.goodsName = orderDetail.getProductTags();
                info.productCode = orderDetail.getOrderIds();
                info.orderCost = orderDetail.getPrepayAmount();
                info.orderDatetime = orderDetail.getLastUpdate();
                info.orderStatus = orderDetail.getTransStatus();
                info.orderCost = orderDetail.getPrepayAmount();
                info.orderDatetime = orderDetail.getLastUpdate();
                // isSWL starts true only when getAnySubOrderFlag is "true", and is cleared when
                // the first valid product has sxFlag "1".
                info.isSWL = "true".equals(orderDetail.getAnySubOrderFlag());
                if(orderDetail.getValidProducts() != null && !orderDetail.getValidProducts().isEmpty() && orderDetail.getValidProducts().get(0) != null){
                    info.isSWL = info.isSWL && !("1".equals(orderDetail.getValidProducts().get(0).getSxFlag()));
                }

                ChatLauncher.startAfterSaleChat(MyOrderDetailActivity.this, info);
            }
        });
	}

	/**
	 * Looks up every view once and stores it in viewHolder; it must run before parseIntentExtras
	 * or any load, since later methods use the holder without checks.
	 */
	private void bindViews() {

		viewHolder = new OrderDetailViews();

        viewHolder.serviceList = (ListView) findViewById(R.id.lv_service);
        viewHolder.serviceList.setVisibility(View.GONE);
		viewHolder.storePayHintText = (TextView) findViewById(R.id.view_order_detail_store_pay_hint);

		viewHolder.contentLayout = (LinearLayout) findViewById(R.id.layout_order_detail_content);
		// The content stays hidden until handleOrderResult receives an order, so a failed load
		// leaves only the loading and error feedback.
		viewHolder.contentLayout.setVisibility(View.GONE);

		viewHolder.orderStateLayout = (LinearLayout) findViewById(R.id.layout_order_detail_order_state);

		viewHolder.orderStateText = (TextView) findViewById(R.id.view_order_detail_order_state);
		viewHolder.orderYdHintText = (TextView) findViewById(R.id.view_order_detail_order_yd_hint);
		viewHolder.expandFirstHint = (TextView) findViewById(R.id.expand_all_text_first_hint);
		viewHolder.expandLastHint = (TextView) findViewById(R.id.expand_all_text_last_hint);

		viewHolder.productContainer = (LinearLayout) findViewById(R.id.product_container);

		viewHolder.bgOrderDiscountLayout = (LinearLayout) findViewById(R.id.bgorder_discount_layout);// 定金订单布局
		viewHolder.orderDiscountLayout = (LinearLayout) findViewById(R.id.order_discount_layout);// 非定金布局
		viewHolder.logisticsInfoLayout = (LinearLayout) findViewById(R.id.logistics_info_layout);
		viewHolder.treatyPhoneLayout = (LinearLayout) findViewById(R.id.treaty_phone_layout);
		viewHolder.treatyPhoneCartLayout = (LinearLayout) findViewById(R.id.treaty_phone_cart_layout);
		viewHolder.invoiceLayout = (LinearLayout) findViewById(R.id.invoice_layout);
		viewHolder.invoiceTitleLayout = (RelativeLayout) findViewById(R.id.invoice_title_layout);

		viewHolder.invoiceLayoutEmpty = findViewById(R.id.invoice_layout_empty);

		viewHolder.orderButtonLayout = (LinearLayout) findViewById(R.id.order_button_layout);
		viewHolder.userIdCardLayout = (LinearLayout) findViewById(R.id.order_detail_user_id_card_layout);
		viewHolder.electricLayout = (RelativeLayout) findViewById(R.id.electirc_layout);
		viewHolder.expandAllOrderLayout = (RelativeLayout) findViewById(R.id.expand_all_order_layout);
		viewHolder.leavedMsgLayout = (LinearLayout) findViewById(R.id.leaved_msg_cshop_layout);
		viewHolder.energySavingLayout = (LinearLayout) findViewById(R.id.layout_order_energy_saving_price);
		viewHolder.energySavingPriceText = (TextView) findViewById(R.id.order_energy_saving_price);
		viewHolder.footballHintText = (TextView) findViewById(R.id.order_football_hint);

		viewHolder.bgProductPriceText = (TextView) findViewById(R.id.bgorder_product_price);
		viewHolder.bgOrderDiscountPriceText = (TextView) findViewById(R.id.bgorder_order_discount_price);
		viewHolder.bgOrderCarriagePriceText = (TextView) findViewById(R.id.bgorder_order_carriage_price);
		viewHolder.bgOrderHintText = (TextView) findViewById(R.id.bgorder_hint_view);
		viewHolder.bgLastPriceText = (TextView) findViewById(R.id.bgorder_last_price_view);
		viewHolder.bgHeadPriceText = (TextView) findViewById(R.id.bgorder_head_price_view);

		viewHolder.orderCarriagePriceText = (TextView) findViewById(R.id.order_carriage_price);
		viewHolder.orderDiscountPriceText = (TextView) findViewById(R.id.order_discount_price);
		viewHolder.orderProductPriceText = (TextView) findViewById(R.id.order_product_price);
		viewHolder.productPriceText = (TextView) findViewById(R.id.product_price);
		viewHolder.realPayPriceText = (TextView) findViewById(R.id.product_price_orderdetail_realpay);
		viewHolder.realPayLayout = (LinearLayout) findViewById(R.id.layout_price_order_real_pay);

		viewHolder.treatyPhoneInfoText = (TextView) findViewById(R.id.treaty_phone_info);
		viewHolder.treatyPhoneNumText = (TextView) findViewById(R.id.treaty_phone_num);
		viewHolder.electricUnderLine = findViewById(R.id.electirc_layout_under_line);
		viewHolder.deliveryTvText = (TextView) findViewById(R.id.delivery_tv);
		viewHolder.deliveryInfoText = (TextView) findViewById(R.id.delivery_info);
		viewHolder.deliveryDateText = (TextView) findViewById(R.id.delivery_date);
		viewHolder.orderTimeText = (TextView) findViewById(R.id.order_time_tv);
		viewHolder.payModelText = (TextView) findViewById(R.id.pay_model_tv);

		viewHolder.invoiceTypeText = (TextView) findViewById(R.id.invoice_type_tv);
		viewHolder.contactNameText = (TextView) findViewById(R.id.contact_name);
		viewHolder.contactTelText = (TextView) findViewById(R.id.contact_tel);
		viewHolder.addressText = (TextView) findViewById(R.id.address);
		viewHolder.invoiceNameText = (TextView) findViewById(R.id.invoice_name);
		viewHolder.leavedMsgText = (TextView) findViewById(R.id.leaved_msg_cshop_text);
		viewHolder.userIdCardText = (TextView) findViewById(R.id.user_id_card);
		viewHolder.userIdCardViewText = (TextView) findViewById(R.id.user_id_card_view);
		viewHolder.expandAllText = (TextView) findViewById(R.id.expand_all_text);
		viewHolder.invoiceTagText = (TextView) findViewById(R.id.invoice_tag);
		viewHolder.expandAllImage = (ImageView) findViewById(R.id.expand_all_image);
		viewHolder.invoiceArrowImage = (ImageView) findViewById(R.id.invoice_arrow);
		viewHolder.expandOcclusionView = findViewById(R.id.expand_button_occlusion_layout);
		viewHolder.afterSaleLayout = (LinearLayout) findViewById(R.id.layout_order_customer_service_layout);
		viewHolder.taxLayout = (LinearLayout) findViewById(R.id.layout_order_detail_tax);
		viewHolder.taxPriceText = (TextView) findViewById(R.id.order_detail_tax_price);
		viewHolder.orderIdText = (TextView) findViewById(R.id.view_order_detail_order_id);
		viewHolder.orderIdCopyText = (TextView) findViewById(R.id.view_order_detail_order_id_copy);
		viewHolder.pickCodeLayout = (LinearLayout) findViewById(R.id.layout_product_pick_code);
		viewHolder.pickCodeText = (TextView) findViewById(R.id.view_product_pick_code);

		viewHolder.recommendView = (RecommendView) findViewById(R.id.order_detail_recommend);
		viewHolder.bannerView = (CartBannerView) findViewById(R.id.order_detail_bannerview);

		viewHolder.moreButton = (Button) findViewById(R.id.btn_order_more);
		viewHolder.confirmAcceptButton = (Button) findViewById(R.id.btn_confirm_accept);
		viewHolder.queryLogisticsButton = (Button) findViewById(R.id.btn_query_logistics);
		viewHolder.cancelButton = (Button) findViewById(R.id.btn_order_status_cancel);
		viewHolder.evaluateButton = (Button) findViewById(R.id.btn_evaluate);
		viewHolder.evaluateReviewButton = (Button) findViewById(R.id.btn_evaluate_review);
		viewHolder.payButton = (Button) findViewById(R.id.btn_pay);
		viewHolder.returnButton = (Button) findViewById(R.id.btn_order_status_return);
        viewHolder.modifyButton = (Button) findViewById(R.id.btn_order_modify);
		viewHolder.otherPayButton = (Button) findViewById(R.id.btn_order_other_pay);
		viewHolder.redPackageImage = (ImageView) findViewById(R.id.order_btn_red_package_small);
		viewHolder.notifySendButton = (Button) findViewById(R.id.btn_notify_send);
		viewHolder.bottomTipText = (TextView) findViewById(R.id.text_bottom_tip);

		bindClickListeners();
	}

	/**
	 * invoiceTitleLayout is not wired here; fillContractInfo attaches it only for orders with an
	 * electronic invoice.
	 */
	private void bindClickListeners() {
		viewHolder.electricLayout.setOnClickListener(this);
		viewHolder.logisticsInfoLayout.setOnClickListener(this);
		viewHolder.expandAllOrderLayout.setOnClickListener(this);

		viewHolder.confirmAcceptButton.setOnClickListener(this);
		viewHolder.moreButton.setOnClickListener(this);
		viewHolder.queryLogisticsButton.setOnClickListener(this);
		viewHolder.cancelButton.setOnClickListener(this);
		viewHolder.evaluateButton.setOnClickListener(this);
		viewHolder.payButton.setOnClickListener(this);
		viewHolder.returnButton.setOnClickListener(this);
		viewHolder.evaluateReviewButton.setOnClickListener(this);
        viewHolder.modifyButton.setOnClickListener(this);
		viewHolder.notifySendButton.setOnClickListener(this);
		viewHolder.redPackageImage.setOnClickListener(this);
		viewHolder.otherPayButton.setOnClickListener(this);
		viewHolder.orderIdCopyText.setOnClickListener(this);
	}

	/**
	 * Copies the launch extras into fields; it runs in onCreate and again after a login result.
	 * Missing extras lead to finish(), which is subject to the backPressed gate.
	 */
	private void parseIntentExtras() {

		if ((getIntent() == null || getIntent().getExtras() == null)) {
			finish();
			return;
		}

		Bundle data = getIntent().getExtras();
		supplierSwl = data.getString("supplierSWL");
		orderId = data.getString("orderId");
		supplierCode = data.getString("supplierCode");
		orderState = TextUtils.isEmpty(data.getString("orderState")) ? "" : data
				.getString("orderState");
		// The state is normalised through OrderStatusMapper; an absent or empty extra is replaced
		// by "" before mapping.
		orderState = OrderStatusMapper.mapStatusToCode(orderState);
		isFromWaiting = data.getBoolean("isFromWaiting",false);
		isFromWrt = data.getBoolean("isFromWRt", false);
        showLogistic = data.getBoolean("showLogistic", false);
		if (data.containsKey("orderItemId")) {
			orderItemId = data.getString("orderItemId");
		}
		//是否显示物流,未传入时取决于orderState所取的值
		if(data.containsKey("canQueryLogistic")){
			canQueryLogistic = data.getBoolean("canQueryLogistic");
		}else{
			// Without an explicit extra, logistics can be queried unless the mapped state is "M",
			// "e", "x" or "r"; a state of "SC", for example, yields true.
			canQueryLogistic  = !"M".equals(orderState)
					&& !"e".equals(orderState)
					&& !"x".equals(orderState)
					&& !"r".equals(orderState);
		}
		SuningLog.i("cax","==cax==mOrderState===="+orderState);
		if(data.containsKey("fromFlag")){
			fromFlag = data.getString("fromFlag");
		}
	}

	/**
	 * Fills the header, the id row, pick code, ID card, receiver, phone, address and delivery
	 * sections. It is called from refreshViews after fillPriceInfo.
	 */
	private void fillOrderInfo() {

		updateStateBackground();

		viewHolder.orderIdCopyText.setVisibility(View.VISIBLE);

		viewHolder.orderStateText.setText(orderDetail.getTransStatus());
		viewHolder.orderIdText.setText(orderDetail.getOrderId());

		// Requires at least one valid product; an empty list throws here and the rest of the pass
		// is abandoned by refreshDetailUi's catch.
		String pickCode = orderDetail.getValidProducts().get(0).getVerificationCode();
		if (TextUtils.isEmpty(pickCode)) {
			viewHolder.pickCodeLayout.setVisibility(View.GONE);
		} else {
			viewHolder.pickCodeLayout.setVisibility(View.VISIBLE);
			viewHolder.pickCodeText.setText(pickCode);
		}

		if (TextUtils.isEmpty(orderDetail.getCartNo())) {
			viewHolder.userIdCardLayout.setVisibility(View.GONE);
		} else {
			viewHolder.userIdCardLayout.setVisibility(View.VISIBLE);
			viewHolder.userIdCardViewText.setText(R.string.order_user_id_card);
			viewHolder.userIdCardText.setText(orderDetail.getCartNo());
		}

		String receiver = StringFormatUtil.getString(R.string.goods_receiver) + orderDetail.getFirstProductNote();
		// Greys the first 4 characters, covering the receiver label, and later the first 5 of the
		// address; the label resources must be at least that long, or setSpan throws an index
		// error.
		viewHolder.contactNameText.setText(buildGreyText(receiver, 0, 4));
		viewHolder.contactTelText.setText(orderDetail.getFirstProductMaterial());

		String address = StringFormatUtil.getString(R.string.act_order_detail_address_hint) + orderDetail.getFirstProductStatus();
		viewHolder.addressText.setText(buildGreyText(address, 0, 5));
		viewHolder.deliveryTvText.setText(orderDetail.getFirstProductFlag());
	}

	private void fillFootballHint(){

		if (TextUtils.isEmpty(orderDetail.getTicketTxt())) {
			viewHolder.footballHintText.setVisibility(View.GONE);
		} else {
			viewHolder.footballHintText.setVisibility(View.VISIBLE);
			viewHolder.footballHintText.setText(orderDetail.getTicketTxt());
		}

	}

	/**
	 * Chooses between the no-invoice text, an empty placeholder, or the invoice tag and name,
	 * depending on sub-order payment and the first product's invoice fields.
	 */
	private void fillInvoiceInfo() {

		if (orderDetail.hasPaidSubOrder()) {
			viewHolder.invoiceTypeText.setText(R.string.order_over_sea_no_invoice);
			viewHolder.invoiceLayout.setVisibility(View.GONE);
			viewHolder.invoiceArrowImage.setVisibility(View.GONE);
		} else {

			// The placeholder path runs when the invoice type equals the no-invoice title resource
			// or when there is no invoice name.
			if (StringFormatUtil.getString(R.string.act_myebuy_order_no_invoice_title)
					.equals(orderDetail.getFirstProductValidProduct())
					|| TextUtils.isEmpty(orderDetail.getFirstProductDeliveryNo())) {
				viewHolder.invoiceTypeText.setText(orderDetail.getFirstProductValidProduct());
				viewHolder.invoiceLayout.setVisibility(View.GONE);
				viewHolder.invoiceArrowImage.setVisibility(View.GONE);
				viewHolder.invoiceLayoutEmpty.setVisibility(View.VISIBLE);
			} else {
				viewHolder.invoiceTypeText.setVisibility(View.GONE);
				// The tag gets a full-width colon appended, for example a type of T becomes "T：".
				viewHolder.invoiceTagText.setText(orderDetail.getFirstProductValidProduct() + "：");
				viewHolder.invoiceNameText.setText(orderDetail.getFirstProductDeliveryNo());
				viewHolder.invoiceLayoutEmpty.setVisibility(View.GONE);
			}

		}

	}

	private void fillLeavedMessage() {

		if (TextUtils.isEmpty(orderDetail.getOrderRemark())) {

			viewHolder.leavedMsgLayout.setVisibility(View.GONE);

		} else {

			viewHolder.leavedMsgLayout.setVisibility(View.VISIBLE);
			viewHolder.leavedMsgText.setText(orderDetail.getOrderRemark());
		}
		SuningLog.d("cax", "==cax==mMyOrderDetail.getInvoiceName()===="+orderDetail.getFirstProductDeliveryNo());
	}

	/**
	 * Rebuilds orderButtons from scratch. It starts with return/cancel, then adds confirm or pay
	 * by state, pay-for-another, comment, logistics, modify and remind, and finally applies the
	 * deposit-order pay rules. btnShow tracks whether the row should be visible.
	 */
	private void updateButtons() {

		if (orderDetail == null) {
			return;
		}
		orderButtons = new ArrayList<OrderButtonType>();

		// canTwiceBuy must be "1" for the PAY button in state "M", and canConfirmAccept must be
		// "true" for CONFIRM.
		boolean repeatButtonAvaible = "1".equals(orderDetail.getCanTwiceBuy());
		boolean confirmButtonAvaible = ("true".equals(orderDetail.getCanConfirmAccept()));
		boolean btnShow = false;

		// Initial row visibility; the btnShow result and showButtons below override it.
		if (hasButtonAction || orderDetail.isMerchantOrderType()) {
			viewHolder.orderButtonLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.orderButtonLayout.setVisibility(View.GONE);
		}

		// A server-named return button takes priority. If its name equals the cancel-order
		// resource it becomes CANCEL, otherwise RETURN with the server's label. Without a return
		// button name, merchant orders flagged "1" get CANCEL.
		if (!"x".equals(mappedOrderState)
				&& returnApplyInfo != null && !TextUtils.isEmpty(returnApplyInfo.getButtonName())) {
			viewHolder.orderButtonLayout.setVisibility(View.VISIBLE);
			if (returnApplyInfo.isShowButton()) {
				btnShow = true;
				if (getString(R.string.order_item_cancle_order).equals(returnApplyInfo.getButtonName())) {
					orderButtons.add(OrderButtonType.CANCEL);
				}else{
					orderButtons.add(OrderButtonType.RETURN);
					viewHolder.returnButton.setText(returnApplyInfo.getButtonName());
				}
			} else {
				btnShow = false;
			}
		}else{

			if(orderDetail.isMerchantOrderType() && "1".equals(orderDetail.getMerchantOrder())){
                btnShow = true;
				if(!orderButtons.contains(OrderButtonType.CANCEL)){
					orderButtons.add(OrderButtonType.CANCEL);
				}
			}
		}

		// In the delivery states SDT, SDR and SC the row is shown even when confirm is not
		// allowed.
		if (("SDT".equals(mappedOrderState)
				|| "SDR".equals(mappedOrderState)
				|| "SC".equals(mappedOrderState))) {

			if (confirmButtonAvaible) {
                orderButtons.add(OrderButtonType.CONFIRM);
			}
            btnShow = true;
		} else if ("M".equals(mappedOrderState) && repeatButtonAvaible) {
			orderButtons.add(OrderButtonType.PAY);
			btnShow = true;
		}

		// 支持代付
        if (orderDetail.isAnotherPayAllowed()) {
            orderButtons.add(OrderButtonType.PAY_OTHER);
            btnShow = true;
        }

		// COMMENT needs both a commentable and a shown product; otherwise a product with
		// storeScoresOrNot "0" gives COMMENT_AGAIN.
		if (hasCommentable && hasCommented) {
			orderButtons.add(OrderButtonType.COMMENT);
			btnShow = true;
		} else if (canCommentAgain) {
			orderButtons.add(OrderButtonType.COMMENT_AGAIN);
			btnShow = true;
		}

		if (canQueryLogistic) {
            orderButtons.add(OrderButtonType.LOGISTICS);
            btnShow = true;
        }
		// 修改状态
		if ("Y".equals(orderDetail.getCanModifyFlag())) {
			orderButtons.add(OrderButtonType.MODIFY);
			btnShow = true;
		}

		if (orderDetail.isNotifySend()) {
			btnShow = true;
            orderButtons.add(OrderButtonType.REMIND);
        }

		// For deposit orders payAvailable may turn btnShow off even when other buttons were added.
		// When it stays on, PAY is added once.
		if ("1".equals(orderDetail.getDjtOrder())) {
            btnShow = payAvailable(btnShow);
            // 定金订单判断
            if(btnShow && !orderButtons.contains(OrderButtonType.PAY)) {
                orderButtons.add(OrderButtonType.PAY);
            }
        }

		// showButtons sets both views again from whether the list is empty, so a non-empty list
		// ends up showing the row even when btnShow is false.
		if (!btnShow) {
			viewHolder.orderButtonLayout.setVisibility(View.GONE);
			viewHolder.expandOcclusionView.setVisibility(View.GONE);
		} else {
			viewHolder.orderButtonLayout.setVisibility(View.VISIBLE);
			viewHolder.expandOcclusionView.setVisibility(View.VISIBLE);
		}
		showButtons(orderButtons);
	}

    /**
     * Shows at most three buttons inline and the "more" button when there are five or more. This
     * method only switches buttons to VISIBLE; nothing here sets them back to GONE.
     */
    private void showButtons(List<OrderButtonType> orderButtons){
        if(orderButtons.size() > 0){
            viewHolder.orderButtonLayout.setVisibility(View.VISIBLE);
            viewHolder.expandOcclusionView.setVisibility(View.VISIBLE);
            // Enums sort by declaration order, so the order of OrderButtonType constants decides
            // which buttons are inline and which go into the popup.
            Collections.sort(orderButtons);
            int count = orderButtons.size();
            for(int i=0;i<count;i++){
                // Example: five entries show indices 0 to 2 and then the more button; four entries
                // show all four inline with no more button.
                if(3 == i && count > 4){
                    viewHolder.moreButton.setVisibility(View.VISIBLE);
                    break;
                }else{
                    OrderButtonType button = orderButtons.get(i);
                    switch (button){
                        case PAY:
                            viewHolder.payButton.setVisibility(View.VISIBLE);
                            break;
                        case CONFIRM:
                            viewHolder.confirmAcceptButton.setVisibility(View.VISIBLE);
                            break;
                        case COMMENT:
                            viewHolder.evaluateButton.setVisibility(View.VISIBLE);
                            break;
                        case COMMENT_AGAIN:
                            viewHolder.evaluateReviewButton.setVisibility(View.VISIBLE);
                            break;
                        case LOGISTICS:
                            viewHolder.queryLogisticsButton.setVisibility(View.VISIBLE);
                            break;
                        case REMIND:
                            viewHolder.notifySendButton.setVisibility(View.VISIBLE);
                            break;
                        case MODIFY:
                            viewHolder.modifyButton.setVisibility(View.VISIBLE);
                            break;
                        case RETURN:
                            viewHolder.returnButton.setVisibility(View.VISIBLE);
                            break;
                        case PAY_OTHER:
                            viewHolder.otherPayButton.setVisibility(View.VISIBLE);
                            break;
                        case CANCEL:
                            viewHolder.cancelButton.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        }else{
            viewHolder.orderButtonLayout.setVisibility(View.GONE);
            viewHolder.expandOcclusionView.setVisibility(View.GONE);
        }
    }

    /**
     * Lists the buttons from index 3 onward in a popup above the more button; tapping one runs the
     * same action as its inline button and then dismisses the popup.
     */
    private void showMorePopup(List<OrderButtonType> orderButtons){
		final int filterNum = 3;
        // Fewer than four buttons means nothing overflows, so no popup is built.
        if(orderButtons.size() < filterNum + 1){
            return;
        }

        final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background plus outside-touchable and focusable lets a tap outside or the back key
        // dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_order_more_pop,null);
        ListView listView = (ListView) view.findViewById(R.id.lv_btns);

        // subList is a view over orderButtons from index 3 up to the end, matching the entries
        // showButtons left out.
        List<OrderButtonType> subList = orderButtons.subList(filterNum,orderButtons.size());
        OrderMorePopAdapter adapter = new OrderMorePopAdapter(LayoutInflater.from(MyOrderDetailActivity.this),subList);
        adapter.setOnOrderClickListener(new OrderMorePopAdapter.OnOrderButtonClickListener() {
            @Override
            public void onOrderButtonClick(OrderButtonType type) {
                switch (type) {
                    case RETURN:
                        StatisticsTools.setClickEvent("1220910");
                        onAfterSaleClicked();
                        break;
                    case MODIFY:
                        openOrderWeb();
                        break;
                    case REMIND:
                        requestRemind();
                        break;
                    case COMMENT_AGAIN:
                        StatisticsTools.setClickEvent("1220306");
                        goEvaluate();
                        break;
                    case LOGISTICS:
                        StatisticsTools.setClickEvent("1220302");
                        goLogistics();
                        break;
                    case CANCEL:
                        StatisticsTools.setClickEvent("1220904");
                        onCancelOrderClicked();
                        break;
                    case PAY_OTHER:
                        payOther();
                        break;
                    // Types with no case here, such as PAY, CONFIRM and COMMENT, only close the
                    // popup.
                    default:
                        break;
                }
                popupWindow.dismiss();
            }
        });
        listView.setAdapter(adapter);

        // Measuring with 0 specs means unspecified size, giving the popup's natural width and
        // height for positioning.
        view.measure(0,0);
        int xSpace = view.getMeasuredWidth();
        int ySpace = view.getMeasuredHeight();
        popupWindow.setContentView(view);

        int[] aLocation = new int[2];
        viewHolder.moreButton.getLocationOnScreen(aLocation);
        // Centers the popup over the button and places it directly above; for example, a button at
        // x 600 with width 200 and a popup width of 300 gives x = 600 + 100 - 150 = 550.
        popupWindow.showAtLocation(viewHolder.moreButton,Gravity.NO_GRAVITY,
                aLocation[0]+viewHolder.moreButton.getWidth()/2 - xSpace/2,
                aLocation[1]-ySpace);
    }

    /**
     * Decides whether a deposit order may show its pay button. It takes the incoming btnShow, may
     * set the pay button visible directly, and returns the updated flag. Parse failures are logged
     * and leave the flag unchanged.
     */
    private boolean payAvailable(boolean btnShow){
        try{
            SimpleDateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'CST' yyyy", Locale.US);
            Date endTime = df.parse(orderDetail.getDjtEndTime());
            Date remainEndTime = df.parse(orderDetail.getDjtRemainEndTime());
            Date currentDate = TextUtils.isEmpty(orderDetail.getCurrentTime()) ? Calendar
                    .getInstance().getTime() : df.parse(orderDetail
                    .getCurrentTime());

            // When the mapped state is "x", the deadline checks are skipped and btnShow passes
            // through unchanged.
            if (!"x".equals(mappedOrderState)) {
                // Passes only if neither stage is overdue. Deposit statuses "0"/"1" need the
                // current time at or before the deposit deadline, and balance statuses "2"/"3"
                // need it at or before the balance deadline.
                if ((!("0".equals(orderDetail.getDjtOrderStatus()) || "1"
                        .equals(orderDetail.getDjtOrderStatus()))
                        || currentDate.compareTo(endTime) <= 0)
                        && (!("2".equals(orderDetail.getDjtOrderStatus()) || "3"
                        .equals(orderDetail.getDjtOrderStatus())) || currentDate
                        .compareTo(remainEndTime) <= 0)) {

                    // In the balance stage the button appears only when a balance amount exists
                    // and the deposit deadline has been reached; in the deposit stage it needs
                    // mapped state "M".
                    if (("2".equals(orderDetail.getDjtOrderStatus()) || "3"
                            .equals(orderDetail.getDjtOrderStatus()))) {
                        if (!TextUtils.isEmpty(orderDetail.getDjtRemain())
                                && currentDate.compareTo(endTime) >= 0) {
                            viewHolder.payButton.setVisibility(View.VISIBLE);
                            btnShow = true;
                        } else {
                            btnShow = false;
                        }
                    } else if ("M".equals(mappedOrderState)
                            && ("0".equals(orderDetail.getDjtOrderStatus()) || "1"
                            .equals(orderDetail.getDjtOrderStatus()))) {
                        viewHolder.payButton.setVisibility(View.VISIBLE);
                        btnShow = true;
                    }
                } else {
                    btnShow = false;
                }
            }
            // A false result also hides the logistics row.
            if (!btnShow) {

                viewHolder.logisticsInfoLayout.setVisibility(View.GONE);
            }
        } catch (ParseException exception) {
            SuningLog.e(MyOrderDetailActivity.class.getSimpleName(),exception);
        }

        return btnShow;
    }

	/**
	 * Fills the detail sections in a fixed order; fillContractInfo comes after fillInvoiceInfo so
	 * its electronic-invoice step can override the invoice type visibility set there.
	 */
	private void refreshViews() {
		if (orderDetail != null) {
			fillPriceInfo();
			fillOrderInfo();
			fillInvoiceInfo();
			fillContractInfo();
			fillTreatyPhone();
			fillLeavedMessage();
			fillFootballHint();
			fillServiceList();

			if(!TextUtils.isEmpty(orderDetail.getStorePayTip())){
				viewHolder.bottomTipText.setVisibility(View.VISIBLE);
				viewHolder.bottomTipText.setText(orderDetail.getStorePayTip());
			} else {
				viewHolder.bottomTipText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Writes time, payment mode and the price rows using the currency prefix resource; optional
	 * rows for energy-saving discount, tax and real payment are hidden when their value is empty.
	 */
	private void fillPriceInfo() {

		viewHolder.orderTimeText.setText(orderDetail.getLastUpdate());
		viewHolder.payModelText.setText(orderDetail.getPolicyDesc());
		viewHolder.productPriceText.setText(getString(R.string.act_cart2_rmb_prefix,
				StringFormatUtil.formatPrice(orderDetail.getPrepayAmount())));

		viewHolder.orderProductPriceText.setText(getString(R.string.act_cart2_rmb_prefix,
				StringFormatUtil.formatPrice(orderDetail.getTotalPrice())));

		viewHolder.orderDiscountPriceText.setText(getString(R.string.act_cart2_rmb_prefix,
				StringFormatUtil.formatPrice(orderDetail.getDiscountAmount())));

		if (TextUtils.isEmpty(orderDetail.getJnbtDiscountAmount())) {
			viewHolder.energySavingLayout.setVisibility(View.GONE);
		} else {
			viewHolder.energySavingLayout.setVisibility(View.VISIBLE);
			viewHolder.energySavingPriceText.setText(getString(R.string.act_cart2_rmb_prefix, StringFormatUtil.formatPrice(orderDetail.getJnbtDiscountAmount())));
		}

		viewHolder.orderCarriagePriceText.setText(getString(R.string.act_cart2_rmb_prefix,
				StringFormatUtil.formatPrice(orderDetail.getShipCharge())));

		if(TextUtils.isEmpty(orderDetail.getOrderTotalTax())){
			viewHolder.taxLayout.setVisibility(View.GONE);
		}else{
			viewHolder.taxLayout.setVisibility(View.VISIBLE);
			// The tax value is shown as received, without StringFormatUtil.formatPrice.
			viewHolder.taxPriceText.setText(getString(R.string.act_cart2_rmb_prefix,orderDetail.getOrderTotalTax()));
		}

		if(TextUtils.isEmpty(orderDetail.getRealPayAmount())){
			viewHolder.realPayLayout.setVisibility(View.GONE);
		}else{
			viewHolder.realPayLayout.setVisibility(View.VISIBLE);
			// The real-pay amount is prefixed with the currency character and formatted by
			// PriceFormatter at 14sp converted to pixels.
			SpannableString mPrice = PriceFormatter.formatSpan(StringFormatUtil.getString(R.string.char_renminbi)
							+ StringFormatUtil.formatPrice(orderDetail.getRealPayAmount()),
					DimenUtils.sp2px(this, 14.0F));
			viewHolder.realPayPriceText.setText(mPrice);
		}

	}

	/**
	 * Picks the header background from the server's raw status text, not the mapped code; any
	 * status other than M, SDT, SDR, SC or r uses order_state_x.
	 */
	private void updateStateBackground() {

		String orderStateType = orderDetail.getTransStatusText();
		try {
			if ("M".equals(orderStateType)) {
				viewHolder.orderStateLayout.setBackgroundResource(R.drawable.order_state_m);
			} else if ("SDT".equals(orderStateType)
					|| "SDR".equals(orderStateType)) {
				viewHolder.orderStateLayout.setBackgroundResource(R.drawable.order_state_sd);
			} else if ("SC".equals(orderStateType)) {
				viewHolder.orderStateLayout.setBackgroundResource(R.drawable.order_state_sc);
			} else if ("r".equals(orderStateType)) {
				viewHolder.orderStateLayout.setBackgroundResource(R.drawable.order_state_r);
			} else {
				viewHolder.orderStateLayout.setBackgroundResource(R.drawable.order_state_x);
			}
		} catch (Exception e) {
			SuningLog.e("returnbitmapfail", e);
		} catch (OutOfMemoryError e2) {
			// Running out of memory while loading the background is caught and logged so the page
			// still renders without it.
			SuningLog.e(TAG, e2);
		}

	}

	/**
	 * Starts the banner query and gives the recommendation view the order's product codes; adding
	 * a recommended item to the cart refreshes the header badge.
	 */
	private void setupRecommend() {

		viewHolder.bannerView.setPageResource(4);
		viewHolder.bannerView.queeryBanner("androidOrder");

		viewHolder.recommendView.setParams(0, orderDetail.getProductCodeList());
		viewHolder.recommendView.setAddResultListener(new RecommendView.AddResultListener() {
			@Override
			public void onResult(String msg) {
                updateCartCount();
			}
		});
	}

	/**
	 * Starts payment through OrderPayHelper with payCallback for failures; without a network only
	 * a toast is shown.
	 */
	private void goPay() {
		if (isNetworkAvailable()) {
			StatisticsTools.setClickEvent("1220301");
			new OrderPayHelper(this, null, orderDetail, orderDetail.getOrderId(), null, payCallback).submitPayment();
			showLoadingView();
		} else {
			displayToast(R.string.network_withoutnet);
		}
	}

	/**
	 * Hands the whole loaded order to the logistics screen; it assumes orderDetail has been
	 * loaded.
	 */
	private void goLogistics() {
		Intent intent = new Intent();
		intent.putExtra("orderDetail", orderDetail);
		intent.setClass(this, MyLogisticsDetailActivity.class);
		startActivity(intent);
	}

	/**
	 * getServiceInfos must not return null, since isEmpty is called on it directly.
	 */
	private void fillServiceList(){
		List<OrderServiceInfo> serviceInfoList = orderDetail.getServiceInfos();
		if(serviceInfoList.isEmpty()){
            viewHolder.serviceList.setVisibility(View.GONE);
		} else {
            viewHolder.serviceList.setVisibility(View.VISIBLE);
            viewHolder.serviceList.setAdapter(new OrderServiceAdapter(this, serviceInfoList));
		}
	}

	/**
	 * Shows the contract-phone block when the first product's supplier code field is "1" or "2",
	 * and enables the electronic-invoice entry when the invoice type contains the
	 * electronic-invoice title.
	 */
	private void fillContractInfo() {
		if (TextUtils.isEmpty(orderDetail.getFirstProductSupplierCode())
				|| (!"1".equals(orderDetail.getFirstProductSupplierCode()) && !"2".equals(orderDetail
						.getFirstProductSupplierCode()))) {
			viewHolder.treatyPhoneLayout.setVisibility(View.GONE);
		} else {
			viewHolder.treatyPhoneLayout.setVisibility(View.VISIBLE);
			viewHolder.treatyPhoneNumText.setText(orderDetail.getFirstProductShopCode());

			// The info line is the currency resource, the formatted price, "-", the sku field, the
			// head resource, the merchant field and the tail resource, joined in that order.
			String infoStr = getResources().getString(R.string.renmingbi)
					+ StringFormatUtil.formatPrice(orderDetail.getFirstProductExtInfo())
					+ "-"
					+ orderDetail.getFirstProductSkuCode()
					+ getResources().getString(R.string.act_myebuy_order_detail_heyueji_head)
					+ orderDetail.getFirstProductMerchantCode()
					+ getResources().getString(R.string.act_myebuy_order_detail_heyueji_last);
			viewHolder.treatyPhoneInfoText.setText(infoStr);

		}

		// Wiring the click here is what makes the invoice title row open MyElectircInvoiceActivity
		// through onClick.
		if (!TextUtils.isEmpty(orderDetail.getFirstProductValidProduct())
				&& orderDetail.getFirstProductValidProduct().contains(
						getResources().getString(R.string.act_myebuy_order_electric_invoice_title))) {
			// 电子发票
			viewHolder.invoiceTypeText.setVisibility(View.GONE);
			viewHolder.invoiceArrowImage.setVisibility(View.VISIBLE);
			viewHolder.invoiceTitleLayout.setOnClickListener(this);
		}
	}

	/**
	 * Attaches each return item to the products it matches, so product views built afterwards can
	 * show return state. It needs both the order and the return info loaded.
	 */
	private void applyReturnApplyInfo() {


		if (orderDetail == null || returnApplyInfo == null) {
			return;
		}

		List<ReturnServiceInfo.ReturnItemStatus> statusList = returnApplyInfo.getReturnItems();

		for (MyProductOrderDetail product : orderDetail.getValidProducts()) {
			for (ReturnServiceInfo.ReturnItemStatus returnApply : statusList) {
				// A product matches on orderItemId, or else on omsOrderItemId against the item's
				// name. Every matching item is applied in turn, so when several match, the last
				// one wins.
				if (product.getOrderItemId().equals(returnApply.getOrderItemId())) {
					product.setCallback(returnApply);
				} else if(product.getOmsOrderItemId().equals(returnApply.getItemName())) {
					product.setCallback(returnApply);
				}
			}
		}
	}

	/**
	 * The cancel task returns "1" for success; any other value toasts a failure, and error code 3
	 * sends the user to log in.
	 */
	private void handleCancelResult(SuningNetResult result) {

		if (result.isSuccess()) {
			String cancelStatus = (String) result.getData();
			if ("1".equals(cancelStatus)) {
				onCancelSuccess();

			} else {
				displayToast(R.string.order_cancel_failed);

			}
		} else if (result.getErrorCode() == 3) {
			gotoLogin(loginListener);
		}

		// Runs on every path; onCancelSuccess also hides the loading view before navigating away.
		hideLoadingView();

	}

	/**
	 * Every outcome opens the receipt dialog, whose OK reloads the order. A string result of "2"
	 * means the receipt was already confirmed, and every other failure shows the generic failure
	 * text.
	 */
	private void handleConfirmResult(SuningNetResult result) {
		hideLoadingView();
		if (result.isSuccess()) {
			// 确认收货成功
			showConfirmReceiptDialog(getResources().getString(R.string.act_myebuy_order_confirm_recept_success));
		} else {
			if (3 == result.getErrorCode())
				gotoLogin(loginListener);
			else {
				// Data type -1 marks a string payload; any other type is treated as a plain
				// failure.
				if (-1 == result.getDataType()) {
					String dataStr = (String) result.getData();
					if ("1".equals(dataStr)) {
						showConfirmReceiptDialog(getResources().getString(R.string.act_myebuy_order_confirm_recept_failure));
					} else if ("2".equals(dataStr)) {
						// 已经确认过收货
						showConfirmReceiptDialog(getResources().getString(R.string.act_myebuy_order_confirmed_already));
					} else {
						showConfirmReceiptDialog(getResources().getString(R.string.act_myebuy_order_confirm_recept_failure));
					}
				} else {
					showConfirmReceiptDialog(getResources().getString(R.string.act_myebuy_order_confirm_recept_failure));
				}
			}
		}
	}

	/**
	 * After a successful cancel, returns to the list the user came from with "updateAgain" so it
	 * reloads, clearing the activities above it.
	 */
	public void onCancelSuccess() {

		displayToast(R.string.order_cancel_successed);

		hideLoadingView();

		Intent intent = new Intent();
		intent.putExtra("updateAgain", true);
		// The value sent under "fromFlag" is the literal string "mFromFlag".
		intent.putExtra("fromFlag", "mFromFlag");
		if (isFromWaiting) {
			intent.putExtra("orderStatus", "waitPay");
			intent.setClass(MyOrderDetailActivity.this, MyWaitPayOrdersListActivity.class);
			isFromWaiting = false;
		} else {
			intent.setClass(this, MyOrderListActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Switches between all products and the collapsed list. The current state is read from the
	 * expand text: the close-expand label means the list is expanded.
	 */
	public void toggleExpand() {

		// Collapsing reuses refreshProductList, which also restores the down arrow, count text and
		// hints.
		if (StringFormatUtil.getString(R.string.order_detail_close_expand).equals(
				viewHolder.expandAllText.getText().toString())) {
			refreshProductList();
		} else {
			viewHolder.productContainer.removeAllViews();
			int totalNum = productViews.size();
			if (totalNum < maxVisibleProducts) {
				return;
			}
			for (int i = 0; i < totalNum; i++) {
				viewHolder.productContainer.addView(productViews.get(i));
			}
			viewHolder.expandAllImage.setImageDrawable(getResources().getDrawable(R.drawable.chat_quick_ask_btn_up));
			viewHolder.expandAllText.setText(R.string.order_detail_close_expand);
			viewHolder.expandAllText.setTextColor(getResources().getColor(R.color.color_black_333333));
			viewHolder.expandFirstHint.setVisibility(View.GONE);
			viewHolder.expandLastHint.setVisibility(View.GONE);
		}

	}

	/**
	 * With several packages, opens a screen to confirm each package; with one, asks directly when
	 * the intent's supplier code matches the package. With no packages nothing happens.
	 */
	private void onConfirmReceiptClicked() {

		if (orderDetail.getOrderPackages() == null || orderDetail.getOrderPackages().size() <= 0) {
			return;
		}
		int size = orderDetail.getOrderPackages().size();

		// The package list must be an ArrayList of Parcelable items for this cast.
		if (size > 1) {
			Intent grpIntent = new Intent();
			grpIntent.putParcelableArrayListExtra("orderPack",
					(ArrayList<? extends Parcelable>) orderDetail.getOrderPackages());
			grpIntent.setClass(this, MyOrderComfirmReceptActivity.class);
			startActivity(grpIntent);

		} else if (size == 1) {

			Map<String, String> schm = new HashMap<String, String>();
			MyOrderPackage orderPack = orderDetail.getOrderPackages().get(0);
			// supplierCode from the intent may be null here. The dialog opens only when it
			// equals the package's code and item ids exist.
			if (TextUtils.equals(supplierCode, orderPack.getSupplierCode()) && (!TextUtils.isEmpty(orderPack.getItemIds()))) {
				SuningLog.d("cax", "==cax==orderItemIds===="+orderPack.getItemIds());
				SuningLog.d("cax", "==cax==orderId===="+orderPack.getOrderId());
				SuningLog.d("cax", "==cax==supplierCode===="+orderPack.getSupplierCode());
				SuningLog.d("cax", "==cax==state===="+orderState);

				schm.put("orderId", orderPack.getOrderId());
                schm.put("itemIds", orderPack.getItemIds());
                schm.put("supplierCode", orderPack.getSupplierCode());
				showConfirmDialog(schm);
			}
		}
	}

	/**
	 * The logistics query and the order load run as separate requests, so their results may arrive
	 * in either order.
	 */
	private void loadPageData() {
        if(showLogistic) {
            viewHolder.logisticsInfoLayout.setVisibility(View.VISIBLE);
            queryLogistics();
        }
        loadOrderDetail();
	}

	/**
	 * Asks before cancelling; deposit orders get a different warning text. The network is checked
	 * when the user confirms, not when the dialog opens.
	 */
	private void showCancelDialog() {
		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel
				if (isNetworkAvailable()) {

					cancelOrder(orderDetail.getOrderId());

				} else {
					displayToast(R.string.network_withoutnet);
				}

			}
		};
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};

		if ("1".equals(orderDetail.getDjtOrder()))
			displayDialog(null, getResources().getString(R.string.bgorder_hint_text),
					getResources().getString(R.string.lottery_cancel), cancelListener,
					getResources().getString(R.string.pub_confirm), okListener);
		else
			displayDialog(null, getResources().getString(R.string.sure_to_cancel),
					getResources().getString(R.string.lottery_cancel), cancelListener,
					getResources().getString(R.string.pub_confirm), okListener);
	}

	/**
	 * Empty ids are ignored. Otherwise the loading view is shown and the result returns under id
	 * 3002 to handleCancelResult.
	 */
	public void cancelOrder(String id) {

        if (!TextUtils.isEmpty(id)) {

            showLoadingView();
            CancelOrderTask task = new CancelOrderTask();
			task.setMonitorInfo(StatisticsTracker.Module.ORDER, 		// module
					"com.mivaro.mobile.hkebuy.transaction.order.myorder.MyOrderDetailActivity", 				// pageName
					"ofs-hkddlbqx-20102", 													// logicalId
					"系统错误或网络异常");   																	// shortDescription
            task.setOrderId(id);
            task.setId(3002);
            task.setOnResultListener(netResultListener);
            task.execute();

        }

    }

	/**
	 * Returns the text with a grey span over [start, end); for example buildGreyText("AB: x", 0,
	 * 3) greys "AB:".
	 */
	private SpannableStringBuilder buildGreyText(String src, int start, int end) {
		SpannableStringBuilder sb = new SpannableStringBuilder(src);
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_grey_999999));
		sb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}

	/**
	 * Orders in state "M" whose ormOrder is not "11601" get the cancel dialog; all others go
	 * through the after-sale path.
	 */
	private void onCancelOrderClicked() {

		StatisticsTools.setClickEvent("730307");
		if ("M".equals(orderDetail.getTransStatusText())
				&& !"11601".equals(orderDetail.getOrmOrder()))
			showCancelDialog();
		else
			onAfterSaleClicked();
	}

	/**
	 * Single-button dialog whose OK posts HANDLE_UPDATE_ORDER_DETAIL, so every confirm-receipt
	 * outcome ends in a reload.
	 */
	private void showConfirmReceiptDialog(String msg) {

		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ok
				SuningLog.i("cax","==cax==UPDATE_ORDER_DETAIL====");
				refreshHandler.sendEmptyMessage(HANDLE_UPDATE_ORDER_DETAIL);
			}
		};
		displayDialog(null, msg, null, null, getResources().getString(R.string.pub_confirm), okListener);
	}

	/**
	 * The map holds the package's orderId, itemIds and supplierCode; confirming passes them to
	 * confirmReceipt and dismissing does nothing.
	 */
	private void showConfirmDialog(final Map<String, String> schm) {

		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmReceipt(schm.get("orderId"),schm.get("itemIds"),schm.get("supplierCode"));
			}
		};
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};

		displayDialog(null, getResources().getString(R.string.act_myebuy_order_cshop_confirm),
				getResources().getString(R.string.no_get_thing), cancelListener,
				getResources().getString(R.string.geted_thing), okListener);

	}

	/**
	 * The parameters shadow the orderId and supplierCode fields, so the request uses the package's
	 * values. The result returns under id 3003.
	 */
	private void confirmReceipt(String orderId,String itemIds,String supplierCode) {

        showLoadingView();
        ConfirmCShopOrderTask task = new ConfirmCShopOrderTask();
		task.setMonitorInfo(StatisticsTracker.Module.ORDER, 		// module
				"com.mivaro.mobile.hkebuy.transaction.order.myorder.MyOrderDetailActivity", 				// pageName
				"ofs-hkcdqrsh-20105", 													// logicalId
				"系统错误或网络异常");
        task.setId(3003);
        task.setOnResultListener(netResultListener);
        task.setOrderInfo(orderId,itemIds,supplierCode);
        task.execute();

    }

	/**
	 * A single valid product goes straight to evaluation or to additional evaluation depending on
	 * its flags. Any other count, zero included, opens the product selection screen for result
	 * 10001.
	 */
	private void goEvaluate() {
		List<MyProductOrderDetail> canEva = orderDetail.getValidProducts();

		if (canEva.size() == 1) {
			MyProductOrderDetail product = canEva.get(0);

			// Both flags set builds the prepare info and opens the evaluate screen; otherwise,
			// when store scoring is enabled, the existing review is fetched first. With neither,
			// nothing happens.
			if (product.isBothFlagSet()) {
				EvaluatePrepareInfo2 pi2 = new EvaluatePrepareInfo2(product.getOrderId(), product.getOrderItemId(),
						product.getOmsOrderId(), product.getOmsOrderItemId(), product.getProductCode(), "0",
						product.getScore(), orderDetail.getSupplierCode(), product.getProductName(), "0");
				goEvaluateWithInfo(pi2);

			} else if (product.isStoreScoreEnabled()) {

				loadEvaluateContent(product.getProductCode(), product.getProductReviewId(), product.getOmsOrderItemId());
			}

		} else {
			// The selection screen gets the whole order; a RESULT_OK return sets evaluateDone in
			// onActivityResult.
			Intent intent = new Intent();
			intent.setClass(this, SelectEvaAndReviewProductActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("orderDetail", orderDetail);
			intent.putExtras(bundle);
			startActivityForResult(intent, 10001);

		}
	}

	/**
	 * Uses request code 10001 so a successful evaluation is seen by onActivityResult.
	 */
	private void goEvaluateWithInfo(EvaluatePrepareInfo2 pi2) {
		Intent intent = new Intent(this, GoodsEvaluateActivitys.class);
		intent.putExtra("evaluatePrepareInfo", pi2);
		startActivityForResult(intent, 10001);

	}

	/**
	 * Fetches existing review content under id 10004; handleEvaluateResult then opens the
	 * additional-evaluation screen with it.
	 */
	private void loadEvaluateContent(String productCode, String productReviewId, String omsOrderItemId) {
		if (isNetworkAvailable()) {
			showLoadingView();
			ReviewContentTask task = new ReviewContentTask();
			task.setId(10004);
			task.setOnResultListener(netResultListener);
			task.setParams(productReviewId, productCode, omsOrderItemId);
			task.execute();
		} else {
			displayToast(R.string.cannot_get_one_eva_content);
		}
	}

	/**
	 * Sends the remind request under id 3008 when online; the result is toasted by
	 * handleSubmitError.
	 */
	private void requestRemind() {

		if (isNetworkAvailable()) {
			showLoadingView();
			NotifySendTask task = new NotifySendTask();
			task.setOrderId(orderId);
			task.setId(3008);
			task.setOnResultListener(netResultListener);
			task.execute();
		} else {
			displayToast(R.string.act_myebuy_content_voice_no_network);
		}
	}

	/**
	 * redPackageCode is opened as a web address as-is.
	 */
	private void onRedPackageClicked() {

		ActivityNavigator mAn = new ActivityNavigator(this);
		mAn.openWebView(redPackageCode);
	}

	/**
	 * Shows the red package icon only when a red package value has been received.
	 */
	private void updateRedPackage() {

		if (!TextUtils.isEmpty(redPackageCode)) {
			viewHolder.redPackageImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.redPackageImage.setVisibility(View.GONE);
		}

	}

	/**
	 * Flattens every package's products into productViews, collecting comment and return flags on
	 * the way, then rebuilds the buttons and the visible list. Example: two packages of two
	 * products give four views, and only the first shows the supplier row.
	 */
	private void fillPackageViews(MyOrderDetail orderDetail) {
		List<MyOrderPackage> packs = orderDetail.getOrderPackages();
		List<MyProductOrderDetail> packProds = null;

		int grpCount = packs.size();
		int itemPos = 0;
		int prodCount = 0;
		MyProductOrderDetail orderItemProduct = null;
		MyOrderDetailProductView productView = null;
		MyOrderPackage pack = null;

		productViews.clear();

		for (itemPos = 0; itemPos < grpCount; itemPos++) {
			pack = packs.get(itemPos);
			packProds = pack.getProductList();

			prodCount = packProds.size();
			for (int i = 0; i < prodCount; i++) {
				orderItemProduct = packProds.get(i);
				productView = new MyOrderDetailProductView(this, null, orderDetail);
				productView.setOrderItemProduct(orderItemProduct, orderDetail.getSupplierCode(),
						orderDetail.getAnySubOrderFlag(), shopName);

				// Only the very first product view keeps the supplier header; later ones hide it
				// and show a separator line.
				if (i > 0 || itemPos > 0) {
					productView.setSupplierLayoutVisible(false);
					productView.setProductTopLineVisible(true);
				}

				// Each flag is raised by the first product that qualifies and never lowered here,
				// so one qualifying product is enough.
				if (!hasCommentable && "1".equals(orderItemProduct.getCommentOrNot())) {
					hasCommentable = true;
				}

				if (!hasCommented && "1".equals(orderItemProduct.getShowOrNot())) {
					hasCommented = true;
				}

				if (!canCommentAgain && "0".equals(orderItemProduct.getStoreScoresOrNot())) {
					canCommentAgain = true;
				}

				// Any product counts as returnable when the order has no supplier code, or when
				// its return status is "applyReturn".
				if (!hasApplyReturn
						&& (TextUtils.isEmpty(orderDetail.getSupplierCode()) || "applyReturn"
								.equals(orderItemProduct.getReturnStatus()))) {
					hasApplyReturn = true;
				}

				productViews.add(productView);
			}
		}

		// updateButtons must run after the loop so that it sees the comment flags just collected.
		updateButtons();
		refreshProductList();
	}

	/**
	 * Same as fillPackageViews but over the flat product list; count stays 0, so every view after
	 * the first hides the supplier row.
	 */
	private void fillProductViews(List<MyProductOrderDetail> orderItems) {
		MyProductOrderDetail orderItemProduct = null;
		MyOrderDetailProductView productView = null;
		int count = 0, length = 0;

		productViews.clear();
		length = orderItems.size();

		for (int i = 0; i < length; i++) {
			orderItemProduct = orderItems.get(i);
			productView = new MyOrderDetailProductView(this, null, orderDetail);

			productView.setOrderItemProduct(orderItemProduct, orderDetail.getSupplierCode(),
					orderDetail.getAnySubOrderFlag(), shopName);

			if (i > count) {
				productView.setSupplierLayoutVisible(false);
				productView.setProductTopLineVisible(true);
			}

			if (!hasCommentable && "1".equals(orderItemProduct.getCommentOrNot())) {
				hasCommentable = true;
			}

			if (!hasCommented && "1".equals(orderItemProduct.getShowOrNot())) {
				hasCommented = true;
			}

			if (!canCommentAgain && "0".equals(orderItemProduct.getStoreScoresOrNot())) {
				canCommentAgain = true;
			}

			if (!hasApplyReturn
					&& (TextUtils.isEmpty(orderDetail.getSupplierCode()) || "applyReturn".equals(orderItemProduct
							.getReturnStatus()))) {
				hasApplyReturn = true;
			}

			productViews.add(productView);
		}
		updateButtons();
		refreshProductList();
	}

    /**
     * Needs a login. Orders without a supplier code, or flagged with supplierSwl "true", use
     * LogisticSnTask; others use the shop logistics task with the supplier code.
     */
    private void queryLogistics(){

        if(isLogin()){
            String code = supplierCode;

            if (TextUtils.isEmpty(supplierCode) || "true".equals(supplierSwl)) {
                loadLogisticsInfo();
            } else {
                queryLogisticsByCode(orderId,code);
            }
        }else {
            gotoLogin(loginListener);
        }
    }

	/**
	 * Uses the same id 3005 as loadLogisticsInfo, so both results are drawn by
	 * handleLogisticsResult.
	 */
	private void queryLogisticsByCode(String orderId,String code){
		CShopLogisticTask task = new CShopLogisticTask();
		task.setId(3005);
		task.setOnResultListener(netResultListener);
        task.setOrderParams(orderId, code);
		task.execute();
	}

    /**
     * A successful result replaces redPackageCode even with an empty value; the icon shows only
     * when the value is non-empty and an order is loaded.
     */
    private void handleRedPackageResult(SuningNetResult result) {
        if (result.isSuccess()){
            redPackageCode = (String) result.getData();
            if (!TextUtils.isEmpty(redPackageCode)&&orderDetail!=null){
                viewHolder.redPackageImage.setVisibility(View.VISIBLE);
            }else{
                viewHolder.redPackageImage.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Casts the data to a string and toasts it.
     */
    private void handleSubmitError(SuningNetResult result) {
        hideLoadingView();
        String error = (String) result.getData();
        displayToast(error);
    }

    /**
     * A success opens the additional-evaluation screen with the returned EvaluateInfo; failure
     * shows the cannot-get-content message.
     */
    private void handleEvaluateResult(SuningNetResult result) {
        hideLoadingView();
        if(result.isSuccess()){
            EvaluateInfo evaluateInfo = (EvaluateInfo) result.getData();
            Intent intent = new Intent();
            intent.putExtra("mEvaluateInfo",evaluateInfo);
            intent.setClass(MyOrderDetailActivity.this, AdditionalEvaluateNewActivity.class);
            startActivity(intent);
        }else{
            displayToast(R.string.cannot_get_one_eva_content);
        }
    }

    /**
     * Finishes the load started by handleOrderResult. Return info is stored and applied to
     * products, or a server notice is toasted, and then the page is rendered.
     */
    private void handleReturnApplyResult(SuningNetResult result) {

        if (result.isSuccess()) {
            // Data type 1 carries ReturnServiceInfo; data type 2 carries a notice string.
            if (1 == result.getDataType()) {
                hasButtonAction = true;
                returnApplyInfo = (ReturnServiceInfo) result.getData();
                applyReturnApplyInfo();
            } else if (2 == result.getDataType()) {
                // 服务器返回提示消息
                String notice = (String) result.getData();
                if (!TextUtils.isEmpty(notice)) {
                    displayToast(notice);
                }
            }
        } else {
            // On a login error the method returns before rendering, so the page stays unrendered
            // until the login listener reloads it.
            if (result.getErrorCode() == 3) {
                gotoLogin(loginListener);
                return;
            }
        }
        // Other failures still render the order, without return info.
        updateRedPackage();
        refreshDetailUi();
        hideLoadingView();
    }

    /**
     * Draws logistics only for successful results of data type 1; error code 3 asks for login and
     * other failures leave the row untouched.
     */
    private void handleLogisticsResult(SuningNetResult result) {
		if (result.isSuccess() && 1 == result.getDataType()) {
			DistributionInfo distributionInfo = (DistributionInfo) result.getData();
            fillLogisticsInfo(distributionInfo);
		} else if (3 == result.getErrorCode()) {
			gotoLogin(loginListener);
		}
	}

    //填充物流信息显示
    private void fillLogisticsInfo(DistributionInfo distributionInfo) {
        // Shows the first record of the last distribution detail. An empty detail list or an empty
        // record list hides the logistics row.
        int detailLenth = distributionInfo.getDetailList().size();
        int logisLenth = 0;
        if (0 == detailLenth) {
            viewHolder.logisticsInfoLayout.setVisibility(View.GONE);
            return;
        }

        List<DistributionDetail> detailList = distributionInfo.getDetailList();
        DistributionDetail detail = detailList.get(detailLenth - 1);

        List<DeliveryRecord> deliveryrecode = detail.getDeliveryItems();
        logisLenth = deliveryrecode.size();

        if (0 == logisLenth) {
            viewHolder.logisticsInfoLayout.setVisibility(View.GONE);
            return;
        }
        // Builds "date time" from the record; for example, date D and time T give "D T", and with
        // only a time the text starts with a space. An empty result leaves the date view
        // unchanged.
        String timeInfo = "";
        if (!TextUtils.isEmpty(deliveryrecode.get(0).getItemDate())) {
            timeInfo = deliveryrecode.get(0).getItemDate();
        }

        if (!TextUtils.isEmpty(deliveryrecode.get(0).getItemTime())) {
            timeInfo += " " + deliveryrecode.get(0).getItemTime();
        }

        if (!TextUtils.isEmpty(timeInfo)) {
            viewHolder.deliveryDateText.setText(timeInfo);
        }

        if (!TextUtils.isEmpty(deliveryrecode.get(0).getItemText())) {
            String eventDesc = deliveryrecode.get(0).getItemText();
            // The event text is parsed as HTML before display.
            viewHolder.deliveryInfoText.setText(Html.fromHtml(eventDesc));
        }
    }

	/**
	 * First request of every load. The loading view stays up until handleOrderResult, or for most
	 * states handleReturnApplyResult, hides it.
	 */
	private void loadOrderDetail() {

		showLoadingView();
        OrderDetailTask task = new OrderDetailTask();
        task.setParams(orderId, supplierCode, orderState, false);
        task.setId(3000);
        task.setOnResultListener(netResultListener);
        task.execute();
	}

	/**
	 * Only data type 0 carries an order. Failures hide the loading view and either ask for login
	 * on error code 3 or toast a load failure.
	 */
	private void handleOrderResult(SuningNetResult result) {

		if (result.isSuccess()) {
			if (result.getDataType() == 0) {
				orderDetail = (MyOrderDetail) result.getData();

				afterOrderLoaded();
				// States "M" and "e" render immediately without the return-status request; all
				// other states wait for loadReturnApplyInfo's result to render.
				if ("M".equals(orderState)
						|| "e".equals(orderState)) {
					applyReturnApplyInfo();
					updateRedPackage();
					refreshDetailUi();
                    hideLoadingView();
				} else {
					loadReturnApplyInfo();
				}
				// orderState now holds the server's status text, so the next reload and the
				// "M"/"e" check above use it.
				orderState = orderDetail.getTransStatusText();
				viewHolder.contentLayout.setVisibility(View.VISIBLE);
			}
		} else {

            hideLoadingView();
			if (3 == result.getErrorCode()) {
				gotoLogin(loginListener);
			} else {
				displayToast(R.string.get_data_fail);
			}

		}
	}

	/**
	 * Shows the contract card block for orders without a supplier code that have a first-product
	 * label, loading its icon when a URL is present. It never hides the block.
	 */
	public void fillTreatyPhone() {
		if (TextUtils.isEmpty(orderDetail.getSupplierCode()) && (!TextUtils.isEmpty(orderDetail.getFirstProductLabel()))) {
			viewHolder.treatyPhoneCartLayout.setVisibility(View.VISIBLE);
			ImageView treatyPhoneIcon = (ImageView) findViewById(R.id.treaty_phone_icon);
			TextView treatyCardName = (TextView) findViewById(R.id.treaty_card_name);
			String iconUrl = orderDetail.getFirstProductTag();
			if (!TextUtils.isEmpty(iconUrl)) {
				Meteor.with(this).loadImage(iconUrl, treatyPhoneIcon, R.drawable.default_background_small);
			}
			treatyCardName.setText(orderDetail.getFirstProductLabel());
		}
	}

	/**
	 * Plain holder for the page's views. Its private fields are still readable from the enclosing
	 * activity because it is a nested class.
	 */
	public class OrderDetailViews{

        ListView serviceList;
		private LinearLayout contentLayout;
		private LinearLayout orderStateLayout;
		private LinearLayout treatyPhoneCartLayout;
		private LinearLayout treatyPhoneLayout;
		private LinearLayout bgOrderDiscountLayout;// 定金layout
		private LinearLayout orderDiscountLayout;// 非定金订单
		private LinearLayout logisticsInfoLayout;
		private LinearLayout invoiceLayout;
		private RelativeLayout invoiceTitleLayout;

		private View invoiceLayoutEmpty;

		private LinearLayout orderButtonLayout;
		private LinearLayout userIdCardLayout;
		private RelativeLayout electricLayout;
		private RelativeLayout expandAllOrderLayout;
		private LinearLayout leavedMsgLayout;
		private LinearLayout energySavingLayout;
		private LinearLayout productContainer;
		private LinearLayout realPayLayout;
		private LinearLayout pickCodeLayout;
        private LinearLayout taxLayout;

		private TextView storePayHintText;
		private TextView orderStateText;
		private TextView orderYdHintText;
		private TextView footballHintText;
		private TextView energySavingPriceText;
		private TextView expandFirstHint;
		private TextView expandLastHint;
		private TextView orderTimeText;
		private TextView payModelText;

        private TextView deliveryTvText;
        private TextView deliveryInfoText;
        private TextView deliveryDateText;

        // treatyPhone
        private TextView treatyPhoneNumText;
        private TextView treatyPhoneInfoText;
        private TextView orderCarriagePriceText;
        private TextView orderDiscountPriceText;
        private TextView orderProductPriceText;
        private TextView productPriceText;
        private TextView realPayPriceText;

        private TextView invoiceTypeText;
        private TextView contactNameText;
        private TextView contactTelText;
        private TextView addressText;
        private TextView invoiceNameText;
        private TextView leavedMsgText;
        private TextView userIdCardText;
        private TextView userIdCardViewText;
        private TextView expandAllText;
        private TextView invoiceTagText;
		private TextView pickCodeText;
        private ImageView expandAllImage;
        private ImageView invoiceArrowImage;
        private ImageView redPackageImage;
		private View expandOcclusionView;
        private View electricUnderLine;

        // 售后
        private LinearLayout afterSaleLayout;
		private CartBannerView bannerView;

		private RecommendView recommendView;

		private Button moreButton;
		private Button confirmAcceptButton;
		private Button queryLogisticsButton;
		private Button cancelButton;
		private Button evaluateButton;
		private Button evaluateReviewButton;
		private Button payButton;
        private Button returnButton;
        private Button otherPayButton;
		private Button notifySendButton;
        private Button modifyButton;

		private TextView orderIdText;
		private TextView orderIdCopyText;

		private TextView bgProductPriceText;
		private TextView bgOrderDiscountPriceText;
		private TextView bgOrderCarriagePriceText;
		private TextView bgOrderHintText;
		private TextView bgLastPriceText;
		private TextView bgHeadPriceText;

        private TextView taxPriceText;

		private TextView bottomTipText;

    }

	private void payOther() {
	}

    /**
     * Updates the header badge from the cart service; counts above 99 show "99+", for example 150
     * gives "99+", and zero hides the badge. A missing service leaves the badge unchanged.
     */
    private void updateCartCount() {
        CartService service = (CartService) getService("shop_cart");
        if (service != null) {
            int cartCount = service.getCartNum2();
            if(cartCount > 0){
                cartCountView.setVisibility(View.VISIBLE);
                if(cartCount > 99){
                    cartCountView.setText("99+");
                }else{
                    cartCountView.setText(String.valueOf(cartCount));
                }
            }else{
                cartCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 复制订单号
     */
    private void copyOrderId() {
        // Does nothing until an order with a non-empty id is loaded; otherwise it puts the id on
        // the clipboard and confirms with a toast.
        if(orderDetail == null || TextUtils.isEmpty(orderDetail.getOrderId())){
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(orderDetail.getOrderId());
        displayToast(getResources().getString(R.string.order_logistics_copy_success));
    }
}
