/*
 * Shows one paged list of the user's orders, either awaiting payment or awaiting receipt, chosen
 * by the "orderStatus" extra read in onCreate, and starts payment for one order or for several
 * selected orders at once. onCreate binds the views and calls refreshOrders, which builds an
 * OrderListAdapter, or sends the user to login and retries after a successful login. Each network
 * task reports to the single resultListener, which routes the result by task id, while the adapter
 * asks for page loads, pending-review counts and merge-bar updates through handler messages 2000,
 * 2001 and 2002. Paying with balance first checks coupons and returns through onActivityResult
 * with request code 1.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.WaitEvaluateListActivity;
import com.mivaro.mobile.hkebuy.pay.PayManager;
import com.mivaro.mobile.hkebuy.review.CountHolder;
import com.mivaro.mobile.hkebuy.review.net.PendingReviewCountTask;
import com.mivaro.mobile.hkebuy.service.pay.model.PayStatusModel;
import com.mivaro.mobile.hkebuy.service.pay.ui.Cart4Activity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.OrderListAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.PullUploadListViewOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.pay.OrderPayHelper;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.CouponUsableTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.OrderListTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyShopOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.taskmodel.MyOrderTaskModel;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述 : 公共的“待付款”+“待收货”订单界面
 */
public class MyWaitPayOrdersListActivity extends SuningActivity implements View.OnClickListener {

    /**
     * Taken from the intent in onCreate and sent as the status filter of OrderListTask. "waitPay"
     * and "waitReceive" choose the title, empty-page text and statistics names; any other value
     * leaves them unset and the list in wait-pay mode.
     */
    private String orderStatus;

    private PullUploadListViewOrder orderListView;

    /**
     * Null before the first setupAdapter and after onDestroy, so the methods that use it check for
     * null first. setupAdapter replaces it with a new instance each time it runs.
     */
    private OrderListAdapter orderAdapter;

    /**
     * Only written by the task-10001 branch of resultListener.
     */
    private PayStatusModel payStatus;

    private LinearLayout orderListLayout;

    private LinearLayout mergePayLayout;

    private TextView mergePayButton;

    private View mergePayMarginView;

    private AnimationDrawable loadingAnimation;

    /**
     * Set together with selectedShopOrder by orderActionListener. showPayDialog, onPayCheckResult
     * and onActivityResult read them, so an order action must happen before any of those run.
     */
    public MyOrder selectedOrder;
    public MyShopOrder selectedShopOrder;

    /**
     * Set by setupAdapter: true unless orderStatus is "waitReceive". Picks the click-event code in
     * showPayDialog and the button layout in showEmptyView.
     */
    private boolean isWaitPayMode;

    /**
     * This handler is passed to every OrderListAdapter built in setupAdapter. Messages that arrive
     * once the activity is finishing are dropped, so no request or view update starts on a closing
     * screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 2000:
                    requestOrders();
                    break;

                case 2001:
                    // 加载待评价个数
                    loadOrderCount();
                    break;

                case 2002:
                    updateMergePayButton();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Only failures get handling here. The return value of onPaySuccess goes back to PayManager,
     * and cancelling does nothing.
     */
    private PayManager.PayListener payCallback = new PayManager.PayListener() {
        @Override
        public boolean onPaySuccess(PayManager payManager) {
            return false;
        }

        @Override
        public void onPayFail(PayManager payManager, String errorCode, String errorMessage) {
            // Error code "5015" is treated as a lost login, and loginListener reloads the list
            // after the user logs back in. Other failures show the server's message, or a fixed
            // string when it is empty.
            if ("5015".equals(errorCode)) {
                gotoLogin(loginListener);
            } else {
                if (TextUtils.isEmpty(errorMessage)) {
                    displayToast(R.string.pay_order_fail);
                } else {
                    displayToast(errorMessage);
                }
            }
        }

        @Override
        public void onPayCancel(PayManager payManager) {

        }
    };

