/*
 * Shows an order page that uses the current cart to request product lists grouped under five
 * region tabs, along with the selected total and the amount still needed for free shipping.
 * onCreate copies cart summary values into fields, builds the views and tabs, then calls
 * loadOrderData, which sends a CartRequestTask with id 1. onNetResult passes the returned map to
 * onRegionDataLoaded, which picks a tab from shipAmount and calls selectRegionTab to fill the
 * adapter. onResume asks the cart service for fresh info, and onResult copies it into the same
 * fields and reruns updateShipInfo. The adapter calls back onDataChanged to switch between the
 * list and the empty view.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.recommend.data.model.ActivityProductModel;
import com.mivaro.mobile.hkebuy.recommend.data.task.CartRequestTask;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartSummary2;
import com.mivaro.mobile.hkebuy.transaction.shopcart.adapter.MakeOrderAdapter;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.CartTextUtils;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.SlidingTitleMenu;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the cart service callback in onResume and as the adapter's data listener in
 * initViews.
 */
public class MakeOrderActivity extends SuningActivity implements CartService.CartInfoCallback, MakeOrderAdapter.OnDataChangedListener {
    private CartService cartService;

    /** 总价 */
    private Double totalPrice;

    /** 差几元免运费 */
    private Double shipAmount;

    /** 是否有免邮规则 */
    private boolean freeShipRule;

    /** 渠道号 */
    private String channelCode;

    /**
     * Set from getTotalWeightText; parsed and compared against maxShipLimit, and shown in the
     * shipping text.
     */
    private String maxLimitText;
    /**
     * Set from getCurrentWeightLimit; only used as an argument of the shipping message when a fare
     * rule exists.
     */
    private String shipTip;
    /**
     * Set from getMaxWeightLimit; a parsed value above zero turns on the over-limit message in
     * updateShipInfo.
     */
    private String maxShipLimit;

    private OrderViews views;
    private MakeOrderAdapter adapter;
    /**
     * Holds the last successful result of task id 1, keyed by the regionTabs values; while it is
     * null, selectRegionTab moves the highlight but leaves the adapter unchanged.
     */
    private Map<String,List<ActivityProductModel>> regionProducts;
    /**
     * Maps tab index to result key. The indices 0 to 4 match the child positions in tabContainer
     * and the positions in the tab title array.
     */
    private LinkedHashMap<Integer, String> regionTabs;
    /**
     * Filled in initRegionTabs and used both for the tab width and for centering the selected tab
     * when scrolling.
     */
    private int screenWidth = 0;

    /**
     * Holds the view references that initViews looks up; it stays null when onCreate finds no cart
     * info.
     */
    class OrderViews{
        LinearLayout freePriceLayout;
        TextView submitButton, priceText;
        TextView freeShipText;
        View loadingView; // 加载中视图
        ListView orderList;

        /** 区域页签 */
        HorizontalScrollView scrollView;
        LinearLayout tabContainer;
        /** 空数据展示 */
        LinearLayout emptyView;
    }

