/*
 * Shows the signed-in user's orders, filtered by a status tab or a search key, and runs the action
 * buttons on each order row. onCreate reads the intent extras, fixes the status from
 * enterFromFlag, builds the view holder and ends in checkLoginAndLoad, which creates a fresh
 * ShopListAdapter once the user is logged in. The adapter calls back through its empty listener to
 * request a page (loadOrderList), redraw (refreshOrderList) or show the empty view. Every server
 * call goes through executeNetTask and comes back in onNetResult, where the task id picks the
 * handler. A row button click first stores currentOrder, currentPackage and currentBtnModel, and
 * the dialogs, result handlers and onActivityResult that follow read those fields.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.AdditionalEvaluateNewActivity;
import com.mivaro.mobile.hkebuy.host.pageroute.DefaultPageRouter;
import com.mivaro.mobile.hkebuy.pay.PayManager;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.shopcart.ui.StatisticsTracker;
import com.mivaro.mobile.hkebuy.review.EvaluateInfo;
import com.mivaro.mobile.hkebuy.service.pay.model.PayChannel;
import com.mivaro.mobile.hkebuy.service.pay.model.PayRequest;
import com.mivaro.mobile.hkebuy.service.pay.ui.Cart4Activity;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.LogisticsDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DeliveryItem;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DeliveryPackage;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.LogisticDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.ShopListAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.PullUploadListViewOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.CancelOrderTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.ConfirmCShopOrderTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.DeleteOrderTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.OrderListByStatusTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.OrderReceiptTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.OrderSearchDialog;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.CommBtnModel;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderPackage;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderReturnItem;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.VendorOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderListResult;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.StoreOrderVendorDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderItemFlags;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单列表页，包括全部、待付款、待收货、已完成等状态的订单
 */
public class OrderListNewActivity extends SuningActivity implements View.OnClickListener {

    /**
     * Task ids set with setId and matched against task.getId() in onNetResult. Each one must stay
     * distinct from the others, or a result would reach the wrong handler.
     */
    private static final int REQUEST_ORDER_LIST = 1000;   //订单列表

    private static final int REQUEST_PACKAGE_INFO = 1002;  //查询包裹信息（订单确认收货用）

    private static final int REQUEST_CONFIRM_CSHOP_ORDER = 1003;//C店订单确认收货（订单确认收货用）

    private static final int REQUEST_CONFIRM_RECEIPT = 1004;//确认收货

    private static final int REQUEST_DELETE_ORDER = 1005;//删除订单

    private static final int REQUEST_CANCEL_ORDER = 1006;//取消订单

    private static final int REQUEST_QUERY_ONLINE_COUPON = 1010;//支付查询是否有优惠券

    private static final int REQUEST_ALERDY_BUY__GOODS_LIST = 10004;// 已购买商品列表

    /**
     * Activity request codes for startActivityForResult, checked in onActivityResult.
     * REQUEST_CODE_DETAIL is used for the coupon list screen opened from onCouponListResult, and
     * an OK result there leads on to payment.
     */
    private static final int REQUEST_CODE_DETAIL = 1;//通过requestCode被识别

    /**
     * Used when the multi-package confirm-receipt screen is opened from onPackageListResult. An OK
     * result reloads the list.
     */
    private static final int REQUEST_CODE_CONFIRM = 2;

    /**
     * Used when the additional evaluation screen is opened from onEvaluateResult. An OK result
     * reloads the list.
     */
    private static final int REQUEST_CODE_EVALUATE = 3;

    /**
     * Built in initViews after setContentView. Anything that touches views (updateTabs,
     * showEmptyView, updateMergePayButton) must run after that point.
     */
    private OrderListViewHolder views;

    /**
     * Replaced by a new instance on each successful checkLoginAndLoad, which drops loaded pages
     * and the page count. It stays null until the first logged-in load, so several methods return
     * early or rebuild it when it is null.
     */
    private ShopListAdapter adapter;

    /**
     * The order, vendor package and button of the last row action, assigned together in
     * handleCommBtnClick. Later callbacks read them without checks. A second click before a
     * response arrives replaces the context that response will use.
     */
    private VendorOrder currentOrder;
    private StoreOrderVendorDetail currentPackage;
    private CommBtnModel currentBtnModel;
    /**
     * Assigned false in onCreate. The two statistics methods read it to choose the other-order
     * page names over the per-status ones.
     */
    private boolean isOtherOrder;

    /**
     * Inflated in onCreateHeader only when enterFromFlag is 0. The view holder looks inside it
     * only when it is non-null.
     */
    private View headerView;


    /**
     * Holds one of "all", "waitPay", "waitReceive", "success" or "eva". It is sent as the query
     * status and also drives the tab marker, the empty hint and the statistics names. It must
     * never be null, because updateTabs switches on it and a Java string switch on null throws.
     */
    private String orderType; // 记录订单状态
    /**
     * Reads as 0 when the intent carries no "enter_from_flag" extra, so the page then behaves as
     * the order center with tabs.
     */
    private int enterFromFlag;//0：订单中心（显示顶部标签） 1：待付款 2：待收货 3：搜索结果
    private String searchKey; // 搜索关键字

    /**
     * Read again in onNewIntent, so a reused instance always acts on the newest intent's value.
     */
    private String fromFlag; // 来源标记，非空时返回键跳转主页面

    /*
     * 搜索按钮，打开搜索dialog
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new OrderSearchDialog(OrderListNewActivity.this).show();
        }
    };
    /**
     * One listener shared by every PayManager that gotoPay creates. A success rebuilds the adapter
     * so the paid order drops out of its status. A cancel leaves the list as it is.
     */
    private PayManager.PayListener payListener = new PayManager.PayListener() {
        @Override
        public void onPayFail(PayManager payManager, String errorCode, String errorMessage) {
            //弹框提示支付失败
            if ("5015".equals(errorCode)) {
                checkLoginAndLoad();
            } else {
                // An empty or null server message falls back to the generic pay-failure string.
                if (TextUtils.isEmpty(errorMessage)) {
                    displayAlertMessag(R.string.pay_order_fail);
                } else {
                    displayAlertMessag(errorMessage);
                }

            }
        }

        @Override
        public boolean onPaySuccess(PayManager payManager) {
            checkLoginAndLoad();
            return false;
        }

        @Override
        public void onPayCancel(PayManager payManager) {
        }
    };

    /**
     * An inner class, so each findViewById and the headerView and enterFromFlag reads resolve
     * against the enclosing activity. Because of that it must be constructed after setContentView.
     */
    class OrderListViewHolder {

