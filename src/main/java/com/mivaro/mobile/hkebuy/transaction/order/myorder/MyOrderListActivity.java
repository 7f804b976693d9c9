/*
 * Shows the signed-in user's order list under four tabs (all, waiting for payment, waiting for
 * receipt, waiting for review), plus entries to other order pages and a pay action for one order
 * or several. Tab clicks go through onClick to selectTab and setTabType, which reset tabType and
 * rebuild either an OrderListAdapter (tabs 0 to 2) or an OrderEvaluateAdapter2 (tab 3). Every
 * network task started here, and the ones the adapters start with the ids passed to them, report
 * to netListener, which dispatches on the task id to a handle*Result method. currentTab and
 * previousTab are shared by onClick, onPause and onNewIntent so that page statistics are reported
 * again only when the visible tab changes. Paying a single order can first detour through a
 * balance coupon screen and comes back through onActivityResult with request code 1.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.EbuyFlowIcon;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.evaluate.adapter.ADItemAdapter;
import com.mivaro.mobile.hkebuy.evaluate.adapter.OrderEvaluateAdapter2;
import com.mivaro.mobile.hkebuy.review.CountHolder;
import com.mivaro.mobile.hkebuy.review.EvaluateInfo;
import com.mivaro.mobile.hkebuy.review.ReviewActivity;
import com.mivaro.mobile.hkebuy.review.ReviewLabelList;
import com.mivaro.mobile.hkebuy.review.net.ActivityListTask;
import com.mivaro.mobile.hkebuy.review.net.PendingReviewCountTask;
import com.mivaro.mobile.hkebuy.media.EvaluateHelper;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.AutoSwitchADView;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.AdditionalEvaluateNewActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.WaitEvaluateListActivity;
import com.mivaro.mobile.hkebuy.pay.PayManager;
import com.mivaro.mobile.hkebuy.service.pay.ui.Cart4Activity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.PullUploadListViewOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.AlwaysBuyListNewActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.AdsBannerView;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.OrderSearchDialog;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyShopOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.taskmodel.MyOrderTaskModel;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.OrderListAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.pay.OrderPayHelper;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.pay.StatisticsTitle;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.CouponUsableTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.OrderListTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.switchs.util.SwitchConfigManager;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的订单列表页面
 */
public class MyOrderListActivity extends SuningActivity implements OnClickListener{
    /**
     * Each QUERY_CODE value is sent as the "queryCode" extra to MyQuerySDMListAcitivity by
     * openWaterHistory, openElcHistory and openGasHistory, so one list screen serves all three
     * kinds of history.
     */
    public static String QUERY_CODE_WATER = "01";
    public static String QUERY_CODE_ELC = "02";
    public static String QUERY_CODE_GAS = "03";

    public static String SEARCH_HISTORY_KEY = "order_search_history_obj";

    /**
     * Tab index in use: 0 all, 1 waiting for payment, 2 waiting for receipt, 3 waiting for review;
     * onPause sets 6 while the page is hidden. reportPageStatistics also accepts 4 and 5, and any
     * other value falls back to the all-orders titles.
     */
    public int currentTab = 0;
    /**
     * Set to currentTab just before currentTab changes, in onClick, onNewIntent and onPause;
     * refreshTabIfChanged compares the two to decide whether page statistics are sent again.
     */
    public int previousTab = 0;
    /**
     * Read from the launching intent, or from a later intent that carries it; any non-null value
     * makes the back key open main tab 3 instead of the default back handling.
     */
    private String fromFlag;
    /**
     * Inflated in onCreateHeader; initViews looks up the order-floor and top-tip views inside it,
     * so the header must already be built when initViews runs.
     */
    private View headerView;

    private OrderViews orderViews;

    /**
     * Kept only so that onDestroy can stop the animation started in showLionEntry.
     */
    private AnimationDrawable lionAnimation;
    /**
     * Merge id from the last successful order-list response; when it is non-empty, the floating
     * always-buy entry opens it in a web view instead of AlwaysBuyListNewActivity.
     */
    private String pendingMergeId;
    /**
     * Status filter sent with each order-page request: "all", "waitPay", "waitReceive" or "WEVA",
     * set by setTabType and reset to "all" by onNewIntent.
     */
    protected String tabType ="all";
    /**
     * Review themes built by copyEvaluateItems from the activity-list response; they feed the
     * rotating top notice and are handed to EvaluateHelper when the review tab is chosen.
     */
    List<ReviewActivity> evaluateItems =new ArrayList<ReviewActivity>();
    /**
     * Message ids for the handler below. Their values do not overlap with the task ids that
     * netListener switches on.
     */
    private static final int ACTION_ID_LOAD_MORE = 2000;
    private static final int ACTION_ID_LOAD_LIST = 2001;
    private static final int ACTION_ID_REFRESH_CANCEL = 2002;

    /**
     * Rebuilt by each loadOrderList call and set to null in onDestroy; several methods guard
     * against null because results can arrive when no adapter exists.
     */
    private OrderListAdapter orderAdapter;
    /**
     * Set by orderActionListener before any single-order payment; payCurrentOrder,
     * handleBalanceResult and onActivityResult all read this pair, so it must be set before those
     * run.
     */
    public MyOrder selectedOrder;
    public MyShopOrder selectedShopOrder;

    /**
     * Review-list adapter for tab 3. It is created by initOtherAdapter, replacing any earlier one,
     * or by initOtherAdapterIfNeeded only when none exists yet.
     */
    private OrderEvaluateAdapter2 otherAdapter;

    /**
     * The handler is passed to every OrderListAdapter created in loadOrderList; messages with the
     * three ACTION_ID values start the pending-review count, the next order page, or a redraw with
     * merge-button update.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message can still be delivered after the activity starts finishing; returning here
            // keeps the handler from starting requests or touching views on a closing page.
            if (MyOrderListActivity.this.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case ACTION_ID_LOAD_LIST: //加载待评价数量
                    loadOrderNotice();
                    break;
                case ACTION_ID_LOAD_MORE: //加载订单列表
                    loadMoreOrders();
                    break;
                case ACTION_ID_REFRESH_CANCEL: //刷新列表
                    refreshOrderAdapter();
                    break;
            }
        }
    };

    /**
     * Task ids read by netListener. 1003 and 1004 are also handed to OrderEvaluateAdapter2 and
     * 1000 and 1003 are the ids of order-page and review-list results, so a changed value must
     * stay unique across all of them.
     */
    private static final int SWITCH_CONFIG_All = 2004;
    private static final int ACTION_ID_LOAD_COUNT = 2003;
    private static final int ACTION_ID_LOAD_TIP = 2005;
    private static final int ACTION_CANCEL_ORDER = 1001;
    private static final int DELETE_ORDER = 1002;
    private static final int ACTION_ID_LOAD_ORDER2 = 1003;
    private static final int ACTION_ID_RELOAD_ORDER2 = 1004;
    private static final int ACTION_ID_LOAD_ORDER = 1000;

    private static final int ACTION_ID_LOAD_BALANCE = 1010;

    private static final int GET_EVALUATE_DATA = 10004;


