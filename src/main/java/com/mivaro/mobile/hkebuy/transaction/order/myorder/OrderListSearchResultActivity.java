/*
 * Shows a paged list of the user's orders, filtered by a status tab and by the search key passed
 * in the launching intent, and runs the actions behind each order's buttons: single or merged
 * payment, cancel, delete, receipt confirmation, logistics, buying again and links. Adapter button
 * clicks go through handleCommBtnClick, which stores the order, vendor group and button in fields
 * that later steps and network results read, so those fields must be set first. Network tasks are
 * sent with executeNetTask and come back to onNetResult, which dispatches on the task id.
 * Successful payments, cancellations and receipt confirmations set needsRefresh and call
 * checkLoginAndLoad to rebuild the adapter, while a successful delete removes the order from the
 * adapter and sets needsRefresh. On back, needsRefresh makes the activity reopen
 * OrderListNewActivity with updateAgain before it finishes.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.AdditionalEvaluateNewActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.WaitEvaluateListActivity;
import com.mivaro.mobile.hkebuy.host.pageroute.DefaultPageRouter;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.shopcart.ui.StatisticsTracker;
import com.mivaro.mobile.hkebuy.pay.PayManager;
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
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.AdsBannerView;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.OrderSearchHistoryDialog;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.CommBtnModel;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderPackage;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderItemFlags;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderListResult;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderReturnItem;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.RecentSearchList;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.StoreOrderVendorDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.VendorOrder;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.switchs.util.SwitchConfigManager;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements View.OnClickListener so the status tabs, the merge-pay button, the header tip and the
 * shortcut entries can all share one onClick switch keyed by view id.
 */
public class OrderListSearchResultActivity extends SuningActivity implements View.OnClickListener {

    /**
     * Holder for every looked-up view. It is built in initViews after the content view is set, and
     * each method that touches the UI reads it, so it must not be used before onCreate reaches
     * initViews.
     */
    private OrderListViews views;
    /**
     * Recreated on every checkLoginAndLoad call, so any page position, merge selection or loaded
     * orders are dropped whenever the list is reloaded that way.
     */
    private ShopListAdapter orderAdapter;
    /**
     * Search text read from the "search_key" extra and sent unchanged with every page request in
     * loadOrderList; it may be null when the extra is absent.
     */
    private String searchKey;
    /**
     * Entry mode from the "enter_from_flag" extra, 0 when missing. Values 1 and 2 preselect a
     * status tab, 3 marks a search-result page, and only 0 sets up the custom header, search icon
     * and shortcut buttons.
     */
    private int enterFromFlag;
    /**
     * Picks between the other-orders statistics names and the status-based ones; reset to false in
     * onCreate and when the floor order entry is clicked.
     */
    private boolean fromOtherOrders;
    /**
     * Order whose button was clicked last, set in handleCommBtnClick. Payment, cancel, delete,
     * logistics, coupon and cart steps all read it, so they assume a button click has happened
     * first.
     */
    private VendorOrder currentOrder;
    /**
     * Set after any change that the list outside this page should reflect; onBackKeyPressed reads
     * it to decide whether to reopen the main order list with updateAgain.
     */
    private boolean needsRefresh;
    private CommBtnModel currentButton;
    /**
     * Vendor group of the clicked order; its vendor code is used by logistics, the receipt query,
     * the coupon screen and the single-package receipt check.
     */
    private StoreOrderVendorDetail currentGroup;
    /**
     * Custom title view inflated in onCreateHeader only when enterFromFlag is 0; it stays null
     * otherwise, and OrderListViews and initViews skip the header lookups in that case.
     */
    private View headerView;
    /**
     * Created lazily by the search click and cancelled either by its own task or in onDestroy;
     * cancelTimer also sets it back to null so the next click makes a fresh one.
     */
    private Timer timer;
    /**
     * Status filter sent with list requests and used to pick tab markers, empty-view text and
     * statistics names. Values used here are "all", "waitPay", "waitReceive", "eva" and "success";
     * readIntentExtras sets "all" before anything reads it.
     */
    private String statusFilter;
    /**
     * Header search icon handler: opens the recent-search dialog, then hides the soft keyboard
     * after a short delay.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // History is read from shared preferences under the key owned by MyOrderListActivity,
            // so both screens share the same list.
            RecentSearchList recentSearchList = (RecentSearchList) SuningSP.getInstance().getPreferencesObj(MyOrderListActivity.SEARCH_HISTORY_KEY);
            new OrderSearchHistoryDialog(OrderListSearchResultActivity.this, recentSearchList).show();
            // The timer is reused if a previous click scheduled a task that has not yet run,
            // instead of creating a second timer.
            if (timer == null) {
                timer = new Timer();
            }
            // The 200 ms delay lets the dialog appear before the keyboard is toggled; the task
            // runs on the Timer thread, not the UI thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's current state, so the result depends on
                    // whether it was showing when the task runs.
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // Cancelling from inside the running task is allowed by Timer and ends its
                    // thread, so no idle timer thread is left behind.
                    cancelTimer();
                }
            }, 200);
        }
    };

    /**
     * Hides the empty view and shows the list, then moves the tab marker to statusFilter. Tab
     * clicks and cancellation call it before reloading, so a previous empty state does not hide
     * the new results.
     */
    private void resetListLayout() {
        // The null checks let this run even when a lookup in OrderListViews found no view.
        if (views.emptyLayout != null && views.emptyLayout.getVisibility() == View.VISIBLE) {
            views.emptyLayout.setVisibility(View.GONE);
        }
        if (views.orderList != null) {
            if (views.orderList.getVisibility() == View.GONE) {
                views.orderList.setVisibility(View.VISIBLE);
            }
        }
        // Has to come after statusFilter is updated by the caller, since updateTabSelection reads
        // that field.
        updateTabSelection();
    }

    /**
     * Pays for currentOrder alone. The pay request carries the order id and amount and uses
     * ASIA_PAY by default; a pay switch of "1" on the order replaces it with an MPAY request.
     * Results come back through payResultListener.
     */
    private void startPayment() {
        StatisticsTools.setClickEvent("1220301");
        // Records the order id and vendor names with statistics before payment starts, whatever
        // the payment outcome.
        StatisticsTools.order(currentOrder.getOrderId(), currentOrder.getVendorNames());
        PayRequest mpayReq = new PayRequest(currentOrder.getOrderId(), currentOrder.getOrderAmt(), PayRequest.PayPageType.ORDER, PayChannel.ASIA_PAY);
        // TextUtils.equals accepts null, so an order without a pay switch simply keeps the
        // ASIA_PAY request.
        if (TextUtils.equals("1", currentOrder.getPaySwitch())) {
            mpayReq = new PayRequest(currentOrder.getOrderId(), currentOrder.getOrderAmt(), PayRequest.PayPageType.ORDER, PayChannel.MPAY);
        }
        PayManager payManager = new PayManager(this, mpayReq);
        payManager.setPayListener(payResultListener);
        payManager.pay();
    }

    /**
     * Closes the header tip for good by storing "1" under "order_pgtip_has_close" in the switch
     * configuration and saving it, then hides the tip. It is only wired to the tip view when the
     * header exists.
     */
    private void hidePgTip() {
        SwitchConfigManager switchConfigManager = SwitchConfigManager.getInstance(SuningApplication.getInstance());
        switchConfigManager.putString("order_pgtip_has_close", "1");
        switchConfigManager.saveSwitchConfigPreference();
        views.topTipText.setVisibility(View.GONE);
    }