    /** 请求结算页数据 */
    private void loadOrderData(String sourceCode) {
        // Items come from the ticked items first, then all cart items, then browsing history.
        // orderWithStore is 1 only when the list came from the cart and is not empty.
        CartSummary2 data = cartService.getCartInfo();

        int orderWithStore;
        List<CartItem> products = new ArrayList<>();
        if (data != null) {
            // 取门店下单列表
            List<CartItem> productsWithStore = data.getTickedItems(false);
            products.addAll(productsWithStore);
            orderWithStore = 1;
            if (products.isEmpty()) {
                // 取购物车列表
                products.addAll(data.getCartItems());
                orderWithStore = products.isEmpty() ? 0 : 1;
            }

        } else { // 获取历史浏览列表
            List<CartItem> historyItems = cartService.parseHistoryItems(this);
            products.addAll(historyItems);
            orderWithStore = 0;
        }
        // Covers the case where cart info exists but both cart lists are empty; the flag stays 0.
        // If history is also empty, the request is still sent with an empty list.
        if (products.isEmpty()) {
            // 获取历史浏览列表
            List<CartItem> historyItems = cartService.parseHistoryItems(this);
            products.addAll(historyItems);
        }

        List<CartItem> orderItems = new ArrayList<>();
        // Virtual service packages are replaced by their sub items. For example, a package with
        // two sub items adds two entries and the package itself is left out.
        for (int i = 0; i < products.size(); i++) {
            if (CartItem.PackageType.XNPACKAGE == products.get(i).getPackageType()
                    || CartItem.PackageType.CROSS_SHOP_XNPACKAGE == products.get(i).getPackageType()) {
                // 虚拟服务类型商品，组装上子商品
                orderItems.addAll(products.get(i).subItems);
            } else {
                orderItems.add(products.get(i));
            }
        }

        // 生成结算数据
        final int finalOrderWithStore = orderWithStore;

        // 登录与非登录
        UserService userservice = getUserService();
        // A logged-in user's customer number is sent once the user info query returns. A failed
        // query, or a user who is not logged in, sends an empty customer number instead. In every
        // case the task has id 1, which onNetResult matches.
        if (isLogin()) {
            userservice.queryUserInfo(false, new UserService.QueryUserInfoCallback() {
                @Override
                public void onQueryFail(int code, String desc) {
                    CartRequestTask task = new CartRequestTask(2);
                    task.setId(1);
                    task.setLoadingType(0);

                    task.setRequestParams(orderItems, finalOrderWithStore, sourceCode,channelCode,
                            getDeviceInfoService().deviceId, "", getLocationService().getCityPDCode());
                    executeNetTask(task);
                }

                @Override
                public void onQuerySuccess(UserInfo userInfo) {
                    CartRequestTask task = new CartRequestTask(2);
                    task.setId(1);
                    task.setLoadingType(0);

                    task.setRequestParams(orderItems, finalOrderWithStore, sourceCode,channelCode,
                            getDeviceInfoService().deviceId, userInfo.custNum, getLocationService().getCityPDCode());
                    executeNetTask(task);
                }
            });

        } else {
            CartRequestTask task = new CartRequestTask(2);
            task.setId(1);
            task.setLoadingType(0);

            task.setRequestParams(orderItems, finalOrderWithStore, sourceCode,channelCode,
                    getDeviceInfoService().deviceId, "", getLocationService().getCityPDCode());
            executeNetTask(task);
        }
    }

    private void initRegionTabs(){
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;

        // The values are used only as lookup keys in the result map.
        regionTabs = new LinkedHashMap<>();
        regionTabs.put(0,"4-9");
        regionTabs.put(1,"4-10");
        regionTabs.put(2,"4-24");
        regionTabs.put(3,"4-25");
        regionTabs.put(4,"4-26");

        // The title array needs at least as many entries as regionTabs, because it is indexed by
        // the same loop counter.
        String[] tabs = getResources().getStringArray(R.array.cart1_make_order_region);
        for(int i= 0; i < regionTabs.size(); i++){
            SlidingTitleMenu menu;
            // Only the first tab is created with show set to true; every tab starts with a total
            // of 0.
            if(i == 0){
                menu = createTitleMenu(i, tabs[i], 0, true);
            } else {
                menu = createTitleMenu(i, tabs[i], 0, false);
            }
            // Each tab is a fifth of the screen width. With 5-pixel margins on both sides, five
            // tabs make a row slightly wider than the screen, so the HorizontalScrollView scrolls.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth /5, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            views.tabContainer.addView(menu,i,params);
        }
    }

