/*
 * Shows the user's orders that match a search condition from the intent and lets the user pay or
 * evaluate from the list. reloadOrders builds a fresh OrderListAdapter each time, handing it the
 * handler, the action listener and netListener. A 2000 message on the handler starts
 * requestOrderList and a 2001 message shows the empty view. Network results return to netListener
 * and are dispatched by task id. Payment goes either straight to OrderPayHelper or, for
 * balance-payable orders, through a coupon-usable check and BalanceCouponListActivity, whose reply
 * arrives in onActivityResult; selectedOrder and selectedShopOrder carry the chosen order across
 * these steps.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.AdditionalEvaluateNewActivity;
import com.mivaro.mobile.hkebuy.pay.PayManager;
import com.mivaro.mobile.hkebuy.review.EvaluateInfo;
import com.mivaro.mobile.hkebuy.service.pay.ui.Cart4Activity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.OrderListAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.PullUploadListViewOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.CouponUsableTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.OrderListTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.pay.OrderPayHelper;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyShopOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.taskmodel.MyOrderTaskModel;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.util.ArrayList;
import java.util.List;

public class MyOrderSearchResultActivity extends SuningActivity {
    /**
     * Sent as the status query parameter; within this class it stays "all".
     */
    protected String status = "all";
    private PullUploadListViewOrder listView;
    private String condition;
    private OrderListAdapter orderAdapter;
    private LinearLayout emptyContainer;
    /**
     * Set after a successful payment; on back press it sends the user to a refreshed order list.
     */
    private boolean hasPaid = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can still arrive after finish(); skipping them avoids starting a request or
            // touching views of a closing screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 2000:
                    requestOrderList();
                    break;
                case 2001:
                    showEmptyView();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * 支付逻辑
     */
    private PayManager.PayListener payCallback = new PayManager.PayListener() {
        @Override
        public boolean onPaySuccess(PayManager payer) {
            // Marks that a payment happened and rebuilds the list so the paid order shows its new
            // state.
            hasPaid = true;
            reloadOrders();
            return false;
        }

        @Override
        public void onPayFail(PayManager payer, String errorCode, String errorMsg) {
            // Error code "5015" sends the user to login without a toast, as handleDeleteResult
            // does; other failures show the server message, or a generic failure text when that
            // message is empty.
            if ("5015".equals(errorCode)) {
                gotoLogin();
            } else {
                if (TextUtils.isEmpty(errorMsg)) {
                    displayToast(R.string.pay_order_fail);
                } else {
                    displayToast(errorMsg);
                }
            }
        }

        // Cancelling a payment leaves the screen unchanged.
        @Override
        public void onPayCancel(PayManager payer) {
        }
    };
    /**
     * Dispatches by task id: 1000 is an order list page, 1001 a cancel, 1002 a delete, 1010 the
     * coupon check and 10004 evaluation content. Cancel and delete results are cast to
     * BasicNetResult, so tasks with those ids must deliver that type.
     */
    SuningNetTask.OnResultListener netListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            final int taskId = task.getId();
            switch (taskId) {
                case 1000:
                    handleOrderList((MyOrderTaskModel) result);
                    break;
                case 1001:
                    handleCancelResult((BasicNetResult) result);
                    break;
                case 1002:
                    handleDeleteResult((BasicNetResult) result);
                    break;
                case 1010:
                    hideLoadingView();
                    handleCouponResult(result);
                    break;
                case 10004:
                    showEvaluate(result);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 刷新订单列表
     */
    private void reloadOrders() {
        // Only a logged-in user gets a new adapter. Otherwise login runs first, and loginListener
        // reloads on success. Setting a new adapter discards the pages shown before.
        if (getUserService().isLogin()) {
            orderAdapter = null;
            orderAdapter = new OrderListAdapter(this, handler, orderActionListener, netListener, false, false);
            listView.setAdapter(orderAdapter);
        } else {
            gotoLogin(loginListener);
        }
    }

    private void requestOrderList() {
        showLoadingView();
        // Page 1 is used only when no adapter exists; otherwise the adapter's current page is sent
        // as a string, for example 3 becomes "3".
        int page = 1;
        if (orderAdapter != null) {
            page = orderAdapter.getCurrentPage();
        }
        OrderListTask task = new OrderListTask();
        // The first parameter is fixed to "all"; the search condition and status follow it.
        task.setQueryParams("all", condition, status, page + "");
        task.setId(1000);
        task.setOnResultListener(netListener);
        task.execute();
    }

    /**
     * 显示无订单页面
     */
    private void showEmptyView() {
        // Each call clears the container before adding a freshly inflated view, so repeated calls
        // never stack empty views.
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rParams.setMargins(0, 0, 0, 0);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.activity_empty_order_list_layout, null);
        listView.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
        emptyContainer.removeAllViews();
        emptyContainer.setGravity(Gravity.CENTER);
        String hint = this.getResources().getString(R.string.act_myebuy_order_search_result_empty);
        TextView hintText = (TextView) emptyView.findViewById(R.id.empty_hint_text);
        hintText.setText(hint);
        emptyView.setLayoutParams(rParams);
        emptyContainer.addView(emptyView);
    }

    /**
     * 触发支付过程
     */
    private void startPayment() {
        // Pays only selectedOrder, wrapped in a one-element list, with its id, alipay flag and
        // total; the action listener must have set selectedOrder first.
        StatisticsTools.setClickEvent("1220301");
        List<MyOrder> orderIds = new ArrayList<MyOrder>();
        orderIds.add(selectedOrder);
        new OrderPayHelper(this, orderIds, null, selectedOrder.getOrderId(), selectedOrder.getAlipayFlag(),
                payCallback, selectedOrder.getTotalPay()).submitPayment();
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        StatisticsData statisticsData = super.getPageStatisticsData();
        statisticsData.setPageName(getString(R.string.order_list_search_statistic));
        statisticsData.setLayer1("10009");
        statisticsData.setLayer3(getString(R.string.layer3_null_null));
        statisticsData.setLayer4(getString(R.string.page_search_result_point));
        return statisticsData;
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.order_list_search_statistic);
    }

    public void onOrderCancelled() {
        showLoadingView();
        displayToast(R.string.order_cancel_successed);
        reloadOrders();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the coupon list started by handleCouponResult. Only a RESULT_OK reply
        // carrying "hasPaidFlag" is acted on: "1" opens Cart4Activity with the shop order id, and
        // any other value goes to startPayment.
        if (1 == requestCode && resultCode == RESULT_OK && data.hasExtra("hasPaidFlag")) {
            if ("1".equals(data.getStringExtra("hasPaidFlag"))) {
                // 余额支付已经完全支付该笔订单
                Intent paySuccessIntent = new Intent(this, Cart4Activity.class);
                paySuccessIntent.putExtra("pay_orderId", selectedShopOrder.getOrderId());
                startActivity(paySuccessIntent);
            } else {
                // 支付剩余的款项
                startPayment();
            }
        }
    }

    @Override
    protected boolean onBackKeyPressed() {
        // 有发生支付行为，应回到订单列表重查并刷新
        if (hasPaid) {
            Intent toOrderList = new Intent();
            toOrderList.setClass(this, MyOrderListActivity.class);
            toOrderList.putExtra("updateAgain", true);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing order list instance to the front and
            // closes the screens above it.
            toOrderList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(toOrderList);
        }
        finish();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_search_result, true);
        String title = this.getResources().getString(R.string.act_myebuy_order_search_result);
        setHeaderTitle(title);
        condition = getIntent().getStringExtra("condition");
        listView = (PullUploadListViewOrder) findViewById(R.id.view_my_order_list);
        // setOverScrollMode exists only from API 9, the first level above FROYO, hence the guard.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            listView.getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // Pull-up loading of further pages is switched off on this list.
        listView.setUpLoadingEnable(false);
        emptyContainer = (LinearLayout) findViewById(R.id.layout_order_list_content);
        // Builds the first adapter, or sends the user to login when not logged in.
        reloadOrders();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showEvaluate(SuningNetResult result) {
        // On success the EvaluateInfo payload opens AdditionalEvaluateNewActivity; on failure a
        // toast is shown.
        this.hideLoadingView();
        if (result.isSuccess()) {
            EvaluateInfo mEvaluateInfo = (EvaluateInfo) result.getData();
            Intent intent = new Intent();
            intent.putExtra("mEvaluateInfo", mEvaluateInfo);
            intent.setClass(this, AdditionalEvaluateNewActivity.class);
            startActivity(intent);
        } else {
            displayToast(R.string.cannot_get_one_eva_content);
        }
    }

    /**
     * 解析订单列表
     *
     * @param result
     */
    private void handleOrderList(MyOrderTaskModel result) {
        hideLoadingView();
        // A result that arrives with no adapter is dropped, and the list is rebuilt instead.
        if (orderAdapter == null) {
            reloadOrders();
            return;
        }

        // Result code "1" with an empty list shows the empty view. When orders are present,
        // totalPage goes through Integer.parseInt, so it must be a decimal string before the page
        // is handed to the adapter.
        if ("1".equals(result.getResultCode())) {
            if (result.isOrderListEmpty()) {
                this.hideLoadingView();
                showEmptyView();
            } else {
                if (result.getOrders() != null && result.getOrders().size() > 0) {
                    orderAdapter.setTotalPage(Integer.parseInt(result.getTotalPage()));
                    orderAdapter.onDataLoaded(true, result.getOrders());
                } else {
                    // A list not flagged empty that still yields no orders is reported to the
                    // adapter as a failed load.
                    orderAdapter.onDataLoaded(false, null);
                }
            }
        } else if (3 == result.getErrorCode()) {// 用户未登录
            gotoLogin(loginListener);
        } else {
            orderAdapter.onDataLoaded(false, null);
        }
    }

    /**
     * 解析删除订单返回结果
     *
     * @param result
     */
    private void handleDeleteResult(BasicNetResult result) {
        hideLoadingView();
        if (result.isSuccess()) {
            // Success data has the form code_orderId; for example, "1_12345" removes order 12345
            // and "5015" forces login. Because the data is split on "_", an order id containing an
            // underscore would be cut at that point.
            String[] deleteResult = ((String) result.getData()).split("_");
            hideLoadingView();
            if ("1".equals(deleteResult[0])) {
                orderAdapter.removeOrder(deleteResult[1]);
            } else if ("5015".equals(deleteResult[0])) {
                gotoLogin(loginListener);
            } else {
                displayToast(R.string.act_myebuy_order_search_delete_order_fail);
            }
        } else if (3 == result.getErrorCode()) {
            gotoLogin(loginListener);
        } else {
            displayToast(R.string.act_myebuy_order_search_delete_order_fail);
        }
    }

    /**
     * 解析取消订单返回结果
     *
     * @param result
     */
    private void handleCancelResult(BasicNetResult result) {
        hideLoadingView();
        // Only the data "1" counts as a cancellation, which shows a toast and reloads the list.
        if (result.isSuccess()) {
            String cancelResult = (String) result.getData();
            if ("1".equals(cancelResult)) {
                onOrderCancelled();
            } else {
                displayToast(R.string.order_cancel_failed);
            }
        } else if (3 == result.getErrorCode()) {
            gotoLogin(loginListener);
        }
    }

    /**
     * 处理余额全额抵用请求
     *
     * @param result
     */
    public void handleCouponResult(SuningNetResult result) {
        // Success opens the coupon list for selectedShopOrder with request code 1; failure falls
        // back to normal payment. An empty supplier code is replaced by the same ten-zero default
        // the action listener uses.
        if (result.isSuccess()) {
            // 订单编号
            MyShopOrder shopOrders = selectedShopOrder;
            String orderId = shopOrders.getOrderId();
            String supplierCode = shopOrders.getSupplierCode();
            if (TextUtils.isEmpty(supplierCode)) {
                supplierCode = "0000000000";
            }
            Intent toCoupon = new Intent(this, BalanceCouponListActivity.class);
            toCoupon.putExtra("orderId", orderId);
            toCoupon.putExtra("vendorCode", supplierCode);
            startActivityForResult(toCoupon, 1);
        } else {
            startPayment();
        }
    }

    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginResult(int result) {
            // Only result 1 reloads; other login results leave the screen as it is.
            if (result == 1) {
                reloadOrders();
            }
        }
    };
    /**
     * Set by orderActionListener before any payment step; startPayment, handleCouponResult and
     * onActivityResult all read them.
     */
    public MyOrder selectedOrder;
    public MyShopOrder selectedShopOrder;
    private OrderListAdapter.OnOrderActionListener orderActionListener = new OrderListAdapter.OnOrderActionListener() {

        @Override
        public void onOrderAction(MyOrder order, MyShopOrder shopOrder) {
            selectedOrder = order;
            selectedShopOrder = shopOrder;
            // A balance-payable order first runs CouponUsableTask with id 1010, whose answer
            // returns through netListener to handleCouponResult; every other order pays directly.
            if (order.isBalancePayable()) {
                String supplierCode = selectedShopOrder.getSupplierCode();
                if (TextUtils.isEmpty(supplierCode)) {
                    supplierCode = "0000000000";
                }
                // 余额抵扣支付
                showLoadingView();
                CouponUsableTask couponUsable = new CouponUsableTask();
                couponUsable.setQueryParams(selectedShopOrder.getOrderId(), supplierCode);
                couponUsable.setId(1010);
                couponUsable.setOnResultListener(MyOrderSearchResultActivity.this.netListener);
                couponUsable.execute();
            } else {
                // 普通支付
                startPayment();
            }
        }

    };

}