        private RelativeLayout headerLayout;//标题layout
        private TextView headerText;//标题
        private LinearLayout contentLayout;//容器
        private View allTipView;
        private RelativeLayout allTipLayout;//全部
        private View waitPayTipView;
        private RelativeLayout waitPayTipLayout;//代付款
        private View waitReceiveTipView;
        private RelativeLayout waitReceiveTipLayout;//代收货
        private View finishedTipView;
        private RelativeLayout finishedTipLayout;//已完成
        private View waitEvaTipView;
        private RelativeLayout waitEvaTipLayout;//待评价
        private LinearLayout topButtonLayout;//切换标签按钮
        private PullUploadListViewOrder listView;//订单列表列表

        private View mergePayVisibleView;
        private LinearLayout mergePayLayout;//合并付款布局
        private TextView mergePayText;//合并付款

        private LinearLayout emptyLayout;//空布局

        public OrderListViewHolder() {
            // The header title views exist only in order-center mode. In the other modes
            // headerLayout and headerText stay null.
            if (enterFromFlag == 0 && headerView != null) {
                headerLayout = (RelativeLayout) headerView.findViewById(R.id.layout_myebuy_floor_order);
                headerText = (TextView) headerView.findViewById(R.id.view_myebuy_floor_order);
            }
            contentLayout = (LinearLayout) findViewById(R.id.linear_order_content);
            allTipView = findViewById(R.id.view_all_tip);
            allTipLayout = (RelativeLayout) findViewById(R.id.relative_all_tip);
            waitPayTipView = findViewById(R.id.view_wait_pay_tip);
            waitPayTipLayout = (RelativeLayout) findViewById(R.id.relative_wait_pay_tip);
            waitReceiveTipView = findViewById(R.id.view_wait_receive_tip);
            waitReceiveTipLayout = (RelativeLayout) findViewById(R.id.relative_wait_receive_tip);
            finishedTipView = findViewById(R.id.view_finished_tip);
            finishedTipLayout = (RelativeLayout) findViewById(R.id.relative_finished_tip);
            waitEvaTipView = findViewById(R.id.view_wait_eva_tip);
            waitEvaTipLayout = (RelativeLayout) findViewById(R.id.relative_wait_eva_tip);

            topButtonLayout = (LinearLayout) findViewById(R.id.linear_top_btn);
            listView = (PullUploadListViewOrder) findViewById(R.id.list_order);

            mergePayVisibleView = findViewById(R.id.view_meger_pay_visible);
            mergePayText = (TextView) findViewById(R.id.text_order_meger_pay);
            mergePayLayout = (LinearLayout) findViewById(R.id.linear_order_meger_pay);

            emptyLayout = (LinearLayout) findViewById(R.id.linear_order_list_empty);
            // setOverScrollMode exists from API level 9, which is what SDK_INT > 8 selects. This
            // turns off the edge glow and bounce of the inner list.
            if (Build.VERSION.SDK_INT > 8) {
                listView.getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
            // Pull-up loading starts disabled on the list.
            listView.setUpLoadingEnable(false);
        }
    }

    /**
     * The adapter calls this with the tapped row's order, vendor package and button model.
     * initAdapter supplies the implementation, which logs the button text and passes the call to
     * handleCommBtnClick.
     */
    public interface OnCommBtnClickListener {
        void onCommBtnClick(VendorOrder backOrderList, StoreOrderVendorDetail packageOrder, CommBtnModel commBtnModel);
    }

    /**
     * Reached through the adapter's empty-listener state 2. It does nothing before an adapter
     * exists. Otherwise it redraws the rows and then restyles the merge-pay bar from the adapter's
     * current merge ids.
     */
    private void refreshOrderList() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        updateMergePayButton();
    }

    /**
     * 根据orderType， 来更新tab上的锚子
     */
    private void updateTabs() {

        // All five markers are hidden first, so at most one is visible afterwards. A value that
        // matches no case leaves every marker hidden.
        views.allTipView.setVisibility(View.GONE);
        views.waitPayTipView.setVisibility(View.GONE);
        views.waitReceiveTipView.setVisibility(View.GONE);
        views.finishedTipView.setVisibility(View.GONE);
        views.waitEvaTipView.setVisibility(View.GONE);
        switch (orderType) {
            case "all":
                views.allTipView.setVisibility(View.VISIBLE);
                break;
            case "waitPay":
                views.waitPayTipView.setVisibility(View.VISIBLE);
                break;
            case "waitReceive":
                views.waitReceiveTipView.setVisibility(View.VISIBLE);
                break;
            case "success":
                views.finishedTipView.setVisibility(View.VISIBLE);
                break;
            case "eva":
                views.waitEvaTipView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Relies on currentPackage and currentOrder having been set by handleCommBtnClick. The click
     * event differs when the page was entered from the wait-receive shortcut (flag 2).
     */
    private void gotoLogistics() {
        // 物流跟踪
        if (2 == enterFromFlag) {
            StatisticsTools.setClickEvent("1220501");
        } else {
            StatisticsTools.setClickEvent("1220302");
        }

        // The logistics screen receives the vendor code under "supplierCode" and the order id
        // under "orderId".
        Intent intent = new Intent();
        intent.putExtra("supplierCode", currentPackage.getVendorCode());
        intent.putExtra("orderId", currentOrder.getOrderId());
        intent.setClass(this, LogisticsDetailActivity.class);
        startActivity(intent);
    }

    /**
     * The confirm button sends a CancelOrderTask only when the current order id is non-empty. With
     * an empty id, confirming does nothing. The reply is handled in onCancelOrderResult.
     */
    private void showCancelOrderDialog() {
        View.OnClickListener oks = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!TextUtils.isEmpty(currentOrder.getOrderId())) {
                    CancelOrderTask task = new CancelOrderTask();
                    task.setMonitorInfo(StatisticsTracker.Module.ORDER, "com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListNewActivity",
                            "ofs-hkddlbqx-20102", "系统错误或网络异常");
                    task.setOrderId(currentOrder.getOrderId());
                    task.setId(REQUEST_CANCEL_ORDER);
                    executeNetTask(task);
                }
            }
        };