    private void initViews(){
        views = new OrderViews();
        views.submitButton = (TextView) findViewById(R.id.make_order_finish);
        views.freeShipText = (TextView) findViewById(R.id.tv_freeship_info);
        views.priceText = (TextView) findViewById(R.id.tv_make_order_price);
        views.orderList = (ListView) findViewById(R.id.lv_cart_make_order);
        views.freePriceLayout = (LinearLayout)findViewById(R.id.layout_make_order_free_price);
        views.loadingView = findViewById(R.id.fl_cart1_loading);
        views.scrollView = (HorizontalScrollView) findViewById(R.id.hscroll);
        views.tabContainer = (LinearLayout) findViewById(R.id.ll_tab_content);
        views.emptyView = (LinearLayout) findViewById(R.id.ll_empty_data);
        // The bottom button only logs a click event and closes the page.
        views.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1200230");
                MakeOrderActivity.this.finish();
            }
        });

        // The tabs are built before the adapter exists. Registering the listener afterwards lets
        // adapter updates reach onDataChanged.
        initRegionTabs();
        adapter = new MakeOrderAdapter(this);
        views.orderList.setAdapter(adapter);
        adapter.setOnDataChangedListener(this);
    }

    /**
     * Logs a click event and opens a fixed web page through ActivityNavigator.
     */
    private void showFareRule() {
        StatisticsTools.setClickEvent("771002005");
        new ActivityNavigator(this).openWebView("https://static.shop.example/project/suc/wap/myServiceStation/show-program-7.html#7-7");
    }

    /**
     * 获取当前页面的统计名字
     */
    @Override
    public String getStatisticsTitle() {
        return getString(R.string.shoppingcart_cart1_makeorder_page_title);
    }

    /**
     * Returns without doing anything when there is no loading view, and only changes the
     * visibility when it differs.
     */
    public void hideLoading() {
        if (views.loadingView == null) {
            return;
        }
        if (views.loadingView.getVisibility() != View.GONE) {
            views.loadingView.setVisibility(View.GONE);
        }

    }

    public void showLoading() {
        if (views.loadingView == null) {
            return;
        }
        if (views.loadingView.getVisibility() != View.VISIBLE) {
            views.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_cart_make_order, true);

        // When the service or its cart info is missing, only the page statistics below are set.
        cartService = (CartService) getService("shop_cart");
        // Views and the order request are only set up when cart info exists. Otherwise views stays
        // null, and updateShipInfo and onResult return early.
        if(cartService != null && cartService.getCartInfo() != null) {

            // Reads each value through getCartInfo once at creation; onResult later refreshes the
            // same fields.
            totalPrice = cartService.getCartInfo().calcSelectedTotal();
            shipAmount = cartService.getCartInfo().getRemainingFreeShipping();
            freeShipRule = cartService.getCartInfo().hasFareRules();
            channelCode = cartService.getCartInfo().getChannelCode();
            maxLimitText = cartService.getCartInfo().getTotalWeightText();
            shipTip = cartService.getCartInfo().getCurrentWeightLimit();
            maxShipLimit = cartService.getCartInfo().getMaxWeightLimit();

            initViews();
            // Shows the price and shipping texts from the cached summary before any network reply
            // arrives.
            updateShipInfo(shipAmount);
            showLoading();
            // The shipping amount, turned into a string, is passed as the request's source code
            // argument.
            loadOrderData(shipAmount.toString());
        }

        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3(getString(R.string.layer4_trade_third_null));
        getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_sn_fare_make_order));
    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
       builder.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true return from onBackKeyPressed means the back press was handled, so the
                // page stays open.
                if(onBackKeyPressed()){
                    return;
                }
                finish();
            }
        });
        builder.setTitle(R.string.cart1_make_order_head);
        // Adds a header text button that opens the fare rule page.
        builder.addTextAction(R.string.cart1_product_fare_rule, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFareRule();
            }
        }).setTextColor(getResources().getColor(R.color.cart_color_444444));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // The loading view is hidden for every reply, including canceled or empty ones, before
        // they are filtered out.
        hideLoading();

        if (task == null || task.isCanceled() || result == null) {
            return;
        }
        switch (task.getId()) {
            case 1:
                if (result.isSuccess()) {
                    // Unchecked cast: the reply for id 1 is expected to be a map from region key
                    // to product list.
                    regionProducts = (Map<String,List<ActivityProductModel>>) result.getData();
                    onRegionDataLoaded(regionProducts);
                } else {
                    // On failure, a toast appears only when there is a message; no tab gets
                    // selected and the list stays as it was.
                    String msgNode = result.getErrorMessage();
                    if (!TextUtils.isEmpty(msgNode)) {
                        ToastUtil.showToast(msgNode);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Refreshes cart info on every resume. The result comes back through onResult, which
        // updates the price and shipping texts.
        if(isNetworkAvailable() && cartService != null) {
            cartService.requestCartInfo(this);
        }
        super.onResume();
    }


    @Override
    public void showNetworkErrorToast() {
        // Also hides the loading view, so a request that fails this way does not leave the spinner
        // showing.
        ToastUtil.showToast(R.string.request_error_no_connection);
        hideLoading();
    }

    /**
     * Each tab's click sends its own switchIndex to selectRegionTab.
     */
    private SlidingTitleMenu createTitleMenu(int switchIndex, String title, int total, Boolean show) {
        SlidingTitleMenu menu = new SlidingTitleMenu(this);
        menu.setSwitchIndex(switchIndex);
        menu.setMenuTitle(title, show, total);
        menu.setmOnMenuTabClick(new SlidingTitleMenu.OnMenuTabClickListener() {

            @Override
            public void onTabClick(int index) {
                selectRegionTab(index);
            }
        });
        return menu;
    }

    private void selectRegionTab(int index) {
        // The event code is a base number plus the tab index. For example, index 2 gives
        // "1200271".
        StatisticsTools.setClickEvent(""+(1200269 + index));

        // Indices outside the tab map are ignored completely, including the highlight.
        if(index < regionTabs.size()){
            highlightTab(index);
            String region = regionTabs.get(index);
            if(regionProducts != null && regionTabs.get(index) != null) {
                adapter.updateItems(index, regionProducts.get(region));
            }
        }
    }

    /** 改变标签 */
    private void highlightTab(int index) {

        // Scrolls so the chosen tab's center lines up with the screen center. For example, on a
        // 1080-pixel screen a tab with left 864 and width 216 gives 864 + 108 - 540 = 432.
        for(int i = 0; i< views.tabContainer.getChildCount(); i++){
            View mView = views.tabContainer.getChildAt(index);
            final int mWidth = mView.getMeasuredWidth();
            final int mScrollX = mView.getLeft();
            int l;
            l = mScrollX + mWidth/2 - screenWidth /2;
            views.scrollView.smoothScrollTo(l,0);
        }
        // Only the selected tab shows its bottom line; every other tab's line is cleared.
        for(int i = 0; i< views.tabContainer.getChildCount(); i++){
            SlidingTitleMenu mMenu = (SlidingTitleMenu) views.tabContainer.getChildAt(i);
            if(index == i){
                mMenu.setBottomLine(true);
            }else {
                mMenu.setBottomLine(false);
            }
        }
    }

    /**
     * Returns early when onCreate skipped initViews because there was no cart info.
     */
    private void updateShipInfo(final Double shipAmonut) {
        if(views == null){
            return;
        }

        if (views.priceText != null) {
            // The yen sign and comma-formatted total are highlighted in color inside the full
            // total sentence.
            String price = "¥" + StringUtil.formatPriceWithComma(totalPrice.toString());

            CartTextUtils.highlightText(getString(R.string.cart1_make_order_total, price), views.priceText, price,
                    getResources().getColor(R.color.cart1_text_ff6600));
        }

        if (views.freeShipText != null) {
            // Three messages are possible: weight over the limit, free shipping reached, or the
            // amount still missing. For example, with a fare rule, a max limit of 20 and a total
            // weight text of 25, the over-limit message is shown.
            double limit = PriceFormatter.parsePrice(maxShipLimit);
            if (freeShipRule && limit > 0 && PriceFormatter.parsePrice(maxLimitText) > limit) {

                views.freeShipText.setText(getString(R.string.cart1_make_order_limit_max, maxLimitText));

            } else if (0 >= shipAmonut) {
                views.freeShipText.setText(R.string.cart1_make_order_finish);

            } else {
                // With a fare rule, the message also includes the current and total weight texts;
                // otherwise it shows only the amount.
                if (freeShipRule) {
                    views.freeShipText.setText(getString(R.string.cart1_make_order_ship, StringUtil.formatPriceWithComma(shipAmonut.toString()), shipTip, maxLimitText));
                } else {
                    views.freeShipText.setText(getString(R.string.cart1_make_order_ship_old, StringUtil.formatPriceWithComma(shipAmonut.toString())));
                }

            }
        }
    }

    @Override
    public void onResult(CartSummary2 data) {
        // Returns early when the page was created without cart info and has no views.
        if(views == null){
            return;
        }
        // Uses the supplied summary when there is one, and otherwise falls back to the service's
        // cached cart info.
        if (data != null) {
            totalPrice = data.calcSelectedTotal();
            shipAmount = data.getRemainingFreeShipping();
            channelCode = data.getChannelCode();
            maxLimitText = data.getTotalWeightText();
            shipTip = data.getCurrentWeightLimit();
            freeShipRule = data.hasFareRules();
            maxShipLimit = data.getMaxWeightLimit();
        } else {
            freeShipRule = cartService.getCartInfo().hasFareRules();
            totalPrice = cartService.getCartInfo().calcSelectedTotal();
            shipAmount = cartService.getCartInfo().getRemainingFreeShipping();
            channelCode = cartService.getCartInfo().getChannelCode();
            maxLimitText = cartService.getCartInfo().getTotalWeightText();
            shipTip = cartService.getCartInfo().getCurrentWeightLimit();
            maxShipLimit = cartService.getCartInfo().getMaxWeightLimit();
        }
        // Refreshes only the texts; the region product lists are not requested again.
        updateShipInfo(shipAmount);
    }

    @Override
    public void onDataChanged(List<ActivityProductModel> products) {
        updateEmptyState(products);
    }

    private void updateEmptyState(List<ActivityProductModel> products) {
        // A null or empty list shows the empty view in place of the order list.
        if(products == null || products.isEmpty()) {
            views.emptyView.setVisibility(View.VISIBLE);
            views.orderList.setVisibility(View.GONE);
        }else {
            views.emptyView.setVisibility(View.GONE);
            views.orderList.setVisibility(View.VISIBLE);
        }

    }

    private void onRegionDataLoaded(Map<String,List<ActivityProductModel>> regionProducts) {
        // 展示金额所在区域页签
        int currentRegion = 0;

        // Chooses the tab from the amount missing for free shipping: below 10 (including zero or
        // negative) gives 0, [10,20) gives 1, [20,30) gives 2, [30,40) gives 3, and 40 or more
        // gives 4. For example, 25.5 selects tab 2.
        if(shipAmount >= 10 && shipAmount < 20){
            currentRegion = 1;
        } else if(shipAmount >= 20 && shipAmount < 30){
            currentRegion = 2;
        } else if(shipAmount >= 30 && shipAmount < 40){
            currentRegion = 3;
        } else if(shipAmount >= 40){
            currentRegion = 4;
        }

        // The list stays null when the tab has no key or the map has no entry for that key.
        List<ActivityProductModel> models = null;
        if(regionTabs.get(currentRegion) != null){
            models = regionProducts.get(regionTabs.get(currentRegion));
        }

        boolean hasProducts = models == null ? false : !models.isEmpty();
        // When the chosen tab is empty, the other tabs are checked in index order and the first
        // one with products is used. For example, if tab 2 is chosen and empty, tab 0 is empty and
        // tab 1 has items, tab 1 is selected.
        if(!hasProducts) {

            boolean has = false;
            int idx = 0;
            for (int i = 0; i < regionTabs.size(); i++) {
                if (i != currentRegion) {

                    List<ActivityProductModel> ms = null;
                    if(regionTabs.get(i) != null) {
                        ms = regionProducts.get(regionTabs.get(i));
                    }

                    has = ms == null ? false : !ms.isEmpty();
                    if (has) {
                        idx = i;
                        break;
                    }
                }
            }

            if (has) {
                // 当前页签无数据显示
                selectRegionTab(idx);
            } else {
                // When no tab has products, the computed tab is still selected, so it is
                // highlighted and its empty or missing list goes to the adapter.
                selectRegionTab(currentRegion);
            }

        } else {

            selectRegionTab(currentRegion);
        }
   }

}