    /**
     * Stores the tapped order and shop order first because the later asynchronous steps read these
     * fields. A balance-payable order takes a coupon check (task 1010) first, and any other order
     * goes straight to the payment dialog.
     */
    private OrderListAdapter.OnOrderActionListener orderActionListener = new OrderListAdapter.OnOrderActionListener() {
        @Override
        public void onOrderAction(MyOrder order, MyShopOrder shopOrder) {
            selectedOrder = order;
            selectedShopOrder = shopOrder;
            if (order.isBalancePayable()) {
                String vendorCode = selectedShopOrder.getSupplierCode();
                if (TextUtils.isEmpty(vendorCode)) {
                    // An empty supplier code is replaced with a fixed default. onPayCheckResult
                    // uses the same fallback, so the two must stay the same.
                    vendorCode = "0000000000";
                }
                showLoadingView();
                CouponUsableTask task = new CouponUsableTask();
                task.setQueryParams(selectedShopOrder.getOrderId(), vendorCode);
                task.setId(1010);
                task.setOnResultListener(resultListener);
                task.execute();
            } else {
                showPayDialog();
            }
        }
    };

    /**
     * One callback for every task, chosen by task id. In this class, 10000 is the order list, 1010
     * the coupon check and 2003 the pending-review count.
     */
    SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            switch (task.getId()) {
                case 10000:
                    onOrderListResult((MyOrderTaskModel) result);
                    break;
                case 1001: {
                    BasicNetResult netResult = (BasicNetResult) result;
                    onCancelOrderResult(netResult);
                    break;
                }
                case 1010: {
                    // Clears the loading view that orderActionListener showed before starting the
                    // coupon check.
                    hideLoadingView();
                    onPayCheckResult(result);
                }
                break;

                case 10001:
                    // 支付状态，状态不为"0"或请求失败时重新设置adapter
                    if (result.isSuccess()) {
                        // Keeps the current adapter only when the reported status is "0". Any
                        // other status, or a failed request, rebuilds the adapter through
                        // setupAdapter.
                        payStatus = (PayStatusModel) result.getData();
                        if (!"0".equals(payStatus.getStatus())) {
                            setupAdapter();
                        }
                    } else {
                        setupAdapter();
                    }
                    break;

                case 2003:
                    // 待评价个数获取
                    onOrderCountResult(result);
                    break;

                default:
                    break;
            }
        }
    };

    // 订单列表请求返回
    private void onOrderListResult(MyOrderTaskModel result) {
        // With no adapter the result is thrown away and refreshOrders builds a new adapter, or
        // asks for login.
        hideLoadingView();
        if (orderAdapter == null) {
            refreshOrders();
            return;
        }
        // A result code of "1" means success. An empty list leads to the review-count request,
        // whose reply in onOrderCountResult shows the empty page.
        if ("1".equals(result.getResultCode())) {
            // 成功获取
            if (result.isOrderListEmpty()) {
                // 没有订单
                hideLoadingView();
                // 加载“去评价”按钮上的数字，即待评论的订单个数
                loadOrderCount();
            } else {
                // 有订单，即成功获取数据
                if (result.getOrders() != null && result.getOrders().size() > 0) {
                    // The merge-pay bar and the adapter's merge mode are turned on only when the
                    // server allows merging and hasMultipleMerchants finds at least two different
                    // order ids.
                    if (result.isMergeAllowed() && hasMultipleMerchants(result.getOrders())) {
                        orderAdapter.setMergeEnabled(true);
                        mergePayLayout.setVisibility(View.VISIBLE);
                        mergePayMarginView.setVisibility(View.VISIBLE);
                    } else {
                        orderAdapter.setMergeEnabled(false);
                        mergePayLayout.setVisibility(View.GONE);
                        mergePayMarginView.setVisibility(View.GONE);
                    }
                    // The total page count comes back as a string and is parsed here.
                    orderAdapter.setTotalPage(Integer.parseInt(result.getTotalPage()));
                    orderAdapter.onDataLoaded(true, result.getOrders());
                } else {
                    orderAdapter.onDataLoaded(false, null);
                }
            }
        } else if (3 == result.getErrorCode()) {
            // session过期
            gotoLogin(loginListener);
        } else {
            // 失败
            orderAdapter.onDataLoaded(false, null);
        }
    }

    // 待评价个数请求返回，随后显示空页面
    private void onOrderCountResult(SuningNetResult result) {
        hideLoadingView();
        // Stays 0 when the request fails or returns no holder, and then the wait-receive empty
        // page shows the home button.
        int count = 0;
        if (result.isSuccess()) {
            CountHolder holder = (CountHolder) result.getData();
            if (holder != null) {
                count = holder.count;
            }
        }
        // 显示空页面
        showEmptyView(count);

    }

    // 取消订单返回
    private void onCancelOrderResult(BasicNetResult result) {
        hideLoadingView();
        if (result.isSuccess()) {
            // On a successful request the data is a string code: "1" shows a toast and reloads the
            // list, and "5015" asks for login.
            String code = (String) result.getData();
            if ("1".equals(code)) {
                onCancelOrderSuccess();
            } else if ("5015".equals(code)) {
                // session过期
                gotoLogin(loginListener);
            } else {
                displayToast(R.string.order_cancel_failed);
            }
        } else {
            displayToast(R.string.order_cancel_failed);
        }
    }

    // 结算检测回调
    public void onPayCheckResult(SuningNetResult result) {
        // On success, opens the coupon list with request code 1, which onActivityResult answers.
        // On failure, falls back to paying the selected order directly.
        if (result.isSuccess()) {
            String vendorCode = selectedShopOrder.getSupplierCode();
            if (TextUtils.isEmpty(vendorCode)) {
                vendorCode = "0000000000";
            }
            Intent intent = new Intent(this, BalanceCouponListActivity.class);
            intent.putExtra("orderId", selectedShopOrder.getOrderId());
            intent.putExtra("vendorCode", vendorCode);
            startActivityForResult(intent, 1);
        } else {
            showPayDialog();
        }
    }

    // 执行SuningTask获取“待评价”的个数
    private void loadOrderCount() {
        showLoadingView(false);
        // The reply arrives in resultListener as task 2003 and goes to onOrderCountResult.
        SuningNetTask<JSONObject> tasks = new PendingReviewCountTask();
        tasks.setOnResultListener(resultListener);
        tasks.setId(2003);
        tasks.execute();
    }

    // 设置adapter
    private void setupAdapter() {
        // Wait-pay mode is the default, and only "waitReceive" turns it off. The adapter gets the
        // flag and its inverse as two separate arguments.
        orderAdapter = null;
        isWaitPayMode = true; // 默认为待付款状态
        if ("waitPay".equals(orderStatus)) {
            isWaitPayMode = true;
        }
        if ("waitReceive".equals(orderStatus)) {
            isWaitPayMode = false;
        }
        orderAdapter = new OrderListAdapter(this, handler, orderActionListener, resultListener, isWaitPayMode, !isWaitPayMode);
        orderListView.setAdapter(orderAdapter);
    }

    // 取消订单成功回调
    public void onCancelOrderSuccess() {
        displayToast(R.string.order_cancel_successed);
        refreshOrders();
    }

    public void onRefreshWaitReceive() {
    }

    /**
     * Does nothing unless the adapter has at least one selected id. The ids are joined with
     * commas, for example ["A","B"] becomes "A,B".
     */
    private void mergePay() {
        if (orderAdapter != null && orderAdapter.getSelectedIds() != null && orderAdapter.getSelectedIds().size() > 0) {
            List<String> orderIds = orderAdapter.getSelectedIds();
            StringBuilder orderIdsBuilder = new StringBuilder();
            for (int i = 0; i < orderIds.size(); i++) {
                orderIdsBuilder.append(orderIds.get(i));
                if (i != orderIds.size() - 1) {
                    orderIdsBuilder.append(",");
                }
            }
            List<MyOrder> orders = orderAdapter.getSelectedOrders();
            List<MyOrder> payOrders = new ArrayList<MyOrder>();
            BigDecimal total = BigDecimal.ZERO;
            // Walks the ids in order and adds every selected order whose id matches, so the order
            // list follows the id order. If the prices convert to 10.50 and 4.50, total becomes
            // 15.00 and is passed as the string "15.00".
            for (int i = 0; i < orderIds.size(); i++) {
                for (int j = 0; j < orders.size(); j++) {
                    if (orderIds.get(i).equals(orders.get(j).getOrderId())) {
                        MyOrder tempOrder = orders.get(j);
                        total = total.add(PriceFormatter.toBigDecimal(tempOrder.getTotalPay()));
                        payOrders.add(tempOrder);
                    }
                }
            }

            // "0" goes into the argument slot that showPayDialog fills with the order's alipay
            // flag.
            OrderPayHelper orderPayHelper = new OrderPayHelper(this, payOrders, null,
                    orderIdsBuilder.toString(), "0", payCallback, total + "");
            orderPayHelper.submitPayment();
        }
    }

    /**
     * Logged out leads to login. loginListener calls back here only after a successful login.
     */
    private void refreshOrders() {
        // When logged in, the "waitReceive" status goes to onRefreshWaitReceive, and every other
        // status rebuilds the adapter.
        if (getUserService().isLogin()) {
            if ("waitReceive".equals(orderStatus)) {
                onRefreshWaitReceive();
            } else {
                setupAdapter();
            }
        } else {
            gotoLogin(loginListener);
        }
    }

    /**
     * 列表中是否存在不同的订单号
     */
    public boolean hasMultipleMerchants(List<MyOrder> list) {
        // Requires a non-null orderAdapter. The new page is joined with the adapter's selected
        // orders, and the method returns true once a second, different order id appears: ids A, A
        // give false, and A, B give true.
        List<MyOrder> orderList = new ArrayList<MyOrder>();
        orderList.addAll(list);
        if (orderAdapter.getSelectedOrders() != null && !orderAdapter.getSelectedOrders().isEmpty()) {
            orderList.addAll(orderAdapter.getSelectedOrders());
        }
        if (orderList.size() > 1) {
            String orderId = null;
            for (MyOrder order : orderList) {
                // While the first id is still empty it keeps being replaced, so leading orders
                // with empty ids are skipped.
                if (TextUtils.isEmpty(orderId)) {
                    orderId = order.getOrderId();
                } else if (!orderId.equals(order.getOrderId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void requestOrders() {
        showLoadingView();
        // Without an adapter the first page is requested. Otherwise the adapter's current page is
        // used.
        int currentPage = 1;
        if (orderAdapter != null) {
            currentPage = orderAdapter.getCurrentPage();
        }
        OrderListTask task = new OrderListTask();
        task.setQueryParams("all", "", orderStatus, currentPage + "");
        task.setId(10000);
        task.setOnResultListener(resultListener);
        task.execute();
    }

    /**
     * 显示支付对话框
     */
    private void showPayDialog() {
        // Needs selectedOrder to be set. The click event differs by mode, and the order's own id,
        // alipay flag and total are passed to OrderPayHelper.
        if (isWaitPayMode) {
            StatisticsTools.setClickEvent("1220401");
        } else {
            StatisticsTools.setClickEvent("1220301");
        }
        List<MyOrder> orders = new ArrayList<MyOrder>();
        orders.add(selectedOrder);
        OrderPayHelper orderPayHelper = new OrderPayHelper(this, orders, null, selectedOrder.getOrderId(), selectedOrder.getAlipayFlag(), payCallback,
                selectedOrder.getTotalPay());
        orderPayHelper.submitPayment();
    }

    /**
     * Hides the merge bar and replaces everything in orderListLayout with an inflated empty
     * layout, centered. Wait-pay mode always offers the home button. Wait-receive mode offers the
     * review list when evaluateCount is above 0, and the home button otherwise.
     */
    private void showEmptyView(int evaluateCount) {
        mergePayLayout.setVisibility(View.GONE);
        mergePayMarginView.setVisibility(View.GONE);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.activity_empty_order_list_layout, null);

        TextView emptyTip = (TextView) emptyView.findViewById(R.id.empty_hint_text);

        TextView gotoText = (TextView) emptyView.findViewById(R.id.empty_hint_goto_hint);

        TextView gotoBtn = (TextView) emptyView.findViewById(R.id.empty_hint_goto_hint_btn);

        if ("waitPay".equals(orderStatus)) {
            emptyTip.setText(R.string.act_myebuy_order_wait_no_pay);
        }

        // 待收货
        if ("waitReceive".equals(orderStatus)) {
            emptyTip.setText(R.string.act_myebuy_order_wait_no_delivery);
        }

        LinearLayout iconImage = (LinearLayout) emptyView.findViewById(R.id.layout_empty_icon);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconImage.getLayoutParams();
        // The dp value is cast to int, which truncates it. For example, 50 dp at a density of 1.5
        // gives 75 px.
        params.bottomMargin = (int) ScreenAdapter.getInstance().dpToPx(50.0);
        params.topMargin = (int) ScreenAdapter.getInstance().dpToPx(50.0);
        iconImage.setLayoutParams(params);
        if (isWaitPayMode) {
            gotoText.setVisibility(View.GONE);
            gotoBtn.setText(getResources().getText(R.string.act_order_empty_to_home));
            gotoBtn.setVisibility(View.VISIBLE);
            gotoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1220408");
                    ActivityNavigator an = new ActivityNavigator(MyWaitPayOrdersListActivity.this);
                    an.gotoMainTab0();
                }
            });
        } else {
            if (evaluateCount > 0) {
                gotoBtn.setText(getResources().getText(R.string.act_order_empty_to_eva));
                gotoBtn.setVisibility(View.VISIBLE);
                gotoText.setVisibility(View.VISIBLE);
                gotoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (evaluateCount > 0) {
                            StatisticsTools.setClickEvent("1220505");
                        } else {
                            StatisticsTools.setClickEvent("1220506");
                        }
                        Intent intent = new Intent(MyWaitPayOrdersListActivity.this, WaitEvaluateListActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                gotoBtn.setVisibility(View.VISIBLE);
                gotoBtn.setText(getResources().getText(R.string.act_order_empty_to_home));
                gotoText.setVisibility(View.GONE);
                gotoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("1220408");
                        ActivityNavigator an = new ActivityNavigator(MyWaitPayOrdersListActivity.this);
                        an.gotoMainTab0();
                    }
                });
            }
        }
        orderListLayout.removeAllViews();
        orderListLayout.setGravity(Gravity.CENTER);
        orderListLayout.addView(emptyView);
    }

    /**
     * Redraws the list first so selection marks match. The bar is visible in both branches, and
     * the button is colored and clickable only when at least one id is selected.
     */
    private void updateMergePayButton() {
        if (orderAdapter == null) {
            return;
        }
        orderAdapter.notifyDataSetChanged();
        if (orderAdapter.getSelectedIds() != null && orderAdapter.getSelectedIds().size() > 0) {
            mergePayLayout.setVisibility(View.VISIBLE);
            mergePayButton.setBackgroundColor(getResources().getColor(R.color.search_color_four));
            mergePayButton.setTextColor(getResources().getColor(R.color.no_transparent_white));
            mergePayButton.setClickable(true);
        } else {
            mergePayLayout.setVisibility(View.VISIBLE);
            mergePayButton.setBackgroundColor(getResources().getColor(R.color.pub_color_twelev));
            mergePayButton.setTextColor(getResources().getColor(R.color.pub_color_eighteen));
            mergePayButton.setClickable(false);
        }
    }

    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginResult(int result) {
            // Only a result of 1 reloads the list. Any other login result does nothing.
            if (result == 1) {
                refreshOrders();
            }
        }
    };

    @Override
    public StatisticsData getPageStatisticsData() {
        // Page name and layer 4 stay empty strings for statuses other than the two known ones.
        // Layer 1 is fixed.
        StatisticsData statisticsData = super.getPageStatisticsData();
        String pageName = "";
        String layer4 = "";
        if ("waitPay".equals(orderStatus)) {
            pageName = getString(R.string.wait_pay_title_statistic);
            layer4 = getString(R.string.page_wait_pay_point);
        }
        if ("waitReceive".equals(orderStatus)) {
            pageName = getString(R.string.wait_recieve_title_statistic);
            layer4 = getString(R.string.page_wait_get_point);
        }
        statisticsData.setPageName(pageName);
        statisticsData.setLayer1("10009");
        statisticsData.setLayer3(getString(R.string.layer3_null_null));
        statisticsData.setLayer4(layer4);
        return statisticsData;
    }

    @Override
    public String getStatisticsTitle() {
        String title = "";
        if ("waitPay".equals(orderStatus)) {
            title = getString(R.string.wait_pay_title_statistic);
        }
        if ("waitReceive".equals(orderStatus)) {
            title = getString(R.string.wait_recieve_title_statistic);
        }
        return title;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the coupon-list launch in onPayCheckResult. With RESULT_OK, data
        // is expected to be non-null. If the "hasPaidFlag" extra is missing, nothing happens.
        if (1 == requestCode && resultCode == RESULT_OK) {

            if (data.hasExtra("hasPaidFlag")) {
                // 已支付则进入支付结果页，否则继续支付
                String hasPaidFlag = data.getStringExtra("hasPaidFlag");
                // "1" opens the payment result page for the selected shop order, and any other
                // value offers payment again.
                if ("1".equals(hasPaidFlag)) {
                    Intent intent = new Intent(MyWaitPayOrdersListActivity.this, Cart4Activity.class);
                    intent.putExtra("pay_orderId", selectedShopOrder.getOrderId());
                    MyWaitPayOrdersListActivity.this.startActivity(intent);
                } else {
                    showPayDialog();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the merge-pay button is handled, and it is wired up in onCreate.
            case R.id.btn_order_meger_pay:
                StatisticsTools.setClickEvent("1220406");
                mergePay();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before refreshOrders runs because setupAdapter attaches the adapter to
        // orderListView.
        setContentView(R.layout.orders_wait_pay_view, true);
        // 初始化控件
        orderListView = (PullUploadListViewOrder) findViewById(R.id.order_wait_listview);
        // setOverScrollMode exists only from API level 9, so older platforms skip it.
        if (Build.VERSION.SDK_INT > 8) {
            orderListView.getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        orderListView.setUpLoadingEnable(false);
        orderListLayout = (LinearLayout) findViewById(R.id.order_list_layout);
        mergePayLayout = (LinearLayout) findViewById(R.id.layout_order_meger_pay);
        mergePayButton = (TextView) findViewById(R.id.btn_order_meger_pay);
        mergePayMarginView = findViewById(R.id.layout_order_merge_pay_margin);

        Intent intent = getIntent();
        orderStatus = intent.getStringExtra("orderStatus");

        if ("waitPay".equals(orderStatus)) {
            setHeaderTitle(R.string.wait_for_pay);
        }
        if ("waitReceive".equals(orderStatus)) {
            setHeaderTitle(R.string.wait_for_receipt);
        }
        mergePayButton.setOnClickListener(this);
        refreshOrders();
    }

    @Override
    protected void onDestroy() {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        // Cancels the adapter and then clears it, so later null checks skip adapter work.
        if (orderAdapter != null) {
            orderAdapter.cancel();
            orderAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SuningLog.e(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // Reloads only when "updateAgain" is true. orderStatus keeps the value read in onCreate
        // and is not read from the new intent.
        if (intent.getBooleanExtra("updateAgain", false)) {
            refreshOrders();
        }
    }

}