        View.OnClickListener cancels = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        };
        // The title is passed as an empty string here, while the delete dialog passes null.
        PriceFormatter.showDialog(this, "", getString(R.string.order_list_cancle_order_toast), getString(R.string.pub_cancel), cancels,
                getString(R.string.pub_confirm), oks);
    }

    /**
     * Confirming logs a click and sends a DeleteOrderTask for the current order with the extra
     * argument "1". onDeleteOrderResult then splits the reply on "_".
     */
    private void showDeleteOrderDialog() {
        View.OnClickListener oks = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                StatisticsTools.setClickEvent("1220307");

                DeleteOrderTask task = new DeleteOrderTask();
                task.setMonitorInfo(StatisticsTracker.Module.ORDER, "com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListNewActivity",
                        "ofs-hkddsc-20104", "系统错误或网络异常");
                task.setId(REQUEST_DELETE_ORDER);
                task.setOrderInfo(currentOrder.getOrderId(), "1");
                executeNetTask(task);
            }
        };
        View.OnClickListener cancels = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        };
        PriceFormatter.showDialog(this, null, getResources().getString(R.string.order_delete_ensure),
                getResources().getString(R.string.pub_cancel), cancels, getResources()
                        .getString(R.string.pub_confirm), oks);
    }

    /**
     * Gathers every line item of the current order across all its vendor packages, found through
     * getOrderPackages. It makes one CartItem of vendor code and part number per line, in order,
     * without merging repeats.
     */
    private void addAllToShopCart() {
        List<CartItem> items = new ArrayList<CartItem>();
        List<StoreOrderVendorDetail> orderVendorPacks = getOrderPackages();
        for (StoreOrderVendorDetail packageOrder : orderVendorPacks) {
            List<OrderReturnItem> productItems = packageOrder.getItemList();
            for (OrderReturnItem returnItem : productItems) {
                OrderItemFlags orderItemFlag = returnItem.getItemFlag();
                // An item whose giftFlag is "1" is skipped. An item with no flags object counts as
                // a normal product and is added.
                if (orderItemFlag != null) {
                    if ("1".equals(orderItemFlag.getGiftFlag())) {
                        continue;
                    }
                }
                String vendorCode = packageOrder.getVendorCode();
                String itemCode = returnItem.getPartNumber();
                items.add(new CartItem(vendorCode, itemCode));

            }
        }
        // The cart service is looked up by the name "shop_cart". When it is missing, or no items
        // were collected, no add request is sent, but the statistics loop below still runs over
        // whatever items were gathered.
        CartService cartService = (CartService) getService("shop_cart");
        if (null != cartService && !items.isEmpty()) {
            cartService.addItemsToCart(this, items, new CartService.CartAddCallback() {
                @Override
                public void onResult(CartResponse cartResponse) {
                    // Only a successful add shows the go-to-cart dialog. A failed response shows
                    // nothing here.
                    if (cartResponse.isSuccessful()) {
                        PriceFormatter.showDialog(OrderListNewActivity.this, null,
                                OrderListNewActivity.this.getString(R.string.add_shopcart_success_to_pay),
                                OrderListNewActivity.this.getString(R.string.pub_cancel),
                                null, OrderListNewActivity.this.getString(R.string.go_buy_car), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        ActivityNavigator navigator = new ActivityNavigator(OrderListNewActivity.this);
                                        navigator.openShopcart();
                                    }
                                });
                    }
                }
            });
        }

        // Sends one recommendation event per collected item. For vendor V1 and part P9 the value
        // is "order_orderbuy_1-1_p_V1_P9".
        for (CartItem item : items) {
            String pid = item.getItemNo(); //产品id
            String shopCode = item.getShopCode(); //产品供应商id
            // An empty shop code is replaced by the fixed code shown, so the event string always
            // keeps six "_"-separated parts.
            if (TextUtils.isEmpty(shopCode)) {
                shopCode = "0000000000";
            }
            StringBuffer recvalue = new StringBuffer();
            recvalue.append("order").append("_"); // (模块名称)
            recvalue.append("orderbuy").append("_");// 页面名称
            recvalue.append("1-1").append("_");// 位置
            recvalue.append("p").append("_"); // 推荐产品
            recvalue.append(shopCode).append("_").append(pid);// 供应商code+产品id
            StatisticsTools.customEvent("recommendation_trade", "recvalue", recvalue.toString());
        }
    }

    /**
     * orderType is set to "all" here, and onCreate may then override it from enterFromFlag.
     * searchKey stays null unless the page is opened with a "search_key" extra.
     */
    private void initIntentParams() {
        orderType = "all";
        enterFromFlag = getIntent().getIntExtra("enter_from_flag", 0);
        searchKey = getIntent().getStringExtra("search_key");

        fromFlag = getIntent().getStringExtra("fromFlag");
    }

    /**
     * The page number comes from the adapter, or is 1 when no adapter exists yet, and is sent as a
     * string, for example page 3 as "3". The adapter asks for this through its empty-listener
     * state 1, and the reply is handled in handleOrderListResult.
     */
    private void loadOrderList() {
        int currentPage = 1;
        if (adapter != null) {
            currentPage = adapter.getCurrentPage();
        }
        OrderListByStatusTask task = new OrderListByStatusTask();
        task.setMonitorInfo(StatisticsTracker.Module.ORDER, "com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListNewActivity",
                "ofs-hkddlbcx-20100", "订单列表数据加载异常");
        task.setQueryParams(orderType, searchKey, "" + currentPage);
        task.setLoadingType(1);
        task.setId(REQUEST_ORDER_LIST);
        executeNetTask(task);
    }

    /**
     * One order can occupy several adapter rows. The method collects the vendor packages of every
     * row whose order id equals the current order's id. It stops at the matching row marked
     * isLastVendor, so for rows A(v1), A(v2, last), B it returns the packages of both A rows. It
     * returns an empty list when the adapter has no orders. currentOrder and its id must be
     * non-null.
     */
    private List<StoreOrderVendorDetail> getOrderPackages() {
        List<StoreOrderVendorDetail> orderVendorPacks = new ArrayList<>();
        if (null == adapter || null == adapter.getOrders() || adapter.getOrders().isEmpty()) {
            return orderVendorPacks;
        }
        for (VendorOrder backOrderList : adapter.getOrders()) {
            if (currentOrder.getOrderId().equals(backOrderList.getOrderId())) {
                orderVendorPacks.addAll(backOrderList.getVendors());
                if (backOrderList.isLastVendor()) {
                    return orderVendorPacks;
                }
            }
        }
        return orderVendorPacks;
    }

    /**
     * Each call builds a brand-new adapter, so switching tabs or reloading always starts again
     * from page 1. The button and empty listeners are attached before the adapter is given to the
     * list.
     */
    private void initAdapter() {
        adapter = null;
        adapter = new ShopListAdapter(this);
        adapter.setItemBtnListener(new OrderListNewActivity.OnCommBtnClickListener() {
            @Override
            public void onCommBtnClick(VendorOrder backOrderList, StoreOrderVendorDetail packageOrder, CommBtnModel commBtnModel) {
                SuningLog.e(TAG, "commBtnModel =" + commBtnModel.getText());
                handleCommBtnClick(backOrderList, packageOrder, commBtnModel);
            }
        });
        adapter.setEmptyListener(new ShopListAdapter.OnEmptyListener() {
            @Override
            public void onStateChanged(int state) {
                // State 1 requests the next page, state 2 redraws, and state 3 shows the empty
                // view. Any other state value is ignored.
                switch (state) {
                    case 1:
                        loadOrderList();
                        break;
                    case 2:
                        refreshOrderList();
                        break;
                    case 3:
                        showEmptyView(0);
                        break;
                }
            }
        });
        views.listView.setAdapter(adapter);
    }

    /**
     * Builds the adapter only when logged in; after a login attempt the result code is not read,
     * and the adapter is built only if the user is now logged in.
     */
    private void checkLoginAndLoad() {
        if (getUserService().isLogin()) {
            initAdapter();
        } else {
            gotoLogin(new LoginListener() {
                @Override
                public void onLoginResult(int result) {
                    if (getUserService().isLogin()) {
                        initAdapter();
                    }
                }
            });
        }
    }

    /**
     * The four status tabs and the merge-pay text share this activity's onClick. The view holder
     * must exist before any listener or visibility call below.
     */
    private void initViews() {
        views = new OrderListViewHolder();
        views.allTipLayout.setOnClickListener(this);
        views.waitPayTipLayout.setOnClickListener(this);
        views.waitReceiveTipLayout.setOnClickListener(this);
        views.finishedTipLayout.setOnClickListener(this);

        // The empty view and the merge-pay bar start hidden. The first list result decides whether
        // either of them appears.
        views.emptyLayout.setVisibility(View.GONE);
        views.mergePayVisibleView.setVisibility(View.GONE);
        views.mergePayLayout.setVisibility(View.GONE);
        views.mergePayText.setOnClickListener(this);

        // Flags 1, 2 and 3 hide the status tabs. Flag 0, or any other value, shows them and syncs
        // the list and the tab marker with orderType.
        if (enterFromFlag == 1 || enterFromFlag == 2 || enterFromFlag == 3) {//从待付款、待收货、搜索进入时隐藏顶部标签
            if (views.topButtonLayout.getVisibility() == View.VISIBLE) {
                views.topButtonLayout.setVisibility(View.GONE);
            }
        } else {//显示顶部标签
            if (views.topButtonLayout.getVisibility() == View.GONE) {
                views.topButtonLayout.setVisibility(View.VISIBLE);
            }
            updateListVisibility();
        }
        // Loading starts last, once all views and tab states are in place.
        checkLoginAndLoad();
    }

    /**
     * Runs before each tab reload so that an empty view left from the previous status does not
     * cover the new list. It then moves the tab marker to orderType.
     */
    private void updateListVisibility() {
        if (views.emptyLayout != null) {
            if (views.emptyLayout.getVisibility() == View.VISIBLE) {
                views.emptyLayout.setVisibility(View.GONE);
            }
        }

        if (views.listView != null) {
            if (views.listView.getVisibility() == View.GONE) {
                views.listView.setVisibility(View.VISIBLE);
            }
        }
        updateTabs();
    }

    // 跳支付页面
    private void gotoPay() {
        //点击待付款时候
        if ("waitPay".equals(orderType)) {
            StatisticsTools.setClickEvent("1220401");
        } else if ("all".equals(orderType)) {
            //全部订单中点击去支付时候
            StatisticsTools.setClickEvent("1220301");
        }

        // gotoPay relies on currentOrder having been set by a row button click.
        StatisticsTools.order(currentOrder.getOrderId(), currentOrder.getVendorNames());
        // Two requests are built. A paySwitch of exactly "1" selects the MPAY request, and any
        // other value, null included, keeps the ASIA_PAY one.
        PayRequest requestOld = new PayRequest(currentOrder.getOrderId(), currentOrder.getOrderAmt(),
                PayRequest.PayPageType.ORDER, PayChannel.ASIA_PAY);
        PayRequest request = TextUtils.equals("1", currentOrder.getPaySwitch())
                ? new PayRequest(currentOrder.getOrderId(), currentOrder.getOrderAmt(),
                PayRequest.PayPageType.ORDER, PayChannel.MPAY) : requestOld; // 是否使用新支付的开关
        // A new PayManager is created on each call. Its outcome arrives through the shared
        // payListener.
        PayManager payManager = new PayManager(this, request);
        payManager.setPayListener(payListener);
        payManager.pay();
    }

    /**
     * The bar is always shown by this method. It looks enabled and accepts clicks only when the
     * adapter holds at least one merge id; otherwise it is greyed out and not clickable. The
     * adapter must be non-null.
     */
    private void updateMergePayButton() {
        views.mergePayLayout.setVisibility(View.VISIBLE);
        views.mergePayVisibleView.setVisibility(View.VISIBLE);
        if (adapter.getMergeIds() != null && adapter.getMergeIds().size() > 0) {
            views.mergePayText.setBackgroundColor(getResources().getColor(R.color.search_color_four));
            views.mergePayText.setTextColor(getResources().getColor(R.color.white));
            views.mergePayText.setClickable(true);
        } else {
            views.mergePayText.setBackgroundColor(getResources().getColor(R.color.pub_color_twelev));
            views.mergePayText.setTextColor(getResources().getColor(R.color.pub_color_eighteen));
            views.mergePayText.setClickable(false);
        }
    }

    /**
     * 大数据统计相关内容
     */
    @Override
    public StatisticsData getPageStatisticsData() {
        // The names are chosen in a fixed order: the search entry (flag 3) wins, then other
        // orders, then the status. orderType "success" maps to -1 and matches no case, so it keeps
        // the defaults set above: the all-order page name with the search-result reference.
        StatisticsData data = super.getPageStatisticsData();
        String pgcate = this.getString(R.string.page_all_order_old);
        String ref = this.getString(R.string.page_search_result_point);
        //从搜索进入
        if (3 == enterFromFlag) {
            pgcate = this.getString(R.string.order_list_search_statistic);
            ref = this.getString(R.string.page_search_result_point);
            //从其它订单进入
        } else if (isOtherOrder) {
            pgcate = this.getString(R.string.page_other_order_old);
            ref = this.getString(R.string.page_other_order_point);
        } else {
            int orderType = -1;
            switch (this.orderType) {
                case "all":
                    orderType = 0;
                    break;
                case "waitPay":
                    orderType = 1;
                    break;
                case "waitReceive":
                    orderType = 2;
                    break;
                case "eva":
                    orderType = 3;
                    break;
            }
            switch (orderType) {
                case 0:
                    pgcate = this.getString(R.string.page_all_order_old);
                    ref = this.getString(R.string.page_all_order_point);
                    break;
                case 1:
                    pgcate = this.getString(R.string.page_pay_order_old);
                    ref = this.getString(R.string.page_wait_pay_point);
                    break;
                case 2:
                    pgcate = this.getString(R.string.page_receive_order_old);
                    ref = this.getString(R.string.page_wait_get_point);
                    break;
                case 3:
                    pgcate = this.getString(R.string.page_eva_order_old);
                    ref = this.getString(R.string.page_wait_eva_point);
                    break;
            }
        }
        data.setPageName(pgcate);
        // Layer 1 and layer 3 are fixed values. Only the page name and layer 4 change with the
        // entry and status.
        data.setLayer1("10009");
        data.setLayer3(this.getString(R.string.layer3_null_null));
        data.setLayer4(ref);
        return data;
    }

    @Override
    public String getStatisticsTitle() {

        // Follows the same order as getPageStatisticsData. A "success" status again keeps the
        // all-order name.
        String partName = this.getString(R.string.page_all_order_old);
        if (3 == enterFromFlag) {
            partName = this.getString(R.string.order_list_search_statistic);
        } else if (isOtherOrder) {
            partName = this.getString(R.string.page_other_order_old);
        } else {
            int orderType = -1;
            switch (this.orderType) {
                case "all":
                    orderType = 0;
                    break;
                case "waitPay":
                    orderType = 1;
                    break;
                case "waitReceive":
                    orderType = 2;
                    break;
                case "eva":
                    orderType = 3;
                    break;
            }

            switch (orderType) {
                case 0:
                    partName = this.getString(R.string.page_all_order_old);
                    break;
                case 1:
                    partName = this.getString(R.string.page_pay_order_old);
                    break;
                case 2:
                    partName = this.getString(R.string.page_receive_order_old);
                    break;
                case 3:
                    partName = this.getString(R.string.page_eva_order_old);
                    break;
            }
        }
        return partName;
    }

    /**
     * The dialog has only a confirm button. Confirming resets the status to "all" only when the
     * page was opened from the order center (flag 0), so the fixed-status pages keep their status,
     * and then it reloads.
     */
    public void showCancelSuccessDialog() {

        View.OnClickListener oks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enterFromFlag == 0) {
                    orderType = "all";
                }
                updateListVisibility();
                checkLoginAndLoad();
            }
        };
        PriceFormatter.showDialog(this, null, getString(R.string.order_cancel_successed), null, null, StringFormatUtil.getString(R.string.pub_confirm), oks);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SuningLog.e(TAG, "onActivityResult  requestCode = " + requestCode + " resultCode = " + resultCode);
        // Results that are not OK are ignored. For the detail code, a missing "hasPaidFlag" extra
        // does nothing, "1" opens the Cart4Activity screen for the current order, and any other
        // value starts payment. An OK result is expected to carry a non-null data intent.
        if (REQUEST_CODE_DETAIL == requestCode && Activity.RESULT_OK == resultCode) {
            if (data.hasExtra("hasPaidFlag")) {
                if ("1".equals(data.getStringExtra("hasPaidFlag"))) {
                    Intent intent = new Intent(this, Cart4Activity.class);
                    intent.putExtra("pay_orderId", currentOrder.getOrderId());
                    startActivity(intent);
                } else {
                    gotoPay();
                }
            }
        } else if (REQUEST_CODE_CONFIRM == requestCode && Activity.RESULT_OK == resultCode) {
            checkLoginAndLoad();
        } else if (REQUEST_CODE_EVALUATE == requestCode && Activity.RESULT_OK == resultCode) {
            checkLoginAndLoad();
        }
    }

    @Override
    protected boolean onBackKeyPressed() {
        // Any non-null fromFlag, an empty string included, sends the user to main tab 3 and
        // consumes the key. Returning false leaves back handling to the base class.
        if (fromFlag != null) {
            new ActivityNavigator(this).gotoMainTab3();
            return true;
        }
        return false;
    }

    /**
     * 顶部标签状态： 点击响应
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each tab sets its status, logs a click, shows the list and rebuilds the adapter, which
        // restarts from page 1 with the new status.
        switch (v.getId()) {
            case R.id.relative_all_tip:
                orderType = "all";
                StatisticsTools.setClickEvent("1221505");
                updateListVisibility();
                checkLoginAndLoad();
                break;
            case R.id.relative_finished_tip:
                StatisticsTools.setClickEvent("778003001");
                orderType = "success";
                updateListVisibility();
                checkLoginAndLoad();
                break;
            case R.id.relative_wait_pay_tip:
                orderType = "waitPay";
                StatisticsTools.setClickEvent("1221503");
                updateListVisibility();
                checkLoginAndLoad();
                break;
            case R.id.relative_wait_receive_tip:
                orderType = "waitReceive";
                StatisticsTools.setClickEvent("1221502");
                updateListVisibility();
                checkLoginAndLoad();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initIntentParams runs before the header-title branch because that branch reads
        // enterFromFlag. Flag 3 keeps status "all", and the search key then does the filtering.
        // initViews comes last, after orderType is settled, because it starts the load.
        super.onCreate(savedInstanceState);
        isOtherOrder = false;
        initIntentParams();
        setContentView(R.layout.activity_order_list_new, true);
        if (enterFromFlag == 1) {
            setHeaderTitle(R.string.wait_for_pay);//待付款
            orderType = "waitPay";
        } else if (enterFromFlag == 2) {
            setHeaderTitle(R.string.wait_for_receipt);//待收货
            orderType = "waitReceive";
        } else if (enterFromFlag == 3) {
            setHeaderTitle(getResources().getString(R.string.act_myebuy_order_search_result));//搜索结果
        }
        initViews();
    }


    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        // Only the order center gets the search icon and the custom title view, and headerView is
        // assigned only here.
        if (enterFromFlag == 0) {
            builder.addIconAction(R.drawable.icon_search_home,
                    searchClickListener);

            super.onCreateHeader(builder);
            headerView = LayoutInflater.from(this).inflate(R.layout.view_order_list_activity_header, null);
            builder.setTitleView(headerView);
        } else {
            super.onCreateHeader(builder);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // Results that arrive after the activity has started finishing are dropped, so no handler
        // touches views that are being torn down.
        if (isFinishing()) {
            return;
        }
        switch (task.getId()) {
            case REQUEST_ORDER_LIST:
                handleOrderListResult(result);
                break;
            case REQUEST_PACKAGE_INFO:
                onPackageListResult(task, result);
                break;
            // C-shop confirmation and plain receipt confirmation share one handler.
            case REQUEST_CONFIRM_CSHOP_ORDER:
            case REQUEST_CONFIRM_RECEIPT:
                onConfirmReceiptResult(result);
                break;
            case REQUEST_DELETE_ORDER:
                onDeleteOrderResult((BasicNetResult) result);
                break;
            case REQUEST_CANCEL_ORDER:
                onCancelOrderResult((BasicNetResult) result);
                break;
            case REQUEST_QUERY_ONLINE_COUPON:
                onCouponListResult(result);
                break;
            case REQUEST_ALERDY_BUY__GOODS_LIST:
                onEvaluateResult(result);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SuningLog.e(TAG, "onNewIntent");
        // fromFlag is overwritten, and becomes null when the new intent lacks the extra.
        // enter_from_flag and search_key are not read again. When updateAgain is true, the current
        // status is redrawn and reloaded.
        fromFlag = intent.getStringExtra("fromFlag");
        boolean updateAgain = intent.getBooleanExtra("updateAgain", false);
        if (updateAgain) {
            updateTabs();
            checkLoginAndLoad();
        }
    }

    /**
     * 订单列表Empty view显示
     */
    private void showEmptyView(int totalCount) {
        // A fresh empty layout is inflated on each call. removeAllViews keeps repeated calls from
        // stacking copies. The merge-pay bar and the list are hidden.
        views.mergePayLayout.setVisibility(View.GONE);
        views.mergePayVisibleView.setVisibility(View.GONE);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.activity_empty_order_list_layout, null);
        views.listView.setVisibility(View.GONE);
        views.emptyLayout.setVisibility(View.VISIBLE);
        views.emptyLayout.removeAllViews();
        // The hint follows orderType. Any value outside the five statuses gives an empty hint.
        String hint = "all".equals(orderType) ? getResources().getString(R.string.order_empty_wait_all)
                : "waitPay".equals(orderType) ? getResources().getString(R.string.order_empty_wait_pay)
                : "success".equals(orderType) ? getResources().getString(R.string.order_empty_finish)
                : "waitReceive".equals(orderType) ? getResources().getString(R.string.order_empty_wait_rep)
                : "eva".equals(orderType) ? getResources().getString(R.string.order_empty_wait_eva) : "";
        TextView hintText = (TextView) emptyView.findViewById(R.id.empty_hint_text);
        TextView gotoHintText = (TextView) emptyView.findViewById(R.id.empty_hint_goto_hint);
        TextView gotoHomeButton = (TextView) emptyView.findViewById(R.id.empty_hint_goto_hint_btn);
        hintText.setText(hint);
        gotoHintText.setVisibility(View.GONE);
        gotoHomeButton.setText(getResources().getText(R.string.act_order_empty_to_home));
        gotoHomeButton.setVisibility(View.VISIBLE);
        gotoHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event is sent only for the all, waitPay and waitReceive statuses.
                // Every status navigates to main tab 0.
                if ("all".equals(orderType)) {
                    StatisticsTools.setClickEvent("1220314");
                } else if ("waitPay".equals(orderType)) {
                    StatisticsTools.setClickEvent("1220408");
                } else if ("waitReceive".equals(orderType)) {
                    StatisticsTools.setClickEvent("1220506");
                }
                new ActivityNavigator(OrderListNewActivity.this).gotoMainTab0();
            }
        });
        views.emptyLayout.addView(emptyView);
    }

    /**
     * A result that arrives while no adapter exists triggers a rebuild instead of being applied.
     */
    private void handleOrderListResult(SuningNetResult result) {
        if (adapter == null) {
            checkLoginAndLoad();
            return;
        }
        if (result.isSuccess()) {
            OrderListResult data = (OrderListResult) result.getData();
            data.getRecommendUrl();
            // isEmpty on the result shows the empty view and skips all paging work.
            if (data.isEmpty()) {
                showEmptyView(0);
            } else {
                if (data.getOrders() != null && data.getOrders().size() > 0) {
                    // Merge pay is enabled only when the server flag is "1" and the new and
                    // already-loaded rows together hold at least two different order ids.
                    // Otherwise the bar is hidden.
                    if ("1".equals(data.getMergePayFlag())) {//开关打开
                        if (hasMultipleSuppliers(data.getOrders())) {//有多个不同订单
                            adapter.setMergeEnabled(true);
                            updateMergePayButton();
                        } else {
                            adapter.setMergeEnabled(false);
                            views.mergePayLayout.setVisibility(View.GONE);
                            views.mergePayVisibleView.setVisibility(View.GONE);
                        }
                    } else {
                        adapter.setMergeEnabled(false);
                        views.mergePayLayout.setVisibility(View.GONE);
                        views.mergePayVisibleView.setVisibility(View.GONE);
                    }
                    // The total page count is parsed as an int, so a non-numeric value throws
                    // NumberFormatException here.
                    adapter.setMaxCount(Integer.parseInt(data.getTotalPage()));
                    adapter.onDataLoaded(true, data.getOrders());
                } else if ((data.getOrders() == null || data.getOrders().size() == 0) && adapter.getCurrentPage() == Integer.parseInt(data.getTotalPage())) {
                    adapter.hideFooter();
                } else {
                    adapter.onDataLoaded(false, null);
                }
            }
        } else {
            // A failed request is reported to the adapter as a failed load, with no data.
            adapter.onDataLoaded(false, null);
        }
    }

    private void routeToPage(String url) {
        ActivityNavigator navigator = new ActivityNavigator(this);
        navigator.openWebView(url);
    }

    /**
     * Empty or null messages are skipped, so no blank toast appears.
     */
    private void showToast(String str) {
        if (!TextUtils.isEmpty(str)) {
            displayToast(str);
        }

    }

    /**
     * 判断已加载和新加载的订单中是否有不同的订单号
     * @param list
     * @return
     */
    public boolean hasMultipleSuppliers(List<VendorOrder> list) {
        List<VendorOrder> orders = new ArrayList<VendorOrder>();
        orders.addAll(list);
        if (adapter.getOrders() != null && !adapter.getOrders().isEmpty()) {
            orders.addAll(adapter.getOrders());
        }
        if (orders.size() > 1) {
            String orderID = null;
            for (VendorOrder backOrderList : orders) {
                if (TextUtils.isEmpty(orderID)) {
                    orderID = backOrderList.getOrderId();
                } else {
                    if (!orderID.equals(backOrderList.getOrderId())) {
                        return true;
                    }
                    continue;
                }
            }
        }
        return false;
    }

    /**
     * 处理按钮的点击事件
     *
     * @param backOrderList
     * @param packageOrder
     * @param commBtnModel
     */
    private void handleCommBtnClick(VendorOrder backOrderList, StoreOrderVendorDetail packageOrder, CommBtnModel commBtnModel) {
        currentOrder = backOrderList;
        currentPackage = packageOrder;
        currentBtnModel = commBtnModel;

        int btnType = PriceFormatter.toInt(commBtnModel.getType());
        switch (btnType) {
            case 1:
            case 2:
            case 3:
            case 4:
                gotoPayWithCheck(backOrderList, packageOrder, btnType);
                break;
            case 6:
            case 7:
                requestPackageInfo(btnType);
                break;
            case 10://查看物流
                StatisticsTools.setClickEvent("1220909");
                gotoLogistics();
                break;
            case 17://删除订单
                showDeleteOrderDialog();
                break;
            case 20://加入购物车
                StatisticsTools.setClickEvent("1220908");
                addAllToShopCart();
                break;
            case 12:
                routeToPage(currentBtnModel.getUrl());
                break;
            case 13://取消订单
                StatisticsTools.setClickEvent("1220407");
                showCancelOrderDialog();
                break;
            default:
                break;
        }
    }

    private void requestPackageInfo(int btnType) {
        if (6 == btnType) {
            if (2 == enterFromFlag) {
                StatisticsTools.setClickEvent("1220601");
            } else {
                StatisticsTools.setClickEvent("1220304");
            }
        } else {
            if (2 == enterFromFlag) {
                StatisticsTools.setClickEvent("1220601");
            } else {
                StatisticsTools.setClickEvent("1220304");
            }
        }

        // Asks for the package details of the current order and vendor. The button type is stored
        // as the task tag so that onPackageListResult can tell a type 6 request from a type 7 one.
        OrderReceiptTask task = new OrderReceiptTask();
        task.setMonitorInfo(StatisticsTracker.Module.ORDER, "com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListNewActivity",
                "ofs-hkqrshzjycx-20106", "系统错误或网络异常");
        task.setQueryParams(currentOrder.getOrderId(), currentPackage.getVendorCode());
        task.setTag(btnType);
        task.setId(REQUEST_PACKAGE_INFO);
        task.setLoadingType(1);
        executeNetTask(task);
    }

    /**
     * 跳支付页面
     *
     * @param backOrderList
     * @param packageOrder
     * @param btnType
     */
    private void gotoPayWithCheck(VendorOrder backOrderList, StoreOrderVendorDetail packageOrder, int btnType) {
        // The order and type arguments are not read. When the network is off, the user gets a
        // toast and no pay request is made.
        if (isNetworkAvailable()) {
            gotoPay();
        } else {
            displayToast(R.string.network_withoutnet);
        }
    }

    /**
     * 支付查询是否有优惠券
     *
     * @param result
     */
    public void onCouponListResult(SuningNetResult result) {
        // On success, opens the coupon list for the current order and vendor under
        // REQUEST_CODE_DETAIL. An empty vendor code is replaced by the fixed code. On failure,
        // goes straight to payment.
        if (result.isSuccess()) {
            String code = currentPackage.getVendorCode();
            String vendorCode = TextUtils.isEmpty(code) ? "0000000000" : code;
            Intent intent = new Intent(this, BalanceCouponListActivity.class);
            intent.putExtra("orderId", currentOrder.getOrderId());
            intent.putExtra("vendorCode", vendorCode);
            startActivityForResult(intent, REQUEST_CODE_DETAIL);
        } else {
            gotoPay();
        }
    }

    /**
     * 确认收货请求返回
     *
     * @param result
     */
    private void onConfirmReceiptResult(SuningNetResult result) {
        // A success shows the result dialog without an evaluate button. Error code 3 reloads
        // through the login check. A data type of -1 carries a string code, where "2" gives the
        // already-confirmed text and any other value gives the failure text. Every dialog shown
        // reloads the list when confirmed.
        if (result.isSuccess()) {
            showResultDialog(StringFormatUtil.getString(R.string.act_myebuy_order_confirm_recept_success), false);
        } else if (3 == result.getErrorCode()) {
            checkLoginAndLoad();
        } else if (-1 == result.getDataType()) {
            String resultCode = (String) result.getData();
            if ("1".equals(resultCode)) {
                showResultDialog(StringFormatUtil.getString(R.string.act_myebuy_order_confirm_recept_failure), false);
            } else if ("2".equals(resultCode)) {
                showResultDialog(StringFormatUtil.getString(R.string.act_myebuy_order_confirmed_already), false);
            } else {
                showResultDialog(getResources().getString(R.string.act_myebuy_order_confirm_recept_failure), false);
            }
        } else {
            String err = getResources().getString(R.string.act_myebuy_order_confirm_recept_failure);
            showResultDialog(err, false);
        }
    }

    // 获取评价信息后跳转追加评价页
    private void onEvaluateResult(SuningNetResult result) {
        // On success, passes the evaluation info to the additional evaluation screen and waits for
        // REQUEST_CODE_EVALUATE. Otherwise it shows a toast.
        if (result.isSuccess()) {
            EvaluateInfo mEvaluateInfo = (EvaluateInfo) result.getData();
            Intent intent = new Intent();
            intent.putExtra("mEvaluateInfo", mEvaluateInfo);
            intent.setClass(this, AdditionalEvaluateNewActivity.class);
            startActivityForResult(intent, REQUEST_CODE_EVALUATE);
        } else {
            displayToast(R.string.cannot_get_one_eva_content);
        }
    }

    /**
     * 处理确认收货前查询的包裹信息回调
     *
     * @param result
     */
    private void onPackageListResult(SuningJsonTask task, SuningNetResult result) {
        // The tag holds the button type (6 or 7) that requestPackageInfo stored. A retCode of "0"
        // means usable data; any other value toasts the server message. Each delivery package
        // becomes a MyOrderPackage with its items copied field by field, and buildItemIds runs
        // after the product list is set.
        if (result.isSuccess()) {
            int type = (Integer) task.getTag();
            SuningLog.e(TAG, "disposeOrderConfirmCshopResult type =" + type);
            LogisticDetail response = (LogisticDetail) result.getData();
            if ("0".equals(response.getRetCode())) {
                if (response.getPackages() != null && response.getPackages().size() > 0) {
                    List<MyOrderPackage> myOrderPackagelist = new ArrayList<>();
                    for (DeliveryPackage pack : response.getPackages()) {
                        MyOrderPackage myPack = new MyOrderPackage();
                        myPack.setOrderId(response.getOrderId());
                        myPack.setSupplierCode(response.getVendorCode());
                        myPack.setConfirmFlag("true");
                        List<DeliveryItem> itemList = pack.getItems();
                        if (itemList != null && itemList.size() > 0) {
                            List<MyProductOrderDetail> myProductOrderDetailList = new ArrayList<>();
                            for (DeliveryItem item : itemList) {
                                MyProductOrderDetail m = new MyProductOrderDetail();
                                m.setProductCode(item.getPartNumber());
                                m.setItemId(item.getItemId());
                                m.setProductName(item.getProductName());
                                m.setPrice(item.getPrice());
                                m.setQuantityInt(item.getQty());
                                m.setItemTaxAmount(item.getTax());
                                m.setOmsOrderItemId(item.getOmsItemId());
                                m.setSupplierCode(item.getSupplierCode());
                                m.setItemType(item.getItemType());
                                myProductOrderDetailList.add(m);
                            }
                            myPack.setProductList(myProductOrderDetailList);
                            myPack.buildItemIds();
                        }
                        myOrderPackagelist.add(myPack);
                    }
                    // With exactly one package, only type 6 acts. It opens the confirm dialog when
                    // the package supplier equals the current package's vendor code (after the
                    // empty-code replacement) and item ids exist. A type 7 request with one
                    // package does nothing. An empty package list also does nothing.
                    if (myOrderPackagelist.size() == 1) {
                        Map<String, String> params = new HashMap<>();
                        MyOrderPackage myOrderPackage = myOrderPackagelist.get(0);
                        if (6 == type) {
                            String code = currentPackage.getVendorCode();
                            String vendorCode = TextUtils.isEmpty(code) ? "0000000000" : code;
                            if (vendorCode.equals(myOrderPackage.getSupplierCode()) && !TextUtils.isEmpty(myOrderPackage.getItemIds())) {
                                params.put("orderId", myOrderPackage.getOrderId());
                                params.put("itemIds", myOrderPackage.getItemIds());
                                params.put("supplierCode", myOrderPackage.getSupplierCode());
                                showConfirmReceiptDialog(params);
                            }
                        }
                    } else {
                        Intent intent = new Intent();
                        // The cast holds because the list was created as an ArrayList above. The
                        // packageFlag is "0" for type 6 and "1" for any other type.
                        intent.putParcelableArrayListExtra("orderPack", (ArrayList<? extends Parcelable>) myOrderPackagelist);
                        if (6 == type) {
                            intent.putExtra("packageFlag", "0");
                        } else {
                            intent.putExtra("packageFlag", "1");
                        }
                        intent.setClass(this, MyOrderComfirmReceptActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_CONFIRM);
                    }
                }
            } else {
                showToast(response.getErrMsg());
            }
        } else {
            showToast(result.getErrorMessage());
        }
    }

    /**
     * 处理删除订单返回
     *
     * @param result
     */
    private void onDeleteOrderResult(BasicNetResult result) {
        // The reply is a status and an id joined by "_". For example, "1_123" removes the shop
        // with id 123. A status of "1" needs the second part, because delInfo[1] is read. Status
        // "5015" reloads, and anything else toasts a failure.
        if (result.isSuccess()) {
            String resultInfo = (String) result.getData();
            String[] delInfo = resultInfo.split("_");
            if ("1".equals(delInfo[0])) {
                adapter.removeShop(delInfo[1]);
                displayToast(R.string.order_cancel_or_del_text5);
            } else if ("5015".equals(delInfo[0])) {
                checkLoginAndLoad();
            } else {
                displayToast(R.string.act_myebuy_order_search_delete_order_fail);
            }
        } else if (3 == result.getErrorCode()) {
            checkLoginAndLoad();
        } else {
            displayToast(R.string.act_myebuy_order_search_delete_order_fail);
        }
    }

    /**
     * 显示C店确认收货Dialog
     *
     * @param params
     */
    private void showConfirmReceiptDialog(final Map<String, String> params) {
        // The map must hold the "orderId", "itemIds" and "supplierCode" keys that
        // onPackageListResult fills. A missing key passes null to the request.
        View.OnClickListener oks = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                requestConfirmReceipt(params.get("orderId"), params.get("itemIds"), params.get("supplierCode"));
            }
        };
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        };

        PriceFormatter.showDialog(this, null, getString(R.string.act_myebuy_order_cshop_confirm), getString(R.string
                .no_get_thing), cancel, getString(R.string.geted_thing), oks);
    }

    /**
     * When the network is off, a toast replaces the request. The reply comes back under
     * REQUEST_CONFIRM_RECEIPT into onConfirmReceiptResult.
     */
    private void requestConfirmReceipt(String orderId, String ItemIds, String vendorCode) {
        if (!isNetworkAvailable()) {
            showNetworkErrorToast();
            return;
        }
        ConfirmCShopOrderTask task = new ConfirmCShopOrderTask();
        task.setMonitorInfo(StatisticsTracker.Module.ORDER, "com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListNewActivity",
                "ofs-hkcdqrsh-20105", "系统错误或网络异常");
        task.setId(REQUEST_CONFIRM_RECEIPT);
        task.setOrderInfo(orderId, ItemIds, vendorCode);
        executeNetTask(task);
    }

    /**
     * The flag is copied into a final local so the inner listeners can read it. With the evaluate
     * button, the right button reloads and routes to page 1036 and the left button only reloads.
     * Without it, the single confirm button is wired to the reload listener.
     */
    private void showResultDialog(String message, boolean hasEvaluateButton) {
        final boolean flag = hasEvaluateButton;
        View.OnClickListener oks = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                StatisticsTools.setClickEvent("778001001");
                checkLoginAndLoad();
                DefaultPageRouter router = new DefaultPageRouter(OrderListNewActivity.this);
                router.route(0, 1036, null);
            }
        };
        View.OnClickListener cancels = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (flag) {
                    StatisticsTools.setClickEvent("778001002");

                }
                // 刷新订单列表
                checkLoginAndLoad();
            }
        };
        if (hasEvaluateButton) {
            PriceFormatter.showDialog(this, null, message, StringFormatUtil.getString(R.string.not_to_eva), cancels, StringFormatUtil.getString(R.string.act_order_empty_to_eva), oks);
        } else {
            PriceFormatter.showDialog(this, null, message, null, null, StringFormatUtil.getString(R.string.pub_confirm), cancels);
        }
    }

    /**
     * 处理取消订单返回
     *
     * @param response
     */
    private void onCancelOrderResult(BasicNetResult response) {
        // A data value of "1" shows the success dialog, and other values toast a failure. A failed
        // request reloads the list through the login check.
        if (response.isSuccess()) {
            String result = (String) response.getData();
            if ("1".equals(result)) {
                showCancelSuccessDialog();
            } else {
                displayToast(R.string.order_cancel_failed);
            }
        } else {
            checkLoginAndLoad();
        }
    }
}