    /**
     * The one result listener for this page. Each task gets an id before execute, and the switch
     * below routes the result by that id; results with any other id are dropped.
     */
    SuningNetTask.OnResultListener netListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // Results can come back after the page is closing; stopping here keeps handlers from
            // starting activities or updating views that are going away.
            if (MyOrderListActivity.this.isFinishing()) {
                return;
            }
            switch (task.getId()) {
                case GET_EVALUATE_DATA:
                    handleEvaluateResult(result);
                    break;
                case ACTION_CANCEL_ORDER:
                    // These branches cast the result to BasicNetResult or MyOrderTaskModel, so the
                    // tasks that use these ids must return those types or the cast throws.
                    handleCancelResult((BasicNetResult) result);
                    break;
                case DELETE_ORDER:
                    handleDeleteResult((BasicNetResult) result);
                    break;
                case ACTION_ID_LOAD_COUNT:
                    handleCountResult(result);
                    break;
                case ACTION_ID_LOAD_ORDER:
                    handleOrderTaskResult((MyOrderTaskModel) result);
                    break;
                case ACTION_ID_LOAD_ORDER2:
                    handleOrderListResult((BasicNetResult) result);
                    break;
                case SWITCH_CONFIG_All:
                    handleSwitchConfigResult(result);
                    break;
                case ACTION_ID_LOAD_TIP:
                    handleAdsResult(result);
                    break;
                case ACTION_ID_RELOAD_ORDER2:
                    handleReloadResult((BasicNetResult) result);
                    break;
                case ACTION_ID_LOAD_BALANCE:
                    // The coupon query started in orderActionListener shows a loading view, so it
                    // is hidden here before handleBalanceResult decides what to open next.
                    hideLoadingView();
                    handleBalanceResult(result);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passed to every OrderPayHelper made here, for single and merged payment alike, so both ways
     * share the same outcome handling.
     */
    private PayManager.PayListener payListener = new PayManager.PayListener() {
        @Override
        public boolean onPaySuccess(PayManager pm) {
            // After a successful payment the list is reloaded from page one so that paid orders
            // show their new status.
            loadOrderList();
            return false;
        }

        @Override
        public void onPayFail(PayManager pm, String errorCode, String errorMessage) {
            // Error code "5015" sends the user to log in; after a successful login loginListener
            // reloads the list. Other failures show the returned message, or a default string when
            // it is empty.
            if ("5015".equals(errorCode)) {
                gotoLogin(loginListener);
                return;
            }
            if (TextUtils.isEmpty(errorMessage)) {
                displayAlertMessag(R.string.pay_order_fail);
            } else {
                displayAlertMessag(errorMessage);
            }
        }

        @Override
        public void onPayCancel(PayManager pm) {
        }
    };

    /**
     * 登陆结果返回
     */
    private LoginListener loginListener = new LoginListener() {

        // Only a successful login (result 1) reloads the list. A cancelled login leaves the page
        // as it is.
        public void onLoginResult(int result) {
            if (result == 1) {
                loadOrderList();
            }
        }

    };
    /**
     * 常购
     */
    private OnClickListener alwaysBuyClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            StatisticsTools.setClickEvent("1221701");
            // A merge id from the last order-list response takes priority; without one the
            // always-buy list screen opens.
            if(!TextUtils.isEmpty(pendingMergeId)){
                new ActivityNavigator(MyOrderListActivity.this).openWebView(pendingMergeId);
            }else{
                Intent intent = new Intent();
                intent.setClass(MyOrderListActivity.this,AlwaysBuyListNewActivity.class);
                startActivity(intent);
            }


        }
    };
    /**
     * 搜索按钮
     * 订单搜索
     */
    private OnClickListener searchClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            new OrderSearchDialog(MyOrderListActivity.this).show();
        }
    };

    /**
     * Called with the order and its shop order when an item's pay action is used. If the order is
     * balance payable, a coupon-usable query runs first and its result goes to
     * handleBalanceResult; otherwise payment starts at once.
     */
    private OrderListAdapter.OnOrderActionListener orderActionListener =
            new OrderListAdapter.OnOrderActionListener() {

                @Override
                public void onOrderAction(MyOrder sdmOrderItem, MyShopOrder sdmBillMasterInfo) {
                    selectedOrder = sdmOrderItem;
                    selectedShopOrder = sdmBillMasterInfo;
                    if(selectedOrder.isBalancePayable()){
                        String supplierCode = selectedShopOrder.getSupplierCode();
                        if (TextUtils.isEmpty(supplierCode)) {
                            // An empty supplier code is replaced with a fixed all-zero code before
                            // the query; handleBalanceResult applies the same fallback.
                            supplierCode = "0000000000";
                        }
                        showLoadingView();
                        CouponUsableTask task = new CouponUsableTask();
                        task.setQueryParams(selectedShopOrder.getOrderId(),supplierCode);
                        // This id routes the coupon result through netListener's
                        // ACTION_ID_LOAD_BALANCE case, which hides the loading view shown above.
                        task.setId(ACTION_ID_LOAD_BALANCE);
                        task.setOnResultListener(netListener);
                        task.execute();
                    } else {
                        payCurrentOrder();
                    }
                }
            };

    /**
     * 显示全部
     */
    private void showAllOrderTab() {
        // Tab indicators: exactly one underline is made visible and the other three are hidden,
        // here and in the other three show*Tab methods.
        orderViews.allOrderButton.setVisibility(View.VISIBLE);
        orderViews.waitPayButton.setVisibility(View.GONE);
        orderViews.waitReceiveButton.setVisibility(View.GONE);
        orderViews.waitEvaButton.setVisibility(View.GONE);
    }

    /**
     * 显示待评价
     */
    private void showWaitEvaTab() {
        // The merge-payment bar belongs to the order tabs, so it is hidden when the review tab is
        // shown.
        if (orderViews.mergePayLayout.getVisibility() == View.VISIBLE) {
            orderViews.mergePayLayout.setVisibility(View.GONE);
            orderViews.mergePayMarginView.setVisibility(View.GONE);
        }
        orderViews.waitEvaButton.setVisibility(View.VISIBLE);
        orderViews.allOrderButton.setVisibility(View.GONE);
        orderViews.waitPayButton.setVisibility(View.GONE);
        orderViews.waitReceiveButton.setVisibility(View.GONE);
    }

    /**
     * 显示待支付
     */
    private void showWaitPayTab() {
        orderViews.waitPayButton.setVisibility(View.VISIBLE);
        orderViews.allOrderButton.setVisibility(View.GONE);
        orderViews.waitReceiveButton.setVisibility(View.GONE);
        orderViews.waitEvaButton.setVisibility(View.GONE);
    }

    /**
     * 显示待收货
     */
    private void showWaitReceiveTab() {
        orderViews.waitReceiveButton.setVisibility(View.VISIBLE);
        orderViews.allOrderButton.setVisibility(View.GONE);
        orderViews.waitPayButton.setVisibility(View.GONE);
        orderViews.waitEvaButton.setVisibility(View.GONE);
    }

    private void showAdsBanner() {
        orderViews.adsBannerView.setVisibility(View.VISIBLE);
    }

    private void pausePageStatistics() {
        pagerStatisticsOnPause();
    }

    private void refreshTabIfChanged() {

        // Statistics are sent only when the tab index really changed. For example, after onPause
        // sets currentTab to 6, a click on "all" gives previousTab 6 and currentTab 0, so the page
        // is paused and resumed for statistics and the all-orders titles are reported.
        if(currentTab != previousTab) {
            pausePageStatistics();
            pagerStatisticsOnResume();
            reportPageStatistics(currentTab);
        }
    }


    /**
     * 根据开关配置显示或隐藏“顶部提示信息”
     */
    private void showPgTipFromSwitch() {

        // The tip is shown only when the first switch value is non-empty; showPgTipText then also
        // needs the message text and a close flag other than "1". These keys have the same names
        // as those written by handleAdsResult and closePgTip.
        String switchname1 = AppConfig.getConfig("order_pgtip_switchname1");
        /*判断不为空,就读取提示内容和关闭状态*/
        if (!TextUtils.isEmpty(switchname1)) {
            String switchname2 = AppConfig.getConfig("order_pgtip_switchname2");
            String hasClosed = AppConfig.getConfig("order_pgtip_has_close");
               /*控制显示或隐藏*/
            showPgTipText(switchname1, switchname2, hasClosed);
        }
    }


    /**
     * 支付
     */
    private void payCurrentOrder() {
        // Pays only selectedOrder, using its own id, payment flag and total; orderActionListener
        // or an earlier selection must have set it, or getOrderId throws NullPointerException.
        StatisticsTools.setClickEvent("1220301");
        List<MyOrder> orders = new ArrayList<MyOrder>();
        orders.add(selectedOrder);
        OrderPayHelper payHelper = new OrderPayHelper(this, orders, null,
                selectedOrder.getOrderId(), selectedOrder.getAlipayFlag(), payListener,selectedOrder.getTotalPay());
        payHelper.submitPayment();
    }

    /**
     * 点击顶部提示，关闭提示
     */
    private void closePgTip() {
        SwitchConfigManager configInterface;
        configInterface = SwitchConfigManager.getInstance(SuningApplication.getInstance());
        // Storing "1" under this key makes a later showPgTipFromSwitch pass the closed flag and
        // keep the tip hidden.
        configInterface.putString("order_pgtip_has_close", "1");
        configInterface.saveSwitchConfigPreference();
        orderViews.topTipView.setVisibility(View.GONE);
    }

    /**
     * 更新合并支付按钮
     */
    private void updateMergePayButton() {
        // The merge bar is shown in both branches; only the button look and whether it can be
        // clicked depend on having at least one selected id, so an empty or null selection leaves
        // a grey button that does nothing.
        if (orderAdapter.getSelectedIds() != null && orderAdapter.getSelectedIds().size() > 0) {
            orderViews.mergePayLayout.setVisibility(View.VISIBLE);
            orderViews.mergePayButton.setBackgroundColor(getResources().getColor(R.color.search_color_four));
            orderViews.mergePayButton.setTextColor(getResources().getColor(R.color.no_transparent_white));
            orderViews.mergePayButton.setClickable(true);
        } else {
            orderViews.mergePayLayout.setVisibility(View.VISIBLE);
            orderViews.mergePayButton.setBackgroundColor(getResources().getColor(R.color.pub_color_twelev));
            orderViews.mergePayButton.setTextColor(getResources().getColor(R.color.pub_color_eighteen));
            orderViews.mergePayButton.setClickable(false);

        }
    }

    /**
     * 订单列表刷新
     */
    private void refreshOrderAdapter() {
        // Called from the handler; without an adapter (after onDestroy or before the first load)
        // there is nothing to redraw.
        if(orderAdapter == null) {
            return;
        }
        orderAdapter.notifyDataSetChanged();
        updateMergePayButton();
    }

    /**
     * 其他订单adapter
     */
    private void initOtherAdapter() {
        showLoadingView(false);
        // The ids ACTION_ID_LOAD_ORDER2 and ACTION_ID_RELOAD_ORDER2 are the ones netListener switches on,
        // so this adapter's results reach netListener and are routed to handleOrderListResult and
        // handleReloadResult. Changing either side alone breaks that routing.
        otherAdapter =new OrderEvaluateAdapter2(this, "0", ACTION_ID_LOAD_ORDER2, ACTION_ID_RELOAD_ORDER2, netListener);
        // The order list view switches from the order adapter to the review adapter here;
        // setTabType calls this for tab 3.
        orderViews.orderListView.setAdapter(otherAdapter);
    }

    /**
     * 合并支付
     */
    private void payMergedOrders() {
        // Merged payment needs the adapter and at least one selected id; with none it does
        // nothing.
        if(orderAdapter != null) {
            if (orderAdapter.getSelectedIds() != null && orderAdapter.getSelectedIds().size() > 0) {
                List<String> selectedIds = orderAdapter.getSelectedIds();
                // The selected ids are joined with commas in their selection order, for example
                // ids A, B and C give "A,B,C", which is passed to OrderPayHelper as the order id.
                StringBuilder sb = new StringBuilder();
                for(int i = 0; i < selectedIds.size(); i++) {
                    sb.append(selectedIds.get(i));
                    if(i != selectedIds.size() - 1) {
                        sb.append(",");
                    }
                }
                List<MyOrder> selectOrders = orderAdapter.getSelectedOrders();
                List<MyOrder> submitOrders = new ArrayList<MyOrder>();

                // Running sum of the totals of the selected orders, for example totals 12.50 and
                // 3.00 give 15.50, passed to OrderPayHelper as a decimal string.
                BigDecimal submitPice = BigDecimal.ZERO; // 预付款
                for (int i = 0; i < selectedIds.size(); i++) {
                    for (int j = 0; j < selectOrders.size(); j++) {
                        // Each selected id is matched against each selected order by order id; an
                        // order is added and its total summed once per matching id, so duplicated
                        // ids would count it twice.
                        if(selectedIds.get(i).equals(selectOrders.get(j).getOrderId())) {
                            MyOrder o = selectOrders.get(j);
                            // 预付款
                            submitPice = submitPice.add(PriceFormatter.toBigDecimal(o.getTotalPay()));
                            submitOrders.add(o);
                        }
                    }
                }
                // Unlike payCurrentOrder, the payment flag is always "0" here and the amount is
                // the computed sum.
                OrderPayHelper orderPayHelper = new OrderPayHelper(this, submitOrders, null,
                        sb.toString(), "0", payListener, ""+submitPice);
                orderPayHelper.submitPayment();
            }
        }
    }

    /**
     * 店铺订单跳转
     */
    private void openStoreOrderList() {
        Intent intent = new Intent();
        // AppConfig decides which of the two store-order screens opens.
        if (AppConfig.isStoreOrderEnabled()) {
            intent.setClass(this, StoreOrderListActivity.class);
        } else {
            intent.setClass(this, MyStoreOrderListActivity.class);
        }
        startActivity(intent);
    }

    /**
     * 获取待评价数量
     */
    private void loadOrderNotice() {
        // Asks for the number of orders waiting for review; handleCountResult passes that count to
        // showEmptyView, which uses it on the waiting-for-receipt tab.
        showLoadingView(false);
        PendingReviewCountTask task =new PendingReviewCountTask();
        task.setOnResultListener(netListener);
        task.setId(ACTION_ID_LOAD_COUNT);
        task.execute();
    }

    /**
     * 获得活动列表，包含所有评价的主题
     */
    private void loadSwitchConfig() {

        // Fetches the review themes; handleSwitchConfigResult turns them into evaluateItems and
        // the top notice adapter.
        ActivityListTask task =new ActivityListTask();
        task.setOnResultListener(netListener);
        task.setId(SWITCH_CONFIG_All);
        task.execute();
    }

    /**
     * 根据订单类型获取tab索引
     * @return
     */
    private int getTabIndexFromType() {
        // Maps tabType back to a tab index: "waitReceive" 2, "waitPay" 1, "WEVA" 3, anything else
        // 0.
        if ("waitReceive".equals(tabType)) {
            return 2;
        } else if ("waitPay".equals(tabType)) {
            return 1;
        } else if("WEVA".equals(tabType)) {
            return 3;
        }
        return 0;
    }

    private void openElcHistory() {
        Intent intent = new Intent();
        intent.setClass(this, MyQuerySDMListAcitivity.class);
        intent.putExtra("queryCode", QUERY_CODE_ELC);
        startActivity(intent);
    }

    private void openGasHistory() {
        Intent intent = new Intent();
        intent.setClass(this, MyQuerySDMListAcitivity.class);
        intent.putExtra("queryCode", QUERY_CODE_GAS);
        startActivity(intent);
    }

    private void openWaterHistory() {
        Intent intent = new Intent();
        intent.setClass(this, MyQuerySDMListAcitivity.class);
        intent.putExtra("queryCode", QUERY_CODE_WATER);
        startActivity(intent);
    }

    /**
     * Fills a new OrderViews holder and makes this activity the click listener for every tab,
     * entry, tip and merge button, so onClick must handle each of those ids.
     */
    private void initViews() {
        orderViews = new OrderViews();
        orderViews.orderContentLayout = (LinearLayout) findViewById(R.id.layout_order_content);
        orderViews.otherContentLayout = (LinearLayout) findViewById(R.id.layout_other_content);

        //订单管家
        orderViews.myEbuyFloorLayout = (RelativeLayout) headerView.findViewById(R.id.layout_myebuy_floor_order);
        orderViews.myEbuyFloorView = (TextView) headerView.findViewById(R.id.view_myebuy_floor_order);
        orderViews.topTipView = (TextView) headerView.findViewById(R.id.text_top_tip);
        // 订单文字
        orderViews.allOrderLayout = (LinearLayout) findViewById(R.id.layout_order_all);
        orderViews.waitPayLayout = (LinearLayout) findViewById(R.id.layout_order_wait_pay);
        orderViews.waitReceiveLayout = (LinearLayout) findViewById(R.id.layout_order_wait_recept);
        orderViews.waitEvaLayout = (LinearLayout) findViewById(R.id.layout_order_wait_eva);

        orderViews.allOrderView = (TextView) findViewById(R.id.view_order_all);
        orderViews.waitPayView = (TextView) findViewById(R.id.view_order_wait_pay);
        orderViews.waitReceiveView = (TextView) findViewById(R.id.view_order_wait_recept);
        orderViews.waitEvaView = (TextView) findViewById(R.id.view_order_wait_eva);
        // 订单下划线
        orderViews.allOrderButton = findViewById(R.id.btn_order_all);
        orderViews.waitPayButton = findViewById(R.id.btn_order_wait_pay);
        orderViews.waitReceiveButton = findViewById(R.id.btn_order_wait_recept);
        orderViews.waitEvaButton = findViewById(R.id.btn_order_wait_eva);

        orderViews.orderListView = (PullUploadListViewOrder) findViewById(R.id.view_my_order_list);
        orderViews.orderListFrame = (FrameLayout) findViewById(R.id.layout_order_list_framelayout);
        // setOverScrollMode exists only from API level 9, hence the version check.
        if (Build.VERSION.SDK_INT > 8) {
            orderViews.orderListView.getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // Up-loading is turned off on the list view.
        orderViews.orderListView.setUpLoadingEnable(false);

        orderViews.storeEntry = findViewById(R.id.tv_order_store);
        orderViews.phoneEntry = findViewById(R.id.tv_order_phone);
        orderViews.waterEntry = findViewById(R.id.tv_order_water);
        orderViews.elcEntry = findViewById(R.id.tv_order_elc);
        orderViews.gasEntry = findViewById(R.id.tv_order_gas);
        orderViews.ebookEntry = findViewById(R.id.tv_order_ebook);

        orderViews.paiEntry = findViewById(R.id.tv_order_pai);
        orderViews.recycleEntry = findViewById(R.id.tv_order_recycle);
        orderViews.pinggouEntry = findViewById(R.id.tv_order_pinggou);
        orderViews.trainEntry = findViewById(R.id.tv_order_train);
        orderViews.serviceEntry = findViewById(R.id.tv_order_service);
        orderViews.suningCardEntry = findViewById(R.id.text_suning_card);
        orderViews.zhongchouEntry = findViewById(R.id.text_my_zhongchou);
        orderViews.juebaoEntry = findViewById(R.id.text_juebao_order);
        orderViews.exchangeEntry = findViewById(R.id.tv_order_exchange);

        orderViews.orderListContent = (LinearLayout) findViewById(R.id.layout_order_list_content);
        orderViews.mergePayLayout = (LinearLayout) findViewById(R.id.layout_order_meger_pay);
        orderViews.mergePayButton = (TextView) findViewById(R.id.btn_order_meger_pay);
        orderViews.mergePayMarginView = findViewById(R.id.layout_order_merge_pay_margin);
        orderViews.alwaysBuyEntry = (ImageView) findViewById(R.id.view_always_buy_enter);
        orderViews.adsBannerView = (AdsBannerView) findViewById(R.id.order_ads_bannerview);
        orderViews.topNoticeView = (AutoSwitchADView) findViewById(R.id.home_top_notice);
        // The top notice is hidden until the review tab is chosen, and the tip until showPgTipText
        // decides to show it.
        orderViews.topNoticeView.setVisibility(View.GONE);
        orderViews.topTipView.setVisibility(View.GONE); // 默认不可见
        orderViews.topTipView.setOnClickListener(this);
        orderViews.myEbuyFloorLayout.setOnClickListener(this);
        orderViews.allOrderLayout.setOnClickListener(this);
        orderViews.waitPayLayout.setOnClickListener(this);
        orderViews.waitReceiveLayout.setOnClickListener(this);
        orderViews.waitEvaLayout.setOnClickListener(this);

        orderViews.storeEntry.setOnClickListener(this);
        orderViews.phoneEntry.setOnClickListener(this);
        orderViews.waterEntry.setOnClickListener(this);
        orderViews.elcEntry.setOnClickListener(this);
        orderViews.gasEntry.setOnClickListener(this);
        orderViews.ebookEntry.setOnClickListener(this);

        orderViews.paiEntry.setOnClickListener(this);
        orderViews.recycleEntry.setOnClickListener(this);
        orderViews.pinggouEntry.setOnClickListener(this);
        orderViews.trainEntry.setOnClickListener(this);
        orderViews.serviceEntry.setOnClickListener(this);
        orderViews.suningCardEntry.setOnClickListener(this);
        orderViews.zhongchouEntry.setOnClickListener(this);
        orderViews.juebaoEntry.setOnClickListener(this);
        orderViews.exchangeEntry.setOnClickListener(this);

        orderViews.mergePayButton.setOnClickListener(this);
    }

    private void loadAds() {
        orderViews.adsBannerView.queryAdsTask();
    }

    private void loadOrderList() {
        // Loading needs a signed-in user; otherwise login starts, and loginListener reloads after
        // a successful login.
        if (getUserService().isLogin()) {
            showLoadingView(false);
            // A new OrderListAdapter replaces the old one on each call; it gets the handler,
            // orderActionListener and netListener, so its messages and task results come back to
            // this class.
            orderAdapter = null;
            orderAdapter = new OrderListAdapter(MyOrderListActivity.this, handler, orderActionListener, netListener, false, false);
            orderViews.orderListView.setAdapter(orderAdapter);
            // The top tip is checked again on every reload, using the stored switch values.
            showPgTipFromSwitch();
        } else {
            gotoLogin(loginListener);
        }
    }

    private void loadMoreOrders() {
        int page; // 第几页
        // The next request uses the page number the adapter reports, or 1 when there is no adapter
        // yet.
        if (orderAdapter != null) {
            page = orderAdapter.getCurrentPage();
        }else{
            page=1;
        }
        showLoadingView(false);
        OrderListTask task = new OrderListTask();
        // The status filter comes from tabType, so it follows whichever tab was last set by
        // setTabType or onNewIntent.
        task.setQueryParams("all", "", tabType, ""+page);
        task.setId(ACTION_ID_LOAD_ORDER);
        task.setOnResultListener(netListener);
        task.execute();
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        // Page name and layer 4 come from StatisticsTitle, which reportPageStatistics sets for the
        // current tab.
        StatisticsData statisticsData = super.getPageStatisticsData();
        statisticsData.setPageName(StatisticsTitle.getPageStatisticsTitle());
        statisticsData.setLayer1("10009");
        statisticsData.setLayer3(getString(R.string.layer3_null_null));
        statisticsData.setLayer4(StatisticsTitle.getPageNewStatisticsTitle());
        return statisticsData;
    }

    @Override
    public String getStatisticsTitle() {
        return StatisticsTitle.getPageStatisticsTitle();
    }

    public void onOrderCancelled() {
        displayToast(R.string.order_cancel_successed);
        // After a successful cancel the page returns to the all-orders tab, which also reloads the
        // list.
        selectTab(0);//全部订单
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        super.onActivityResult(requestCode, resultCode, arg2);
        // Request code 1 matches startActivityForResult in handleBalanceResult. A "1" paid flag
        // opens Cart4Activity for the selected shop order; any other flag value starts payment of
        // selectedOrder.
        if(1== requestCode) {
            if (RESULT_OK == resultCode && arg2.hasExtra("hasPaidFlag")) {
                if("1".equals(arg2.getStringExtra("hasPaidFlag"))){
                    Intent intent = new Intent(this,Cart4Activity.class);
                    intent.putExtra("pay_orderId", selectedShopOrder.getOrderId());
                    startActivity(intent);
                }else{
                    payCurrentOrder();
                }
            }
        }
    }

    @Override
    protected boolean onBackKeyPressed() {
        // Any non-null fromFlag makes back open main tab 3 and marks the key as handled; otherwise
        // the default back handling runs.
        if(fromFlag != null) {
            new ActivityNavigator(this).gotoMainTab3();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // The old tab index is saved before the switch so refreshTabIfChanged at the end can tell
        // whether this click changed it; clicks that open other screens leave currentTab as it is.
        previousTab = currentTab;
        switch (view.getId()) {
            case R.id.btn_order_meger_pay: // 合并支付
                payMergedOrders();
                break;
            case R.id.layout_myebuy_floor_order: //订单管家
                // The order-floor click takes its tab index from tabType, shows the ads banner and
                // shows the animated always-buy entry.
                currentTab = getTabIndexFromType();
                StatisticsTools.setClickEvent("1220101");
                showAdsBanner();
                showLionEntry(true, alwaysBuyClickListener);

                break;
            case R.id.layout_order_all:// 全部
                currentTab = 0;
                StatisticsTools.setClickEvent("1221505");
                selectTab(0);
                break;

            case R.id.layout_order_wait_pay:// 待支付
                currentTab = 1;
                StatisticsTools.setClickEvent("1221503");
                selectTab(1);
                break;
            case R.id.layout_order_wait_recept:// 待收货
                currentTab = 2;
                StatisticsTools.setClickEvent("1221502");
                selectTab(2);
                break;
            case R.id.layout_order_wait_eva:// 待评价
                currentTab = 3;
                StatisticsTools.setClickEvent("1221501");
                selectTab(3);
                break;
            case R.id.tv_order_store:
                StatisticsTools.setClickEvent("1220801");
                openStoreOrderList();
                break;
            case R.id.tv_order_phone: //充值中心
                StatisticsTools.setClickEvent("1220802");
                Intent intent = new Intent();
                intent.setClass(this,MyPhonePayHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_order_water:
                StatisticsTools.setClickEvent("1220804");
                openWaterHistory();
                break;
            case R.id.tv_order_elc:
                StatisticsTools.setClickEvent("1220808");
                openElcHistory();
                break;
            case R.id.tv_order_gas:
                StatisticsTools.setClickEvent("1220805");
                openGasHistory();
                break;
            case R.id.tv_order_ebook:
                StatisticsTools.setClickEvent("1220807");
                if (isNetworkAvailable()) {
                    if (isLogin()) {
                        openWebPage(SuningUrl.SNBOOK_SUNING_COM + "/m/l/user/find-bought.api"
                                + "?source=1&noTitleFlag=1", getString(R.string.ebook_shelf_prompt));
                    } else {
                        gotoLogin(new LoginListener() {
                            @Override
                            public void onLoginResult(int result) {
                                if (result == 1) {
                                    openWebPage(SuningUrl.SNBOOK_SUNING_COM + "/m/l/user/find-bought.api"
                                            + "?source=1&noTitleFlag=1", "");
                                }
                            }
                        });
                    }
                } else {
                    displayToast(R.string.network_withoutnet);
                }
                break;
            case R.id.tv_order_pai:
                StatisticsTools.setClickEvent("1220809");
                openWebPage(SuningUrl.M_PAI_SUNING_COM + "shanpai/pai/private/myPaiItemListInit.do?ident=y&type=pai", "");
                break;
            case R.id.tv_order_recycle:  // 废品回收
                StatisticsTools.setClickEvent("1220810");
                openWebPage(SuningUrl.SHP_SUNING_COM + "wap/mycenter.do", "");
                break;
            case R.id.tv_order_pinggou:  // 拼购
                StatisticsTools.setClickEvent("1220811");
                openWebPage(SuningUrl.RES_M_SUNING_COM + "project/JoinGo/order.html#!list", "");
                break;
            case R.id.tv_order_train:
                StatisticsTools.setClickEvent("1220812");
                openWebPage(SuningUrl.M_HCP_SUNING_COM + "secret/myOrder/orderPage.htm", "");
                break;
            case R.id.tv_order_service:  // 服务单
                StatisticsTools.setClickEvent("1220813");
                openWebPage(SuningUrl.SERVE_M_SUNING_COM + "orderList/index.do", "");
                break;
            case R.id.text_suning_card:  // 卡订单 778006003
                StatisticsTools.setClickEvent("778006003");
                openWebPage(SuningUrl.RES_M_SUNING_COM + "project/saleCard/dist/cardOrderList.html", "");
                break;
            case R.id.text_my_zhongchou:  //  我的众筹 778006001
                StatisticsTools.setClickEvent("778006001");
                openWebPage(SuningUrl.ZC_M_SUNING_COM + "?path=my-raise", "");
                break;
            case R.id.text_juebao_order:  // 捷宝订单 778006002
                StatisticsTools.setClickEvent("778006002");
                openWebPage(SuningUrl.M1_SUNING_COM + "?path=myCowry/0/0", "");
                break;
            case R.id.tv_order_exchange:  // 换新
                StatisticsTools.setClickEvent("1220814");
                openWebPage(SuningUrl.HX_SUNING_COM + "wap/myOrder/queryMyOrders.do", "");
                break;
            case R.id.text_top_tip:
                closePgTip();
                break;


        }

        // Runs after every click, including ones that did not change the tab, where it does
        // nothing.
        refreshTabIfChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: views are looked up before the all-orders tab, ads, list, review
        // themes and statistics that use them.
        setContentView(R.layout.activity_my_order_list,true);
        fromFlag = getIntent().getStringExtra("fromFlag");
        initViews();
        showAllOrderTab();//展示全部订单
        loadAds();
        loadOrderList();//加载订单列表
        loadSwitchConfig();//加载活动主题
        reportPageStatistics(0);//数据上传
    }



    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        builder.addIconAction(R.drawable.icon_search_home, searchClickListener);
        super.onCreateHeader(builder);
        // The title view inflated here is kept in headerView for initViews to search.
        headerView = LayoutInflater.from(this).inflate(R.layout.view_order_list_activity_header, null);
        builder.setTitleView(headerView);
    }

    @Override
    protected void onDestroy() {

        // The entry animation, both adapters' pending work and the value under "yunzhuan" are all
        // cleared as the page goes away.
        if(lionAnimation != null && lionAnimation.isRunning()) {
            lionAnimation.stop();
        }
        if (orderAdapter != null) {
            orderAdapter.cancel();
            orderAdapter = null;
        }
        if (otherAdapter != null) {
            otherAdapter.cancel();
        }
        SuningSP.getInstance().removeSP("yunzhuan");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SuningLog.e(TAG, "onNewIntent");
        if(intent.hasExtra("fromFlag")) {
            fromFlag = intent.getStringExtra("fromFlag");
        }
        // An intent with updateAgain true resets the page to the all-orders tab, as onCreate does,
        // and reloads from page one; without it only fromFlag may change.
        if(intent.getBooleanExtra("updateAgain", false)){
            previousTab = currentTab;
            currentTab = 0;
            tabType="all";
            reportPageStatistics(0);
            showAllOrderTab();
            //加载第一页数据的网络请求
            loadOrderList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        previousTab = currentTab;
        // 6 matches none of the tabs, so the first click after returning always counts as a tab
        // change and reports statistics again.
        currentTab = 6; // 其他
    }

    private void handleEvaluateResult(SuningNetResult result) {
        hideLoadingView();
        // On success the review data is handed on under the "mEvaluateInfo" extra; on failure a
        // toast is shown and the page stays.
        if (result.isSuccess()) {
            EvaluateInfo data = (EvaluateInfo) result.getData();
            Intent intent = new Intent();
            intent.putExtra("mEvaluateInfo", data);
            intent.setClass(MyOrderListActivity.this, AdditionalEvaluateNewActivity.class);
            startActivity(intent);
        } else {
            displayToast(R.string.cannot_get_one_eva_content);
        }
    }


    /**
     * 数据上传
     */
    private void reportPageStatistics(int tab) {
        // 5 means "the tab tabType points to"; for example tabType "waitPay" gives 1 and the
        // waiting-for-payment titles.
        if(tab == 5) { // 恢复为之前的tab
            tab = getTabIndexFromType();
        }
        switch (tab) {
            case 0: //全部订单
                StatisticsTitle.setStatisticsTitles(getString(R.string.page_all_order_old), getString(R.string.page_all_order_point), this);
                break;
            case 1: //待付款页面
                StatisticsTitle.setStatisticsTitles(getString(R.string.page_pay_order_old), getString(R.string.page_wait_pay_point), this);
                break;
            case 2://待收货页面
                StatisticsTitle.setStatisticsTitles(getString(R.string.page_receive_order_old), getString(R.string.page_wait_get_point), this);
                break;
            case 3://待评价页面
                StatisticsTitle.setStatisticsTitles(getString(R.string.page_eva_order_old), getString(R.string.page_wait_eva_point), this);
                break;
            case 4://其他订单页面
                StatisticsTitle.setStatisticsTitles(getString(R.string.page_other_order_old), getString(R.string.page_other_order_point), this);
                break;
            default:
                StatisticsTitle.setStatisticsTitles(getString(R.string.page_all_order_old), getString(R.string.page_all_order_point), this);
                break;
        }
    }

    /**
     * 删除结果
     */
    private void handleDeleteResult(BasicNetResult result) {
        hideLoadingView();
        if (result.isSuccess()) {
            String backMapStr = (String) result.getData();
            // The data is a string of status and order id joined by "_", for example "1_123":
            // status "1" removes order "123" from the adapter. Without a "_" and a second part,
            // t[1] throws.
            String[] t = backMapStr.split("_");
            String validateStatus = t[0];
            if ("1".equals(validateStatus)) { // 成功
                orderAdapter.removeOrder(t[1]);
                displayToast(R.string.ebuy_ticket_delete_success);
            } else {
                if ("5015".equals(validateStatus)) {
                    gotoLogin(loginListener);
                } else {
                    displayToast(R.string.act_myebuy_order_search_delete_order_fail);
                }
            }
        } else {
            // Error code 3 from the request itself also leads to login; other failures show the
            // delete-failed toast.
            if (3 == result.getErrorCode()) {
                gotoLogin(loginListener);
            } else {
                displayToast(R.string.act_myebuy_order_search_delete_order_fail);
            }
        }

    }

    /**
     * 处理活动列表返回数据
     * @param result
     */
    private void handleSwitchConfigResult(SuningNetResult result) {
        if (result.isSuccess()) {
            List<ReviewActivity> td = new ArrayList<ReviewActivity>();
            try{
                // Only a result that is not a List throws ClassCastException here; it is logged
                // and td stays an empty list, so nothing below runs.
                td = (List<ReviewActivity>) result.getData();  //获取所有的评价主题
            }catch (ClassCastException e) {
                    SuningLog.d(TAG, e.toString());
               }

            // An empty or null list keeps the earlier evaluateItems and notice adapter.
            if (td != null && td.size() > 0) {
                evaluateItems = copyEvaluateItems(td);
                ADItemAdapter adapter = new ADItemAdapter(evaluateItems);
                orderViews.topNoticeView.setAdapter(adapter);
                //轮播
                orderViews.topNoticeView.start();
            }
        }
        orderViews.topNoticeView.setVisibility(View.GONE);
    }

    /**
     * 处理待评价数量返回结果
     * @param result
     */
    private void handleCountResult(SuningNetResult result) {
        hideLoadingView();
        // Any failure or missing holder leaves the count at 0, so showEmptyView then offers the
        // home page instead of the review list.
        int count = 0;
        if (result.isSuccess()) {
            CountHolder countHolder = (CountHolder) result.getData();
            if (countHolder != null) {
                count = countHolder.count;
            }
        }
        showEmptyView(count);
    }

    private void handleCancelResult(BasicNetResult result) {
        hideLoadingView();
        if (result.isSuccess()) {
            String backMapStr = (String) result.getData();
            // Only the exact string "1" counts as a successful cancel.
            String validateStatus = backMapStr;
            if ("1".equals(validateStatus)) { // 成功
                onOrderCancelled();
            } else {
                displayToast(R.string.order_cancel_failed);
            }
        } else {
            // Any failed cancel request leads to login, whatever the error code.
            gotoLogin(loginListener);
        }
    }

    /**
     * 刷新评价订单列表
     * @param result
     */
    private void handleOrderListResult(BasicNetResult result) {
        hideLoadingView();
        if (result.isSuccess()) {
            ReviewLabelList data = (ReviewLabelList) result.getData();
            // total is the number of groups; the adapter is enabled only when there is at least
            // one.
            int total = data.groups.size();
            otherAdapter.setEnabled(total > 0 ? true : false);
            otherAdapter.onDataLoaded(true, data.groups);
        } else {
            // Error code 259 shows the empty view with count -1; with currentTab 3 that gives the
            // empty review text and a button to the home page.
            if (result.getErrorCode() == 259) {
                initOtherAdapterIfNeeded(0);
                showEmptyView(-1);
            } else {
                otherAdapter.onDataLoaded(false, null);
                displayToast(R.string.act_order_wait_order_failure);
            }
        }
    }

    /**
     * 切换订单类型
     */
    private void selectTab(int tab) {
        // Each switch first shows the list frame over the empty view, hides the top notice and
        // removes the value under "yunzhuan"; only tab 3 then shows the notice and saves
        // evaluateItems again.
        orderViews.orderListContent.setVisibility(View.GONE);
        orderViews.orderListFrame.setVisibility(View.VISIBLE);
        orderViews.topNoticeView.setVisibility(View.GONE);
        SuningSP.getInstance().removeSP("yunzhuan");

        switch (tab) {
            case 0: //全部订单
                showAllOrderTab();
                break;
            case 1: //待付款页面
                showWaitPayTab();
                break;
            case 2://待收货页面
                showWaitReceiveTab();
                break;
            case 3://待评价页面
                EvaluateHelper.saveYunzhuanInfo(evaluateItems);// 保存数据传递给下个页面
                orderViews.topNoticeView.setVisibility(View.VISIBLE);
                showWaitEvaTab();
                break;
            default:
                break;
        }

        // The data load happens here, after the indicator has changed, so the request uses the new
        // tab's filter.
        setTabType(tab);
    }



    /**
     * 刷新订单列表
     * @param result
     */
    private void handleOrderTaskResult(MyOrderTaskModel result) {
        hideLoadingView();
        // A result with no adapter starts a fresh load instead of being applied.
        if (orderAdapter == null) {
            loadOrderList();
            return;
        }

        if ("1".equals(result.getResultCode())) { // 成功
            // Saved on every successful response, even an empty list, so the always-buy entry
            // follows the last response.
            pendingMergeId = result.getMergeId();
            // An empty list is not shown directly: the pending-review count is fetched and
            // handleCountResult then builds the empty view.
            if(result.isOrderListEmpty()){
                loadOrderNotice();
            }else{
                if (result.getOrders() != null && result.getOrders().size() > 0) {
                    // The merge bar appears only when the server allows merging and
                    // hasMultipleShops finds at least two different order ids; otherwise merging
                    // is turned off in the adapter and the bar hidden.
                    if (result.isMergeAllowed()&&hasMultipleShops(result.getOrders())) { // 可显示 合并支付按钮
                        if (orderAdapter != null) {
                            orderAdapter.setMergeEnabled(true);
                            orderViews.mergePayLayout.setVisibility(View.VISIBLE);
                            orderViews.mergePayMarginView.setVisibility(View.VISIBLE);
                            updateMergePayButton();
                        }
                    } else {//不可显示 合并支付按钮
                        orderAdapter.setMergeEnabled(false);
                        orderViews.mergePayLayout.setVisibility(View.GONE);
                        orderViews.mergePayMarginView.setVisibility(View.GONE);
                    }
                    if (orderAdapter != null) {
                        // totalPage must be numeric text or parseInt throws NumberFormatException.
                        orderAdapter.setTotalPage(Integer.parseInt(result.getTotalPage()));
                        orderAdapter.onDataLoaded(true, result.getOrders());
                    }
                } else if ((result == null || result.getOrders() == null || result.getOrders().size() == 0)
                        && orderAdapter.getCurrentPage() == Integer.parseInt(result.getTotalPage())) { // 没有数据了
                    //没有数据时,显示没有更多的特效
                    if (orderAdapter != null) {
                        // Reached when the page is empty and the adapter's current page equals the
                        // total page count, for example page 3 of 3; only the list footer is
                        // hidden.
                        orderAdapter.hideFooter();
                    }
                } else {
                    if (orderAdapter != null) {
                        // Any other empty page is reported to the adapter as a failed load.
                        orderAdapter.onDataLoaded(false, null);
                    }
                }
            }

        } else {// 失败
            // Error code 3 leads to login, and loginListener reloads after success; other failures
            // are reported to the adapter as a failed load.
            if (3 == result.getErrorCode()) {
                gotoLogin(loginListener);
            } else {
                orderAdapter.onDataLoaded(false, null);
            }
        }
    }

    /**
     * 复制评价主题
     * @param evaluateItems
     * @return
     */
    private List<ReviewActivity> copyEvaluateItems(List<ReviewActivity> evaluateItems) {
        // Builds new ReviewActivity objects rather than reusing the response items. Activity type
        // "1" or "2" stores a drawable id through setCount; other types leave the count as the new
        // object has it.
        List<ReviewActivity> tempList = new ArrayList<ReviewActivity>();
        for (int i = 0, size = evaluateItems.size(); i < size; i++) {
            ReviewActivity temp = new ReviewActivity();
            String type = evaluateItems.get(i).getActivityType();
            if ("1".equals(type)) {
                temp.setCount(R.drawable.comment_zuan_icon);
            } else if ("2".equals(type)) {
                temp.setCount(R.drawable.comment_gift_icon);
            }
            temp.setPhoneContent(evaluateItems.get(i).getPhoneContent());
            temp.setId(evaluateItems.get(i).getId());
            temp.setActivityType(evaluateItems.get(i).getActivityType());
            temp.setImgBonus(evaluateItems.get(i).getImgBonus());
            temp.setReviewBonus(evaluateItems.get(i).getReviewBonus());
            temp.setStatus(evaluateItems.get(i).getStatus());
            tempList.add(temp);
        }
        return tempList;
    }

    /**
     * 是否包含多个不同的订单
     *
     * @param orders
     * @return
     */
    public boolean hasMultipleShops(List<MyOrder> orders) {
        // The given orders and the adapter's selected orders are checked together.
        List<MyOrder> all = new ArrayList<MyOrder>();
        all.addAll(orders);
        if(orderAdapter.getSelectedOrders() != null && !orderAdapter.getSelectedOrders().isEmpty()){
            all.addAll(orderAdapter.getSelectedOrders());
        }

        // Returns true once any order id differs from the first non-empty id, for example ids 11,
        // 11, 12 give true and 11, 11 give false; fewer than two orders always give false.
        if (all.size() > 1) {
            String lastShop = null;
            for (MyOrder order : all) {
                if (TextUtils.isEmpty(lastShop)) {
                    lastShop = order.getOrderId();
                } else if (!lastShop.equals(order.getOrderId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 查询结果列表为空时显示待评价、去逛逛
     * @param count 待评价数量
     */
    private void showEmptyView(final int count) {
        // The merge bar and the list frame are hidden and the content area is cleared, so only the
        // empty view shows.
        orderViews.mergePayLayout.setVisibility(View.GONE);
        orderViews.mergePayMarginView.setVisibility(View.GONE);
        final View emptyView = LayoutInflater.from(this).inflate(R.layout.activity_empty_order_list_layout, null);
        // 无订单
        orderViews.orderListFrame.setVisibility(View.GONE);
        orderViews.orderListContent.setVisibility(View.VISIBLE);
        orderViews.orderListContent.removeAllViews();
        TextView noOrderText;
        String noOrderStr = "";
        // The text follows currentTab; any other index, such as 6, leaves it empty.
        if (currentTab == 0) {
            noOrderStr = this.getResources().getString(R.string.order_empty_wait_all);
        } else if (currentTab == 1) {
            noOrderStr = this.getResources().getString(R.string.order_empty_wait_pay);
        } else if(currentTab == 3) {
            noOrderStr = this.getResources().getString(R.string.order_empty_wait_eva);
        } else if(currentTab == 2){
            noOrderStr = this.getResources().getString(R.string.order_empty_wait_rep);
        }

         noOrderText = (TextView) emptyView.findViewById(R.id.empty_hint_text);
        final TextView gotoEvaText = (TextView) emptyView.findViewById(R.id.empty_hint_goto_hint);
        final TextView gotoBtnText = (TextView) emptyView.findViewById(R.id.empty_hint_goto_hint_btn);
        noOrderText.setText(noOrderStr); // 无订单
        //待收货点击去评价还是去逛逛

        if (currentTab == 2) {
            //去评价
            if (count > 0) {
                // Only on the waiting-for-receipt tab, and only with a positive count, does the
                // button lead to the waiting-for-review list; every other case leads to the home
                // page.
                gotoBtnText.setText(getResources().getText(R.string.act_order_empty_to_eva));
                gotoBtnText.setVisibility(View.VISIBLE);
                gotoEvaText.setVisibility(View.VISIBLE);

                //监听
                gotoBtnText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (count > 0) {
                            StatisticsTools.setClickEvent("1220505");
                        } else {
                            StatisticsTools.setClickEvent("1220506");
                        }
                        /*点击跳转到待评列表*/
                        Intent intent = new Intent(MyOrderListActivity.this, WaitEvaluateListActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                // With no pending reviews the hint line is hidden and the button goes to the home
                // page.
                gotoBtnText.setText(getResources().getText(R.string.act_order_empty_to_home));
                gotoBtnText.setVisibility(View.VISIBLE);
                gotoEvaText.setVisibility(View.GONE);

                gotoBtnText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click event is recorded only when currentTab is 0 or 1, read at
                        // click time.
                        if (currentTab == 0) {
                            StatisticsTools.setClickEvent("1220314");
                        } else if (currentTab == 1) {
                            StatisticsTools.setClickEvent("1220408");
                        }
                        // 跳转首页
                        new ActivityNavigator(MyOrderListActivity.this).gotoMainTab0();

                    }
                });
            }
        } else {
            //其他两个去逛逛
            gotoEvaText.setVisibility(View.GONE);
            gotoBtnText.setText(getResources().getText(R.string.act_order_empty_to_home));
            gotoBtnText.setVisibility(View.VISIBLE);

            gotoBtnText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab == 0) {
                        StatisticsTools.setClickEvent("1220314");
                    } else if (currentTab == 1) {
                        StatisticsTools.setClickEvent("1220408");
                    }
                    // 跳转首页
                    new ActivityNavigator(MyOrderListActivity.this).gotoMainTab0();

                }
            });
        }

        // The empty view is added last, after its text and button are set.
        orderViews.orderListContent.addView(emptyView);
    }

    /**
     * 处理顶部提示开关配置
     *
     * @param result
     */
    private void handleAdsResult(SuningNetResult result) {
        String showpopstr = null, noticemsg = null, disabledStr = null;
        // When the data is a JSON object the three switch values are stored for later
        // showPgTipFromSwitch calls; optString gives "" for a missing key.
        JSONObject jsonObject = (JSONObject) result.getData();
        if (jsonObject != null) {
            showpopstr = jsonObject.optString("switchname1");// 为1时显示提示
            noticemsg = jsonObject.optString("switchname2");
            disabledStr = jsonObject.optString("switchname3");
            SwitchConfigManager configInterface;
            configInterface = SwitchConfigManager.getInstance(SuningApplication.getInstance());
            configInterface.putString("order_pgtip_switchname1", showpopstr);
            configInterface.putString("order_pgtip_switchname2", noticemsg);
            configInterface.putString("order_pgtip_switchname3", disabledStr);
            configInterface.saveSwitchConfigPreference();
        }
        // The tip is shown from the fresh values with a closed flag of "0", so the stored close
        // flag does not hide it here; with no JSON object both values are null and the tip is
        // hidden.
        showPgTipText(showpopstr, noticemsg, "0");
    }

    private void handleReloadResult(BasicNetResult result) {
        // A successful reload builds a new review adapter; a failed one leaves the current
        // adapter.
        if (result.isSuccess()) {
            initOtherAdapter();
        }
    }

    /**
     * 初始化评价的adapter
     * @param pageNum
     */
    private void initOtherAdapterIfNeeded(int pageNum) {
        // Creates the review adapter only when none exists; otherwise it gives the adapter a page
        // number worked out from an item count at 15 per page.
        if (otherAdapter == null) {
            // Uses the same ids as initOtherAdapter, so its results are routed
            // through netListener in the same way.
            otherAdapter = new OrderEvaluateAdapter2(MyOrderListActivity.this, "0", ACTION_ID_LOAD_ORDER2, ACTION_ID_RELOAD_ORDER2, netListener);
            orderViews.orderListView.setAdapter(otherAdapter);
        } else {
            // Examples: 0 gives 0, 30 gives 2, 16 gives 16/15 = 1 plus 1 = 2.
            if (pageNum % 15 == 0) { // 每页15条，计算页数
                otherAdapter.onPositionChanged((pageNum / 15));
            } else {
                otherAdapter.onPositionChanged((pageNum / 15) + 1);
            }
        }
    }

    /**
     * 设置订单类型
     */
    private void setTabType(int tab) {
        // Tabs 0 to 2 set tabType and reload the order list; tab 3 sets "WEVA" and switches to the
        // review adapter.
        switch (tab) {
            case 0: //全部订单
                tabType = "all";
                loadOrderList();
                break;
            case 1: //待付款页面
                tabType = "waitPay";
                loadOrderList();
                break;
            case 2://待收货页面
                tabType = "waitReceive";
                loadOrderList();
                break;
            case 3://待评价页面
                tabType = "WEVA";
                initOtherAdapter();

                break;
            // Other indexes leave tabType and the list as they are.
            default:
                break;
        }
    }

    private void openWebPage(String path, String title) {
        Intent intent = new Intent();
        // The URL goes in the "background" extra; the title extra is added only when non-empty,
        // and most callers pass "".
        intent.putExtra("background", path);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("activityName", title);
        }
        intent.setClass(this, WebViewActivity.class);
        startActivity(intent);
    }

    /**
     * 跟随页面滚动
     * @param visible
     * @param clickListener
     */
    private void showLionEntry(boolean visible, OnClickListener clickListener) {
        // The entry follows the page under the header, using the header height; this runs whether
        // or not it is made visible.
        int headerHeight = getHeaderTitleHeight();
        EbuyFlowIcon.setFollowing(orderViews.alwaysBuyEntry, true, clickListener, headerHeight);
        if(visible) {
            orderViews.alwaysBuyEntry.setVisibility(View.VISIBLE);
            orderViews.alwaysBuyEntry.setImageResource(R.drawable.order_list_lion);
            // The cast needs order_list_lion to be an animation drawable; it is kept in
            // lionAnimation and started only if not already running.
            AnimationDrawable drawable = (AnimationDrawable) orderViews.alwaysBuyEntry.getDrawable();
            lionAnimation = drawable;
            if(!drawable.isRunning()) {
                drawable.start();
            }
        } else {
            orderViews.alwaysBuyEntry.setVisibility(View.GONE);
        }
    }

    public static interface OrderActionCallback {
        public void onActionResult(boolean success, int resultCode, String message);
    }

    /**
     * 页面控件
     */
    class OrderViews {
        /**
         * Holder for the views found in initViews; every field is null until initViews has run, so
         * methods that use orderViews need it to have run first.
         */
        LinearLayout orderContentLayout;// 下面订单布局
        LinearLayout otherContentLayout;// 下面其他布局

        // 头部
        RelativeLayout myEbuyFloorLayout;// 订单管家
        TextView myEbuyFloorView;// 订单管家字
        TextView topTipView;// 顶部提示文字
        // 下面订单
        LinearLayout allOrderLayout, waitPayLayout, waitReceiveLayout, waitEvaLayout;// 全部，待支付，待收货，待评价布局
        TextView allOrderView, waitPayView, waitReceiveView, waitEvaView;// 全部，待支付，待收货，待评价文字
        View allOrderButton, waitPayButton, waitReceiveButton, waitEvaButton;// 全部，待支付，待收货，待评价按钮划线


        PullUploadListViewOrder orderListView;// 下拉列表
        FrameLayout orderListFrame;

        // 下面其他
        View storeEntry;// 门店订单
        View phoneEntry;// 手机充值
        View waterEntry;// 水卡缴费
        View elcEntry;// 电卡缴费
        View gasEntry;// 燃气缴费
        View ebookEntry;// 阅读之家
        View paiEntry;// 拍卖
        View recycleEntry;// 废品回收
        View pinggouEntry; // 拼购
        View trainEntry;
        View serviceEntry;// 服务单
        View zhongchouEntry; // 我的众筹
        View suningCardEntry; // 卡订单
        View juebaoEntry;// 捷宝订单
        View exchangeEntry; // 换新

        LinearLayout orderListContent;// 下面订单列表内容布局（空视图、有订单视图、其他）

        LinearLayout mergePayLayout;// 合并布局
        TextView mergePayButton;// 合并支付按钮
        View mergePayMarginView;

        ImageView alwaysBuyEntry;// 订单管家常购跟随页面以及跳转常购

        AdsBannerView adsBannerView;// 广告

        AutoSwitchADView topNoticeView;// 顶部评价消息通知
    }

    private void showPgTipText(String switchname1, String noticemsg, String hasClosed) {
        // The tip is visible only when the switch is "1", the message is non-empty and the closed
        // flag is not "1"; each other case hides it.
        if ("1".equals(switchname1)) {
            if (!TextUtils.isEmpty(noticemsg)) {
                if (!"1".equals(hasClosed)) {
                    orderViews.topTipView.setVisibility(View.VISIBLE);
                    orderViews.topTipView.setText(noticemsg);
                } else {
                    orderViews.topTipView.setVisibility(View.GONE);
                }
            } else {
                orderViews.topTipView.setVisibility(View.GONE);
            }
        } else {
            orderViews.topTipView.setVisibility(View.GONE);
        }
    }

    public void handleBalanceResult(SuningNetResult result) {
        // A successful coupon query opens the balance coupon list with the order id and supplier
        // code, using request code 1 so onActivityResult can finish the payment.
        if (result.isSuccess()) {
            MyShopOrder shopOrder = selectedShopOrder;
            String supplierCode = shopOrder.getSupplierCode();
            if (TextUtils.isEmpty(supplierCode)) {
                supplierCode = "0000000000";
            }
            Intent intent = new Intent(MyOrderListActivity.this, BalanceCouponListActivity.class);
            intent.putExtra("orderId", shopOrder.getOrderId());
            intent.putExtra("vendorCode", supplierCode);
            startActivityForResult(intent, 1);
        } else {
            // If the query fails, payment of selectedOrder starts without the coupon step.
            payCurrentOrder();
        }
    }
}