    /**
     * Shared by single and merged payment. Success marks the list stale and reloads it; cancel
     * does nothing.
     */
    private PayManager.PayListener payResultListener = new PayManager.PayListener() {
        @Override
        public boolean onPaySuccess(PayManager payManager) {
            needsRefresh = true;
            checkLoginAndLoad();
            // The false return is passed back to PayManager; this listener gives it no other
            // meaning.
            return false;
        }

        @Override
        public void onPayCancel(PayManager payManager) {
        }

        // Failure code "5015" reloads the list instead of showing a message; any other failure
        // shows the server's description, or a generic message when the description is empty.
        @Override
        public void onPayFail(PayManager payManager, String s, String desc) {
            if ("5015".equals(s)) {
                checkLoginAndLoad();
            } else {
                if (TextUtils.isEmpty(desc)) {
                    displayAlertMessag(R.string.pay_order_fail);
                } else {
                    displayAlertMessag(desc);
                }
            }
        }
    };

    /**
     * Shows the merge-pay bar and styles its button from the adapter's selected ids: highlighted
     * and clickable when at least one id is selected, greyed and not clickable when the list is
     * null or empty. mergePay checks the same condition again before paying.
     */
    private void updateMergePayButton() {
        views.mergePayLayout.setVisibility(View.VISIBLE);
        views.mergePayView.setVisibility(View.VISIBLE);
        List<String> mergeIds = orderAdapter.getMergeIds();
        if (mergeIds != null && mergeIds.size() > 0) {
            views.mergePayButton.setBackgroundColor(getResources().getColor(R.color.search_color_four));
            views.mergePayButton.setTextColor(getResources().getColor(R.color.white));
            views.mergePayButton.setClickable(true);
        } else {
            views.mergePayButton.setBackgroundColor(getResources().getColor(R.color.pub_color_twelev));
            views.mergePayButton.setTextColor(getResources().getColor(R.color.pub_color_eighteen));
            views.mergePayButton.setClickable(false);
        }

    }

    /**
     * Adapter callback for state 2: redraws rows and then restyles the merge button, since a
     * change in selection changes whether merged payment is allowed.
     */
    private void refreshAdapter() {
        if (orderAdapter == null) {
            // A null adapter means no list has been set up yet, so there is nothing to redraw.
            return;
        }
        orderAdapter.notifyDataSetChanged();
        updateMergePayButton();
    }

    /**
     * Hides all five tab markers and then shows only the one for statusFilter. An unknown filter
     * value leaves every marker hidden.
     */
    private void updateTabSelection() {
        views.allTipView.setVisibility(View.GONE);
        views.waitPayTipView.setVisibility(View.GONE);
        views.waitReceiveTipView.setVisibility(View.GONE);
        views.finishedTipView.setVisibility(View.GONE);
        views.waitEvaTipView.setVisibility(View.GONE);
        switch (statusFilter) {
            case "all": // 全部
                views.allTipView.setVisibility(View.VISIBLE);
                break;
            case "waitPay": // 待付款
                views.waitPayTipView.setVisibility(View.VISIBLE);
                break;
            case "waitReceive": // 待收货
                views.waitReceiveTipView.setVisibility(View.VISIBLE);
                break;
            case "eva": // 待评价
                views.waitEvaTipView.setVisibility(View.VISIBLE);
                break;
            case "success": // 完成
                views.finishedTipView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Safe to call repeatedly: after the first call the field is null and later calls do nothing.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * Opens the logistics screen for currentOrder and currentGroup, passing "supplierCode" and
     * "orderId". Entry mode 2 records a different click event than the other modes.
     */
    private void openLogistics() {
        if (2 == enterFromFlag) {
            StatisticsTools.setClickEvent("1220501");
        } else {
            StatisticsTools.setClickEvent("1220302");
        }

        Intent intent = new Intent();
        String vendorCode = currentGroup.getVendorCode();
        intent.putExtra("supplierCode", vendorCode);
        intent.putExtra("orderId", currentOrder.getOrderId());
        intent.setClass(this, LogisticsDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Asks the user to confirm cancelling currentOrder. Confirming sends a CancelOrderTask with id
     * 1006, whose result reaches handleCancelResult through onNetResult; cancelling the dialog
     * sends nothing.
     */
    private void showCancelOrderDialog() {
        android.view.View.OnClickListener confirmListener = new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An order without an id sends no request, so the confirm button does nothing at
                // all in that case.
                if (!TextUtils.isEmpty(currentOrder.getOrderId())) {
                    CancelOrderTask task = new CancelOrderTask();
                    task.setMonitorInfo(StatisticsTracker.Module.ORDER, "com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListSearchResultActivity", "ofs-hkddlbqx-20102", "系统错误或网络异常");
                    task.setOrderId(currentOrder.getOrderId());
                    task.setId(1006);
                    executeNetTask(task);
                }
            }
        };

        android.view.View.OnClickListener cancelListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        PriceFormatter.showDialog(this, "", this.getString(R.string.order_list_cancle_order_toast),
                this.getString(R.string.pub_cancel), cancelListener, this.getString(R.string.pub_confirm), confirmListener);
    }

    /**
     * Asks the user to confirm deleting currentOrder. Confirming sends a DeleteOrderTask with id
     * 1005, which onNetResult routes to handleDeleteResult.
     */
    private void showDeleteOrderDialog() {
        android.view.View.OnClickListener confirmListener = new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DeleteOrderTask deleteOrderTask = new DeleteOrderTask();
                deleteOrderTask.setMonitorInfo(StatisticsTracker.Module.ORDER, "com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListSearchResultActivity", "ofs-hkddsc-20104", "系统错误或网络异常");
                deleteOrderTask.setId(1005);
                // The order id is read when the confirm button is pressed, not when the dialog
                // opens, so it is the currentOrder at that moment.
                deleteOrderTask.setOrderInfo(currentOrder.getOrderId(), "1");
                executeNetTask(deleteOrderTask);
            }
        };
        android.view.View.OnClickListener cancelListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        PriceFormatter.showDialog(this, null, getResources().getString(R.string.order_delete_ensure), getResources().getString(R.string.pub_cancel), cancelListener, getResources().getString(R.string.pub_confirm),
                confirmListener);
    }

    /**
     * Pays for every order the user selected for merged payment in one request. It returns early
     * when there is no adapter or no selection, joins the selected ids with commas, sums the
     * matching order amounts with BigDecimal, and passes a null pay channel.
     */
    private void mergePay() {
        if (orderAdapter == null) {
            return;
        }
        List<String> mergeIds = orderAdapter.getMergeIds();
        if (mergeIds == null || mergeIds.size() <= 0) {
            return;
        }

        // A comma is put between ids but not after the last one; ids ["A", "B"] become "A,B", and
        // one id "A" stays "A".
        StringBuilder orderIdBuilder = new StringBuilder();
        for (int i = 0; i < mergeIds.size(); i++) {
            orderIdBuilder.append(mergeIds.get(i));
            if (i != mergeIds.size() - 1) {
                orderIdBuilder.append(",");
            }
        }

        // Each selected id is compared with every loaded order, and each adapter entry with that
        // id adds its amount and joins mergeOrders.
        List<VendorOrder> orders = orderAdapter.getOrders();
        VendorOrder rawOrder = null;
        List<VendorOrder> mergeOrders = new ArrayList<>();
        // BigDecimal keeps the sum exact in decimal: 0.0 + 10.5 + 20.0 gives 30.5, and
        // toPlainString sends "30.5" without exponent notation.
        BigDecimal totalPrice = BigDecimal.valueOf(0.0);
        for (int i = 0; i < mergeIds.size(); i++) {
            for (int j = 0; j < orders.size(); j++) {
                if (mergeIds.get(i).equals(orders.get(j).getOrderId())) {
                    rawOrder = orders.get(j);
                    totalPrice = totalPrice.add(BigDecimal.valueOf(StringUtil.toDoubleSafe(rawOrder.getOrderAmt())));
                    mergeOrders.add(rawOrder);
                }
            }
        }

        PayRequest payRequest = new PayRequest(orderIdBuilder.toString(), totalPrice.toPlainString(), PayRequest.PayPageType.ORDER, null);
        PayManager payManager = new PayManager(this, payRequest);
        payManager.setPayListener(payResultListener);

        // Statistics get the joined id string and the vendor names of the matched orders joined
        // with underscores.
        StatisticsTools.order(orderIdBuilder.toString(), joinOrderNos(mergeOrders));

        payManager.pay();
    }

    /**
     * Adds every non-gift product of currentOrder's vendor groups to the cart. After a successful
     * add it offers a dialog that opens the cart, and then it logs one recommendation event per
     * item.
     */
    private void addAllToCart() {
        List<CartItem> cartItems = new ArrayList<CartItem>();
        List<StoreOrderVendorDetail> codesAndProds = collectSelectedOrders();
        for (StoreOrderVendorDetail vendor : codesAndProds) {
            List<OrderReturnItem> vendorProducts = vendor.getItemList();
            for (OrderReturnItem prod : vendorProducts) {
                OrderItemFlags flags = prod.getItemFlag();
                // gift items are not added to the cart
                if (flags != null && "1".equals(flags.getGiftFlag())) {
                    continue;
                }
                CartItem cartItem = new CartItem(vendor.getVendorCode(), prod.getPartNumber());
                cartItems.add(cartItem);
            }
        }

        // The cart is reached through the "shop_cart" service lookup; no request is made when the
        // service is missing or when every product was a gift.
        CartService cartService = (CartService) getService("shop_cart");
        if (cartService != null && (!cartItems.isEmpty())) {
            cartService.addItemsToCart(this, cartItems, new CartService.CartAddCallback() {
                @Override
                public void onResult(CartResponse cartResponse) {
                    // Only a successful response shows the dialog; a failed add shows nothing from
                    // this callback.
                    if (cartResponse.isSuccessful()) {
                        PriceFormatter
                                .showDialog(OrderListSearchResultActivity.this, null, OrderListSearchResultActivity.this.getString(R.string.add_shopcart_success_to_pay),
                                        OrderListSearchResultActivity.this.getString(R.string.pub_cancel), null,
                                        OrderListSearchResultActivity.this.getString(R.string.go_buy_car), new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                new ActivityNavigator(OrderListSearchResultActivity.this).openShopcart();
                                            }
                                        });
                    }
                }
            });
        }

        // This loop runs right after the add request is sent, without waiting for its result, so
        // events are logged even if the add later fails.
        for (CartItem cartItem : cartItems) {
            String itemNo = cartItem.getItemNo();
            String shopCode = cartItem.getShopCode();
            // An empty shop code is replaced by "0000000000" so the event keeps its fixed field
            // count.
            if (TextUtils.isEmpty(shopCode)) {
                shopCode = "0000000000";
            }
            // For shop "S1" and item "P9" the value is "order_orderbuy_1-1_p_S1_P9".
            StatisticsTools.customEvent("recommendation_trade", "recvalue", new StringBuffer("order").append("_").append("orderbuy").append("_").append("1-1").append("_")
                    .append("p").append("_").append(shopCode).append("_").append(itemNo).toString());
        }
    }

    /**
     * Opens one of two store order screens, chosen by AppConfig.isStoreOrderListEnabled.
     */
    private void openStoreOrderList() {
        Intent intent = new Intent();
        if (AppConfig.isStoreOrderListEnabled()) {
            intent.setClass(this, StoreOrderListActivity.class);
        } else {
            intent.setClass(this, MyStoreOrderListActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Reads the launch extras. statusFilter is set to "all" here so later code never switches on a
     * null string; onCreate may then replace it for entry modes 1 and 2.
     */
    private void readIntentExtras() {
        statusFilter = "all";
        enterFromFlag = getIntent().getIntExtra("enter_from_flag", 0);
        searchKey = getIntent().getStringExtra("search_key");
        getIntent().getStringExtra("fromFlag");
    }

    /**
     * Requests one page of orders for the current filter and search key. The page comes from the
     * adapter, or 1 when there is none, and is sent as a string, so page 3 becomes "3". Task id
     * 1000 brings the result to handleOrderListResult.
     */
    private void loadOrderList() {
        int pageNumber = 1;
        if (orderAdapter != null) {
            pageNumber = orderAdapter.getCurrentPage();
        }
        OrderListByStatusTask task = new OrderListByStatusTask();
        task.setMonitorInfo(StatisticsTracker.Module.ORDER, "com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListSearchResultActivity", "ofs-hkddlbcx-20100", "订单列表数据加载异常");
        task.setQueryParams(statusFilter, searchKey, pageNumber + "");
        task.setLoadingType(1);
        task.setId(1000);
        executeNetTask(task);
    }

    /**
     * Gathers the vendor groups of currentOrder from the loaded orders. One order can show up as
     * several adapter entries with the same id, so it collects from each match and stops as soon
     * as a matching entry reports that it is the last vendor; entries A[v1] and A[v2, last] give
     * [v1, v2]. It returns an empty list when nothing is loaded.
     */
    private List<StoreOrderVendorDetail> collectSelectedOrders() {
        List<StoreOrderVendorDetail> codesAndProds = new ArrayList<>();
        if (orderAdapter != null && orderAdapter.getOrders() != null && !orderAdapter.getOrders().isEmpty()) {
            List<VendorOrder> allOrders = orderAdapter.getOrders();
            for (VendorOrder order : allOrders) {
                if (this.currentOrder.getOrderId().equals(order.getOrderId())) {
                    codesAndProds.addAll(order.getVendors());
                    if (order.isLastVendor()) {
                        return codesAndProds;
                    }
                }
            }
        }
        return codesAndProds;
    }

    /**
     * Builds a fresh adapter, connects its button and state callbacks, and sets it on the list,
     * which replaces whatever rows were shown before.
     */
    private void initAdapter() {
        orderAdapter = null;
        orderAdapter = new ShopListAdapter(this);
        // Every order button in the list comes through here into handleCommBtnClick, which stores
        // the clicked order before acting on it.
        orderAdapter.setItemBtnListener(new OrderListNewActivity.OnCommBtnClickListener() {
            @Override
            public void onCommBtnClick(VendorOrder o, StoreOrderVendorDetail x, CommBtnModel commBtnModel) {
                SuningLog.e(TAG, "commBtnModel =" + commBtnModel.getText());
                OrderListSearchResultActivity.this.handleCommBtnClick(o, x, commBtnModel);
            }
        });
        // The adapter drives loading by state: 1 requests the next page, 2 redraws and updates the
        // merge button, and 3 shows the empty view with size 0. Other states are ignored.
        orderAdapter.setEmptyListener(new ShopListAdapter.OnEmptyListener() {
            @Override
            public void onStateChanged(int state) {
                switch (state) {
                    case 1:
                        loadOrderList();
                        break;
                    case 2:
                        refreshAdapter();
                        break;
                    case 3:
                        showEmptyView(0);
                        break;
                }
            }
        });
        views.orderList.setAdapter(orderAdapter);
    }

    /**
     * Recreates the adapter only for a logged-in user. Otherwise it sends the user to login and
     * builds the adapter when login returns only if the user is now logged in.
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
     * Binds views and click handlers and sets the initial visibility, then loads the list. Header
     * controls are wired only in entry mode 0 with a header view, matching what OrderListViews
     * looked up.
     */
    private void initViews() {
        views = new OrderListViews();
        if (enterFromFlag == 0 && headerView != null) {
            views.floorOrderLayout.setOnClickListener(this);

            if (views.floorTipLayout != null) {
                views.floorTipLayout.setOnClickListener(this);
            }

            views.topTipText.setOnClickListener(this);
            views.topTipText.setVisibility(View.GONE);

        }

        views.allTipLayout.setOnClickListener(this);
        views.waitPayTipLayout.setOnClickListener(this);
        views.waitReceiveTipLayout.setOnClickListener(this);
        views.finishedTipLayout.setOnClickListener(this);
        // The empty view and merge-pay bar start hidden; list results and adapter callbacks decide
        // later whether to show them.
        views.emptyLayout.setVisibility(View.GONE);
        views.mergePayView.setVisibility(View.GONE);
        views.mergePayLayout.setVisibility(View.GONE);
        views.mergePayButton.setOnClickListener(this);
        // Entry modes 1 to 3 hide the top shortcut buttons. Any other mode shows them, requests
        // the ad banner and resets the list layout so the tab marker matches statusFilter.
        if (enterFromFlag == 1 || enterFromFlag == 2 || enterFromFlag == 3) {
            if (views.topButtons.getVisibility() == View.VISIBLE) {
                views.topButtons.setVisibility(View.GONE);
            }
        } else {
            if (views.topButtons.getVisibility() == View.GONE) {
                views.topButtons.setVisibility(View.VISIBLE);
            }
            views.adsBanner.queryAdsTask();
            resetListLayout();
        }
        // Login check and adapter setup come last, once every view the callbacks use has been
        // bound.
        checkLoginAndLoad();
    }

    /**
     * Builds the page statistics record. Entry mode 3 comes first, then fromOtherOrders, then
     * statusFilter; a filter with no case here, such as "success", keeps the all-orders page name
     * together with the search-result event id.
     */
    @Override
    public StatisticsData getPageStatisticsData() {
        StatisticsData data = super.getPageStatisticsData();
        String pageName = this.getString(R.string.page_all_order_old);
        String eventId = this.getString(R.string.page_search_result_point);
        if (3 == enterFromFlag) {
            pageName = this.getString(R.string.order_list_search_statistic);
            eventId = this.getString(R.string.page_search_result_point);
        } else if (this.fromOtherOrders) {
            pageName = this.getString(R.string.page_other_order_old);
            eventId = this.getString(R.string.page_other_order_point);
        } else {
            switch (statusFilter) {
                case "all": // 全部
                    pageName = this.getString(R.string.page_all_order_old);
                    eventId = this.getString(R.string.page_all_order_point);
                    break;
                case "waitPay": // 待付款
                    pageName = this.getString(R.string.page_pay_order_old);
                    eventId = this.getString(R.string.page_wait_pay_point);
                    break;
                case "waitReceive": // 待收货
                    pageName = this.getString(R.string.page_receive_order_old);
                    eventId = this.getString(R.string.page_wait_get_point);
                    break;
                case "eva": // 待评价
                    pageName = this.getString(R.string.page_eva_order_old);
                    eventId = this.getString(R.string.page_wait_eva_point);
                    break;
                default:
                    break;
            }
        }
        data.setPageName(pageName);
        data.setLayer1("10009");
        data.setLayer3(getString(R.string.layer3_null_null));
        data.setLayer4(eventId);
        return data;
    }

    /**
     * Uses the same order of checks as getPageStatisticsData but returns only the page name, so
     * the two must be changed together to stay in step.
     */
    @Override
    public String getStatisticsTitle() {
        String pageName = this.getString(R.string.page_all_order_old);
        if (3 == enterFromFlag) {
            pageName = this.getString(R.string.order_list_search_statistic);
        } else if (this.fromOtherOrders) {
            pageName = this.getString(R.string.page_other_order_old);
        } else {
            switch (statusFilter) {
                case "all": // 全部
                    pageName = this.getString(R.string.page_all_order_old);
                    break;
                case "waitPay": // 待付款
                    pageName = this.getString(R.string.page_pay_order_old);
                    break;
                case "waitReceive": // 待收货
                    pageName = this.getString(R.string.page_receive_order_old);
                    break;
                case "eva": // 待评价
                    pageName = this.getString(R.string.page_eva_order_old);
                    break;
                default:
                    break;
            }
        }
        return pageName;

    }

    /**
     * Runs after a confirmed cancellation: marks the list stale, shows a toast, moves entry mode 0
     * back to the "all" tab, and reloads the list.
     */
    public void onOrderCancelled() {
        needsRefresh = true;
        displayToast(R.string.order_cancel_successed);
        if (enterFromFlag == 0) {
            statusFilter = "all";
        }
        resetListLayout();
        checkLoginAndLoad();
    }

    /**
     * Handles screens opened for a result. Request 1 is the coupon screen, request 2 the
     * multi-package receipt screen and request 3 the evaluation screen; only RESULT_OK is acted
     * on.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SuningLog.e(TAG, "onActivityResult  requestCode = " + requestCode + " resultCode = " + resultCode);
        if (1 == requestCode && RESULT_OK == resultCode) {
            // Request 1 reads data without a null check, so it assumes the coupon screen always
            // returns an intent with RESULT_OK. A "hasPaidFlag" of "1" opens the paid-order screen
            // for currentOrder, any other value starts payment, and no flag does nothing.
            if (data.hasExtra("hasPaidFlag")) {
                String hasPaidFlag = data.getStringExtra("hasPaidFlag");
                if ("1".equals(hasPaidFlag)) {
                    Intent intent = new Intent(this, Cart4Activity.class);
                    intent.putExtra("pay_orderId", currentOrder.getOrderId());
                    startActivity(intent);
                } else {
                    startPayment();
                }
            }
        } else if (2 == requestCode && RESULT_OK == resultCode) {
            // After receipt confirmation or evaluation the list is marked stale and rebuilt so
            // order statuses change on screen.
            needsRefresh = true;
            checkLoginAndLoad();
        } else if (3 == requestCode && RESULT_OK == resultCode) {
            needsRefresh = true;
            checkLoginAndLoad();
        }
    }

    /**
     * On back, a stale list reopens OrderListNewActivity with updateAgain and CLEAR_TOP so an
     * existing copy in the task is brought forward and told to reload; the activity then finishes
     * either way.
     */
    @Override
    protected boolean onBackKeyPressed() {
        if (needsRefresh) {
            Intent intent = new Intent();
            intent.setClass(this, OrderListNewActivity.class);
            intent.putExtra("updateAgain", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
        return false;
    }

    @Override
    public void onClick(View v) {
        // Tab cases set statusFilter before resetListLayout and checkLoginAndLoad, because both
        // read the new value.
        switch (v.getId()) {
            case R.id.layout_myebuy_floor_order:
                StatisticsTools.setClickEvent("1220101");
                this.fromOtherOrders = false;

                break;

            case R.id.relative_all_tip:
                statusFilter = "all";
                StatisticsTools.setClickEvent("1221505");
                resetListLayout();
                checkLoginAndLoad();
                break;
            case R.id.relative_wait_pay_tip:
                statusFilter = "waitPay";
                StatisticsTools.setClickEvent("1221503");
                resetListLayout();
                checkLoginAndLoad();
                break;
            case R.id.relative_wait_receive_tip:
                statusFilter = "waitReceive";
                StatisticsTools.setClickEvent("1221502");
                resetListLayout();
                checkLoginAndLoad();
                break;
            case R.id.relative_wait_eva_tip:
                statusFilter = "eva";
                StatisticsTools.setClickEvent("1221501");
                // The evaluation tab hides the merge-pay bar itself before reloading.
                views.mergePayLayout.setVisibility(View.GONE);
                views.mergePayView.setVisibility(View.GONE);
                resetListLayout();
                checkLoginAndLoad();
                break;
            case R.id.relative_finished_tip:
                statusFilter = "success";
                resetListLayout();
                checkLoginAndLoad();
                break;
            case R.id.text_order_meger_pay:
                mergePay();
                break;
            case R.id.text_top_tip:
                hidePgTip();
                break;
            case R.id.tv_order_store:
                StatisticsTools.setClickEvent("1220801");
                openStoreOrderList();
                break;
            case R.id.tv_order_phone:
                StatisticsTools.setClickEvent("1220802");
                Intent jumpIntent = new Intent();
                jumpIntent.setClass(this, MyPhonePayHistoryActivity.class);
                startActivity(jumpIntent);

                break;
            case R.id.tv_order_gas:
                StatisticsTools.setClickEvent("1220805");
                // Each utility-bill entry opens the same query screen with a different "queryCode"
                // value.
                openSdmQuery("03");
                break;
            case R.id.tv_order_water:
                StatisticsTools.setClickEvent("1220804");
                openSdmQuery("01");
                break;
            case R.id.tv_order_elc:
                StatisticsTools.setClickEvent("1220808");
                openSdmQuery("02");
                break;
            case R.id.tv_order_ebook:
                StatisticsTools.setClickEvent("1220807");
                // The e-book shelf needs both network and login. A logged-in user opens it with a
                // title, while after a login prompt it opens only when the result equals 1, and
                // without a title.
                if (isNetworkAvailable()) {
                    if (isLogin()) {
                        openWebView(SuningUrl.SNBOOK_SUNING_COM + "/m/l/user/find-bought.api?source=1&noTitleFlag=1", this.getString(R.string.ebook_shelf_prompt));
                    } else {
                        gotoLogin(new LoginListener() {

                            @Override
                            public void onLoginResult(int result) {
                                if (result == 1) {
                                    openWebView(SuningUrl.SNBOOK_SUNING_COM + "/m/l/user/find-bought.api?source=1&noTitleFlag=1", "");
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
                openWebView(SuningUrl.M_PAI_SUNING_COM + "shanpai/pai/private/myPaiItemListInit.do?ident=y&type=pai", "");

                break;
            case R.id.tv_order_recycle:
                StatisticsTools.setClickEvent("1220810");
                openWebView(SuningUrl.SHP_SUNING_COM + "wap/mycenter.do", "");
                break;
            case R.id.tv_order_pinggou:
                StatisticsTools.setClickEvent("1220811");
                openWebView(SuningUrl.RES_M_SUNING_COM + "project/JoinGo/order.html#!list", "");
                break;
            case R.id.tv_order_service:
                StatisticsTools.setClickEvent("1220813");
                openWebView(SuningUrl.SERVE_M_SUNING_COM + "orderList/index.do", "");
                break;
            case R.id.tv_order_exchange:
                StatisticsTools.setClickEvent("1220814");
                openWebView(SuningUrl.HX_SUNING_COM + "wap/myOrder/queryMyOrders.do", "");
                break;
            case R.id.text_suning_card:
                StatisticsTools.setClickEvent("1220815");
                openWebView(SuningUrl.RES_M_SUNING_COM + "project/saleCard/dist/cardOrderList.html", "");
                break;
            case R.id.tv_order_train:
                StatisticsTools.setClickEvent("1220812");
                openWebView(SuningUrl.M_HCP_SUNING_COM + "secret/myOrder/orderPage.htm", "");
                break;
        }
    }

    /**
     * Sets up state before the layout: flags are reset and extras read, then setContentView, then
     * the title and filter for entry modes 1 and 2. initViews runs last, after the layout exists
     * for the view lookups.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromOtherOrders = false;
        needsRefresh = false;
        readIntentExtras();
        setContentView(R.layout.activity_order_list_new, true);
        if (enterFromFlag == 1) {
            setHeaderTitle(R.string.wait_for_pay);
            statusFilter = "waitPay";
        } else if (enterFromFlag == 2) {
            setHeaderTitle(R.string.wait_for_receipt);
            statusFilter = "waitReceive";
        } else if (enterFromFlag == 3) {
            // Entry mode 3 changes only the title; the filter stays "all" and the search key
            // narrows the results.
            setHeaderTitle(getResources().getString(R.string.act_myebuy_order_search_result));

        }
        initViews();
    }

    /**
     * Only entry mode 0 gets the search icon and the custom title view. The inflated view is saved
     * in headerView so OrderListViews can find the floor order and tip views inside it.
     */
    @Override
    protected void onCreateHeader(HeaderBuilder headerBuilder) {
        if (enterFromFlag == 0) {
            headerBuilder.addIconAction(R.drawable.icon_search_home, searchClickListener);
            View customView = LayoutInflater.from(this).inflate(R.layout.view_order_list_activity_header, null);
            super.onCreateHeader(headerBuilder);
            headerBuilder.setTitleView(customView);
            headerView = customView;
        } else {
            super.onCreateHeader(headerBuilder);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending keyboard task so it cannot run after the activity is destroyed.
        cancelTimer();
        super.onDestroy();
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // Results that arrive while the activity is finishing are dropped so no dialog or screen
        // opens on a closing page.
        if (isFinishing()) {
            return;
        }
        // Dispatches on the id set on each task: 1000 list page, 1006 cancel, 1010 coupons, 1003
        // and 1004 receipt confirmation, 1002 package lookup, 10004 evaluation, 1005 delete.
        // Unknown ids are ignored.
        switch (task.getId()) {
            case 1000:
                handleOrderListResult(result);
                break;
            case 1006:
                handleCancelResult((BasicNetResult) result);
                break;
            case 1010:
                openBalanceCoupons(result);
                break;
            case 1003:// 确认收货。
            case 1004:// 采购平台确认收货。
                handleConfirmReceiptResult(result);
                break;
            case 1002:
                handlePackageListResult(task, result);
                break;
            case 10004:
                handleEvaluateResult(result);
                break;
            case 1005:
                handleDeleteResult((BasicNetResult) result);
                break;
            default:
                break;
        }
    }

    /**
     * When the activity is brought forward with "updateAgain" true, it resyncs the tab markers and
     * rebuilds the list; any other new intent changes nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SuningLog.e(TAG, "onNewIntent");
        intent.getStringExtra("fromFlag");
        boolean updateAgain = intent.getBooleanExtra("updateAgain", false);
        if (updateAgain) {
            updateTabSelection();
            checkLoginAndLoad();
        }
    }

    /**
     * Replaces the list with an empty-state view whose text depends on statusFilter, and in search
     * mode 3 on the search. removeAllViews first keeps repeated calls from stacking views. In the
     * "waitReceive" tab a positive size adds a hint and a button to the waiting-evaluation list;
     * every other case shows a button back to the home tab.
     */
    private void showEmptyView(int size) {
        views.mergePayLayout.setVisibility(View.GONE);
        views.mergePayView.setVisibility(View.GONE);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.activity_empty_order_list_layout, null);
        views.orderList.setVisibility(View.GONE);
        views.emptyLayout.setVisibility(View.VISIBLE);
        views.emptyLayout.removeAllViews();
        String hintMessage = "";
        if ("all".equals(statusFilter)) {
            hintMessage = getResources().getString(R.string.order_empty_wait_all);
        } else if ("waitPay".equals(statusFilter)) {
            hintMessage = getResources().getString(R.string.order_empty_wait_pay);
        } else if ("success".equals(statusFilter)) {
            hintMessage = getResources().getString(R.string.order_empty_finish);
        } else if ("waitReceive".equals(statusFilter)) {
            hintMessage = getResources().getString(R.string.order_empty_wait_rep);
        } else if ("eva".equals(statusFilter)) {
            hintMessage = getResources().getString(R.string.order_empty_wait_eva);
        }
        // Search mode replaces any status-based text, so an empty search shows the search message
        // whichever tab is selected.
        if (enterFromFlag == 3) {
            hintMessage = getResources().getString(R.string.act_myebuy_order_search_result_empty);
        }
        TextView hintText = (TextView) emptyView.findViewById(R.id.empty_hint_text);
        TextView gotoHintText = (TextView) emptyView.findViewById(R.id.empty_hint_goto_hint);
        TextView gotoHintBtn = (TextView) emptyView.findViewById(R.id.empty_hint_goto_hint_btn);
        hintText.setText(hintMessage);

        // Both calls in this class pass 0, so "waitReceive" takes the home-button branch as well.
        CharSequence gotoHintBtnText = "";
        if ("waitReceive".equals(statusFilter)) {
            if (size > 0) {
                gotoHintBtnText = getResources().getText(R.string.act_order_empty_to_eva);
                gotoHintBtn.setText(gotoHintBtnText);
                gotoHintBtn.setVisibility(View.VISIBLE);
                gotoHintText.setVisibility(View.VISIBLE);
                final int count = size;
                gotoHintBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (count > 0) {
                            StatisticsTools.setClickEvent("1220505");

                        } else {
                            StatisticsTools.setClickEvent("1220506");
                        }
                        Intent intent = new Intent(OrderListSearchResultActivity.this, WaitEvaluateListActivity.class);
                        startActivity(intent);

                    }
                });
            } else {
                gotoHintBtnText = getResources().getText(R.string.act_order_empty_to_home);
                gotoHintBtn.setText(gotoHintBtnText);
                gotoHintBtn.setVisibility(View.VISIBLE);
                gotoHintText.setVisibility(View.GONE);
                gotoHintBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if ("all".equals(statusFilter)) {
                            StatisticsTools.setClickEvent("1220314");

                        } else if ("waitPay".equals(statusFilter)) {
                            StatisticsTools.setClickEvent("1220408");
                        }
                        ActivityNavigator act = new ActivityNavigator(OrderListSearchResultActivity.this);
                        act.gotoMainTab0();
                    }
                });
            }
        } else {
            gotoHintText.setVisibility(View.GONE);
            gotoHintBtnText = getResources().getText(R.string.act_order_empty_to_home);
            gotoHintBtn.setText(gotoHintBtnText);
            gotoHintBtn.setVisibility(View.VISIBLE);
            gotoHintBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ("all".equals(statusFilter)) {
                        StatisticsTools.setClickEvent("1220314");

                    } else if ("waitPay".equals(statusFilter)) {
                        StatisticsTools.setClickEvent("1220408");
                    }
                    ActivityNavigator act = new ActivityNavigator(OrderListSearchResultActivity.this);
                    act.gotoMainTab0();
                }
            });
        }

        views.emptyLayout.addView(emptyView);
    }

    /**
     * Applies one page of list results. With no adapter it only rebuilds. A success with orders
     * decides whether merged payment is allowed, sets the page count and passes the orders to the
     * adapter; a success without orders either reports a failed load or hides the footer when the
     * current page equals the total page count. A failed request reports a failed load.
     */
    private void handleOrderListResult(SuningNetResult result) {
        if (orderAdapter == null) {
            checkLoginAndLoad();
            return;
        }
        if (result.isSuccess()) {
            OrderListResult data = (OrderListResult) result.getData();
            if (data.isEmpty()) {
                showEmptyView(0);
            } else {
                if (data.getOrders() != null && data.getOrders().size() > 0) {
                    String mergePayFlag = data.getMergePayFlag();
                    // Merged payment needs both the server flag "1" and at least two different
                    // order ids across this page and the pages already loaded, so
                    // hasMultipleSellers is called before onDataLoaded adds the page.
                    if ("1".equals(mergePayFlag) && hasMultipleSellers(data.getOrders())) {
                        orderAdapter.setMergeEnabled(true);
                        updateMergePayButton();
                    } else {
                        orderAdapter.setMergeEnabled(false);
                        views.mergePayLayout.setVisibility(View.GONE);
                        views.mergePayView.setVisibility(View.GONE);
                    }

                    // The total page count comes as a string; Integer.parseInt throws
                    // NumberFormatException if it is not a decimal integer.
                    orderAdapter.setMaxCount(Integer.parseInt(data.getTotalPage()));
                    orderAdapter.onDataLoaded(true, data.getOrders());
                } else {
                    // With a total of 3 pages, current page 2 goes to onDataLoaded(false, null),
                    // while current page 3 only hides the footer.
                    if (data.getOrders() != null && data.getOrders().size() != 0
                            || orderAdapter.getCurrentPage() != Integer.parseInt(data.getTotalPage())) {
                        orderAdapter.onDataLoaded(false, null);
                    } else {
                        orderAdapter.hideFooter();
                    }
                }
            }
        } else {
            orderAdapter.onDataLoaded(false, null);
        }
    }

    /**
     * Opens the bill query list; the code string is passed through unchanged as the "queryCode"
     * extra.
     */
    private void openSdmQuery(String type) {
        Intent intent = new Intent();
        intent.setClass(this, MyQuerySDMListAcitivity.class);
        intent.putExtra("queryCode", type);
        startActivity(intent);
    }

    /**
     * Opens the given URL through ActivityNavigator; used for buttons of action type 12.
     */
    private void openOrderByCode(String code) {
        ActivityNavigator activityNavigator = new ActivityNavigator(this);
        activityNavigator.openWebView(code);
    }

    private void showToastIfNotEmpty(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            displayToast(msg);
        }
    }

    /**
     * Returns true when the given orders plus the orders already in the adapter hold at least two
     * different non-empty order ids. Ids [A] plus loaded [A] give false, while [A] plus [B] give
     * true. An empty first id is passed over until a non-empty one is found. The adapter must not
     * be null.
     */
    public boolean hasMultipleSellers(List<VendorOrder> orders) {
        List<VendorOrder> allorders = new ArrayList<>();
        allorders.addAll(orders);
        if (orderAdapter.getOrders() != null && !orderAdapter.getOrders().isEmpty()) {
            allorders.addAll(orderAdapter.getOrders());
        }
        if (allorders.size() > 1) {
            String orderId = null;
            for (VendorOrder vendorOrder : allorders) {
                if (TextUtils.isEmpty(orderId)) {
                    orderId = vendorOrder.getOrderId();
                } else {
                    if (!orderId.equals(vendorOrder.getOrderId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Stores the clicked order, group and button, which later steps read, then maps the button
     * type with PriceFormatter.getButtonType: 1 to 4 pay, 10 logistics, 6 and 7 receipt lookup, 17
     * delete, 20 buy again, 13 cancel, 12 open the button URL. Other types do nothing.
     */
    private void handleCommBtnClick(VendorOrder order, StoreOrderVendorDetail group, CommBtnModel commBtnModel) {
        currentOrder = order;
        this.currentGroup = group;
        this.currentButton = commBtnModel;
        int actionType = PriceFormatter.getButtonType(currentButton.getType());
        switch (actionType) {
            case 1:
            case 2:
            case 3:
            case 4:
                gotoPayWithCheck(order, group, actionType);
                break;
            case 10:
                openLogistics();
                break;
            case 6:
            case 7:
                queryOrderAction(actionType);
                break;
            case 17:
                showDeleteOrderDialog();
                break;
            case 20:
                addAllToCart();
                break;
            case 13:
                StatisticsTools.setClickEvent("1220407");
                showCancelOrderDialog();
                break;
            case 12:
                openOrderByCode(this.currentButton.getUrl());
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the packages of currentOrder for currentGroup's vendor before confirming receipt.
     * The action type is stored as the task tag so handlePackageListResult can tell 6 from 7, and
     * task id 1002 routes the result there.
     */
    private void queryOrderAction(int actionType) {
        if (6 == actionType) {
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

        OrderReceiptTask receiptTask = new OrderReceiptTask();
        receiptTask.setMonitorInfo(StatisticsTracker.Module.ORDER, "com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListSearchResultActivity", "ofs-hkqrshzjycx-20106", "系统错误或网络异常");
        receiptTask.setQueryParams(currentOrder.getOrderId(), currentGroup.getVendorCode());
        receiptTask.setTag(actionType);
        receiptTask.setId(1002);
        receiptTask.setLoadingType(1);
        executeNetTask(receiptTask);
    }

    /**
     * Starts payment for currentOrder only when the network is up, otherwise it shows the
     * no-network toast.
     */
    private void gotoPayWithCheck(VendorOrder order, StoreOrderVendorDetail group, int actionType) {
        if (isNetworkAvailable()) {
            startPayment();
        } else {
            displayToast(R.string.network_withoutnet);
        }
    }

    /**
     * When the coupon check succeeds, it opens the coupon screen for request 1 with the order id
     * and the vendor code, using "0000000000" when the code is empty. A failed check goes straight
     * to payment.
     */
    public void openBalanceCoupons(SuningNetResult suningNetResult) {
        if (suningNetResult.isSuccess()) {
            String vendorCode = currentGroup.getVendorCode();
            if (TextUtils.isEmpty(vendorCode)) {
                vendorCode = "0000000000";
            }
            Intent intent = new Intent(this, BalanceCouponListActivity.class);
            intent.putExtra("orderId", currentOrder.getOrderId());
            intent.putExtra("vendorCode", vendorCode);
            startActivityForResult(intent, 1);
        } else {
            startPayment();
        }
    }

    /**
     * On success it shows the receipt dialog that offers evaluation. Error code 3 reloads the list
     * instead, and a result of data type -1 holds a return code string where "1" and "2" choose
     * specific messages. Every other failure shows the generic failure dialog without the
     * evaluation option.
     */
    private void handleConfirmReceiptResult(SuningNetResult result) {
        if (result.isSuccess()) {
            String content = StringFormatUtil.getString(R.string.act_myebuy_order_confirm_recept_success_to_eva);
            showReceiptDialog(content, true);
        } else {
            if (3 == result.getErrorCode()) {
                checkLoginAndLoad();
                return;
            }
            if (-1 == result.getDataType()) {
                String returnCode = (String) result.getData();
                if ("1".equals(returnCode)) {
                    showReceiptDialog(StringFormatUtil.getString(R.string.act_myebuy_order_confirm_recept_failure), false);
                } else if ("2".equals(returnCode)) {
                    showReceiptDialog(StringFormatUtil.getString(R.string.act_myebuy_order_confirmed_already), false);
                } else {
                    showReceiptDialog(getResources().getString(R.string.act_myebuy_order_confirm_recept_failure), false);
                }
            } else {
                showReceiptDialog(getResources().getString(R.string.act_myebuy_order_confirm_recept_failure), false);
            }
        }
    }

    /**
     * Turns the package lookup into MyOrderPackage objects, copying each delivered item into a
     * product detail and building the item ids. Exactly one package with type 6 asks for
     * confirmation directly. More than one package opens the confirmation screen for request 2
     * with "packageFlag" "0" for type 6 and "1" otherwise. A non-"0" return code or a failed
     * request shows a toast with the message, if it has one.
     */
    private void handlePackageListResult(SuningJsonTask task, SuningNetResult result) {
        if (result.isSuccess()) {
            // The tag is the action type set in queryOrderAction, so this cast assumes the task
            // came from there.
            int type = (Integer) task.getTag();
            SuningLog.e(TAG, "disposeOrderConfirmCshopResult type =" + type);
            LogisticDetail logisticDetail = (LogisticDetail) result.getData();
            String retCode = logisticDetail.getRetCode();
            if ("0".equals(retCode)) {
                List<DeliveryPackage> packages = logisticDetail.getPackages();
                if (packages != null && packages.size() > 0) {
                    ArrayList<MyOrderPackage> orderPackList = new ArrayList<>();
                    for (DeliveryPackage pkg : packages) {
                        MyOrderPackage myOrderPackage = new MyOrderPackage();
                        myOrderPackage.setOrderId(logisticDetail.getOrderId());
                        myOrderPackage.setSupplierCode(logisticDetail.getVendorCode());
                        myOrderPackage.setConfirmFlag("true");
                        List<DeliveryItem> items = pkg.getItems();
                        if (items != null && items.size() > 0) {
                            List<MyProductOrderDetail> myproductList = new ArrayList<>();
                            for (DeliveryItem item : items) {
                                MyProductOrderDetail myProductOrderDetail = new MyProductOrderDetail();
                                myProductOrderDetail.setProductCode(item.getPartNumber());
                                myProductOrderDetail.setItemId(item.getItemId());
                                myProductOrderDetail.setProductName(item.getProductName());
                                myProductOrderDetail.setPrice(item.getPrice());
                                myProductOrderDetail.setQuantityInt(item.getQty());
                                myProductOrderDetail.setItemTaxAmount(item.getTax());
                                myProductOrderDetail.setOmsOrderItemId(item.getOmsItemId());
                                myProductOrderDetail.setSupplierCode(item.getSupplierCode());
                                myProductOrderDetail.setItemType(item.getItemType());
                                myproductList.add(myProductOrderDetail);
                            }
                            myOrderPackage.setProductList(myproductList);
                            myOrderPackage.buildItemIds();
                        }
                        orderPackList.add(myOrderPackage);
                    }
                    // A single package is only confirmed here for type 6. A single package with
                    // type 7 opens nothing.
                    if (orderPackList.size() == 1) {
                        Map<String, String> paramMap = new HashMap<>();
                        MyOrderPackage temp = orderPackList.get(0);
                        if (6 == type) {
                            String vendorCode = currentGroup.getVendorCode();
                            if (TextUtils.isEmpty(vendorCode)) {
                                vendorCode = "0000000000";
                            }
                            // The package's supplier must equal the clicked group's vendor code,
                            // with an empty code treated as "0000000000". A package without built
                            // item ids shows no dialog.
                            if (vendorCode.equals(temp.getSupplierCode())) {
                                if (!TextUtils.isEmpty(temp.getItemIds())) {
                                    paramMap.put("orderId", temp.getOrderId());
                                    paramMap.put("itemIds", temp.getItemIds());
                                    paramMap.put("supplierCode", temp.getSupplierCode());
                                    showConfirmReceiptDialog(paramMap);
                                }
                            }
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("orderPack", orderPackList);
                        if (6 == type) {
                            intent.putExtra("packageFlag", "0");
                        } else {
                            intent.putExtra("packageFlag", "1");
                        }
                        intent.setClass(this, MyOrderComfirmReceptActivity.class);
                        startActivityForResult(intent, 2);
                    }
                }
            } else {
                String errMsg = logisticDetail.getErrMsg();
                showToastIfNotEmpty(errMsg);
            }

        } else {
            String errStr = result.getErrorMessage();
            showToastIfNotEmpty(errStr);
        }
    }

    /**
     * Joins vendor names with "_"; a null order adds nothing but still gets its separator, so
     * entries A, null and C give "A__C". A null or empty list gives "".
     */
    private String joinOrderNos(List<VendorOrder> orders) {
        StringBuilder b = new StringBuilder();
        if (orders != null && orders.size() > 0) {
            int size = orders.size();
            for (int i = 0; i < size; i++) {
                VendorOrder o = orders.get(i);
                if (o != null) {
                    b.append(o.getVendorNames());
                }
                if (i != size - 1) {
                    b.append("_");
                }
            }
        }
        return b.toString();
    }

    /**
     * A successful delete returns "code_orderId". For "1_123" the order "123" is removed from the
     * adapter in place and the list is marked stale; code "5015" reloads, and any other code shows
     * the failure toast. A failed request with error code 3 marks the list stale and reloads.
     */
    private void handleDeleteResult(BasicNetResult result) {
        if (result.isSuccess()) {
            String data = (String) result.getData();
            // The split has no limit, so an order id that itself contains "_" would keep only its
            // first part in splits[1].
            String[] splits = data.split("_");
            if ("1".equals(splits[0])) {
                String orderId = splits[1];
                orderAdapter.removeShop(orderId);
                needsRefresh = true;
            } else if ("5015".equals(splits[0])) {
                checkLoginAndLoad();
            } else {
                displayToast(R.string.act_myebuy_order_search_delete_order_fail);
            }
        } else {
            if (3 == result.getErrorCode()) {

                needsRefresh = true;
                checkLoginAndLoad();
            } else {
                displayToast(R.string.act_myebuy_order_search_delete_order_fail);
            }
        }
    }

    /**
     * Opens the in-app web view with the URL in the "background" extra; the title extra is added
     * only when a non-empty name is given.
     */
    private void openWebView(String url, String activityName) {
        Intent intent = new Intent();
        intent.putExtra("background", url);
        if (!TextUtils.isEmpty(activityName)) {
            intent.putExtra("activityName", activityName);
        }
        intent.setClass(this, WebViewActivity.class);
        startActivity(intent);
    }

    /**
     * On success it opens the additional evaluation screen for request 3 with the returned
     * EvaluateInfo; on failure it shows a toast.
     */
    private void handleEvaluateResult(SuningNetResult result) {
        if (result.isSuccess()) {
            EvaluateInfo mEvaluateInfo = (EvaluateInfo) result.getData();
            Intent intent = new Intent();
            intent.putExtra("mEvaluateInfo", mEvaluateInfo);
            intent.setClass(this, AdditionalEvaluateNewActivity.class);
            startActivityForResult(intent, 3);
        } else {
            displayToast(R.string.cannot_get_one_eva_content);
        }
    }

    /**
     * Asks the user to confirm receipt of one package. Confirming sends the stored order id, item
     * ids and supplier code; the other button does nothing.
     */
    private void showConfirmReceiptDialog(final Map<String, String> paramMap) {
        android.view.View.OnClickListener confirmListener = new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitReceiptConfirm(paramMap.get("orderId"), paramMap.get("itemIds"), paramMap.get("supplierCode"));
            }
        };
        android.view.View.OnClickListener cancelListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        String confirmExplain = this.getString(R.string.act_myebuy_order_cshop_confirm);
        PriceFormatter.showDialog(this, null, confirmExplain, this.getString(R.string.no_get_thing), cancelListener, this.getString(R.string.geted_thing), confirmListener);
    }

    /**
     * Sends receipt confirmation only when the network is up; task id 1004 brings the result to
     * handleConfirmReceiptResult.
     */
    private void submitReceiptConfirm(String orderId, String itemIds, String cshopSupNo) {
        if (!isNetworkAvailable()) {
            showNetworkErrorToast();
            return;
        }
        ConfirmCShopOrderTask task = new ConfirmCShopOrderTask();
        task.setMonitorInfo(StatisticsTracker.Module.ORDER, "com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListSearchResultActivity", "ofs-hkcdqrsh-20105", "系统错误或网络异常");
        task.setId(1004);
        task.setOrderInfo(orderId, itemIds, cshopSupNo);
        executeNetTask(task);
    }

    /**
     * Both buttons mark the list stale and rebuild it. With goEvaluate true the dialog has two
     * buttons, and the evaluate button also routes to another page through DefaultPageRouter. With
     * goEvaluate false there is one confirm button that only reloads.
     */
    private void showReceiptDialog(String content, final boolean goEvaluate) {
        android.view.View.OnClickListener evaluateListener = new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("778001001");
                needsRefresh = true;
                checkLoginAndLoad();
                DefaultPageRouter router = new DefaultPageRouter(OrderListSearchResultActivity.this);
                router.route(0, 1036, null);
            }
        };
        android.view.View.OnClickListener cancelListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goEvaluate) {
                    StatisticsTools.setClickEvent("778001002");
                }
                needsRefresh = true;
                checkLoginAndLoad();
            }
        };
        if (goEvaluate) {
            PriceFormatter.showDialog(this, null, content, StringFormatUtil.getString(R.string.not_to_eva), cancelListener, StringFormatUtil.getString(R.string.act_order_empty_to_eva),
                    evaluateListener);
        } else {
            PriceFormatter.showDialog(this, null, content, null, null, StringFormatUtil.getString(R.string.pub_confirm), cancelListener);
        }
    }


    /**
     * A successful request returning "1" runs the cancellation follow-up; any other returned value
     * shows the failure toast. A failed request rebuilds the list without a message.
     */
    private void handleCancelResult(BasicNetResult result) {
        if (result.isSuccess()) {
            String resultCode = (String) result.getData();
            if ("1".equals(resultCode)) {
                onOrderCancelled();
            } else {
                displayToast(R.string.order_cancel_failed);
            }
        } else {
            checkLoginAndLoad();
        }
    }

    /**
     * Holds the views found in the activity layout and, in entry mode 0, the header. It is an
     * inner class because its constructor calls the activity's findViewById and reads
     * enterFromFlag and headerView, so it has to be built after setContentView and onCreateHeader.
     */
    class OrderListViews {

        public TextView floorOrderText, topTipText;
        public RelativeLayout floorOrderLayout, floorTipLayout;
        public AdsBannerView adsBanner;
        public RelativeLayout allTipLayout;
        public RelativeLayout waitPayTipLayout;
        public RelativeLayout waitReceiveTipLayout;
        public RelativeLayout finishedTipLayout;
        public RelativeLayout waitEvaTipLayout;
        public PullUploadListViewOrder orderList;
        public LinearLayout orderContent,
                topButtons, emptyLayout, mergePayLayout;
        public TextView mergePayButton;
        public View mergePayView, allTipView, waitPayTipView, waitReceiveTipView, finishedTipView, waitEvaTipView;

        public OrderListViews() {
            // Header views are looked up only in entry mode 0 with a header view; otherwise
            // floorOrderLayout, floorOrderText and topTipText stay null.
            if (enterFromFlag == 0 && headerView != null) {
                floorOrderLayout = (RelativeLayout) headerView.findViewById(R.id.layout_myebuy_floor_order);
                floorOrderText = (TextView) headerView.findViewById(R.id.view_myebuy_floor_order);
                topTipText = (TextView) headerView.findViewById(R.id.text_top_tip);
            }
            orderContent = (LinearLayout) findViewById(R.id.linear_order_content);
            adsBanner = (AdsBannerView) findViewById(R.id.view_adsbanner);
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
            topButtons = (LinearLayout) findViewById(R.id.linear_top_btn);

            orderList = (PullUploadListViewOrder) findViewById(R.id.list_order);
            mergePayView = findViewById(R.id.view_meger_pay_visible);
            mergePayButton = (TextView) findViewById(R.id.text_order_meger_pay);
            mergePayLayout = (LinearLayout) findViewById(R.id.linear_order_meger_pay);
            emptyLayout = (LinearLayout) findViewById(R.id.linear_order_list_empty);

            // Over-scroll glow and bounce are turned off only on API levels above 8.
            if (Build.VERSION.SDK_INT > 8) {
                orderList.getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
            // Upward loading on the list is switched off here when the views are built.
            orderList.setUpLoadingEnable(false);
        }

    }

}
