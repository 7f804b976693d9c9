/*
 * Shows a shop's recommended products so more items can be added to the order, with a running
 * total price at the bottom. onCreate builds the views, then initShopInfo fills the header, the
 * starting total and the list from intent extras. After that, the three sort tabs and the
 * price-range panel drive the RebateProductAdapter, which reports back through onItemsChanged and
 * onAddCartSuccess. Network results arrive in onNetResult and are routed by task id. initViews
 * must run before initShopInfo, because every later step reads the views holder and the adapter
 * that initViews creates.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.recommend.data.model.ActivityProductModel;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartSummary2;
import com.mivaro.mobile.hkebuy.transaction.shopcart.adapter.RebateProductAdapter;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.ItemSortTabView;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.hkebuy.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own buttons, the tab listener for the three sort tabs and the
 * product listener for the adapter, so every UI event lands in this one object.
 */
public class RebateMakeOrderActivity extends SuningActivity implements View.OnClickListener, ItemSortTabView.OnTabChangeListener, RebateProductAdapter.ProductListener {
    /**
     * Read from the intent in initShopInfo. It also gates the collect-shop click, which only goes
     * ahead when the id is exactly ten characters long.
     */
    private String shopId;
    /**
     * True only when shopId equals the fixed ten-zero literal. It picks the header text, the shop
     * image, whether the collect button shows, and both statistics values set in onCreate.
     */
    private boolean isSelfShop;
    /**
     * Running total shown in views.totalPrice. It starts from the intent's main product price and
     * grows by one product price for each distinct id in onAddCartSuccess.
     */
    private double totalPrice;
    /**
     * Current sort code passed to adapter.applySort: 0 for the default tab, 1 or 3 for the price
     * tab. It is also the left side of the toggle test in onTabSelected.
     */
    private int sortType;
    private ActivityViews views;
    /**
     * Holds every view looked up in initViews. The field is null until initViews runs, so no
     * method that touches views may run before it.
     */
    class ActivityViews{
        TextView shopName,shopContent,collectShop,totalPrice,finish,purchase ,priceChooseOk;
        ListView listView;
        EditText lowPrice,highPrice;
        ImageView shopImage;
        ItemSortTabView defaultTab,priceTab,priceChooseTab;
        LinearLayout priceLayout ;
        LinearLayout emptyLayout;
        View tabOutLayout;
    }
    private CartService cartService;
    /**
     * Cart snapshot taken in onCreate. handleProductsResult uses its items to drop recommendations
     * that are already in the cart.
     */
    private CartSummary2 cartSummary;
    private RebateProductAdapter adapter;
    /**
     * Used as a set of product ids already counted into totalPrice, with key and value both the
     * id. Repeated add-to-cart successes for one product therefore add its price only once.
     */
    Map<String,String> addedIds;

    /**
     * Hides both the price-range panel and the overlay around it; every caller shows or hides the
     * two together.
     */
    private void hideFilterLayout(){
        views.priceLayout.setVisibility(View.GONE);
        views.tabOutLayout.setVisibility(View.GONE);
    }

    private void initShopInfo() {
        shopId = getIntent().getStringExtra("cart1_make_order_shop_id");
        isSelfShop = "0000000000".equals(shopId);
        if (isSelfShop) {
            views.shopName.setText(R.string.shoppingcart_suning_self_prompt);
            views.collectShop.setVisibility(View.GONE);
            views.shopImage.setImageDrawable(getResources().getDrawable(R.drawable.cart1_rebate_snshop));

        } else {
            views.shopName.setText(getIntent().getStringExtra("cart1_make_order_shop_name"));
            views.shopImage.setImageDrawable(getResources().getDrawable(R.drawable.cart1_rebate_cshop));
            views.collectShop.setVisibility(View.VISIBLE);
            views.collectShop.setOnClickListener(this);
        }
        // The starting total and the promotion text are set only when the cart service has cart
        // info. Otherwise totalPrice stays 0 and these two views are left untouched.
        if (cartService != null && cartService.getCartInfo() != null) {
            totalPrice = getIntent().getDoubleExtra("cart1_make_order_snMainProductPrice", 0);
            views.shopContent.setText(getIntent().getStringExtra("cart1_make_order_promotionDesc"));
            views.totalPrice.setText(getString(R.string.cart_price_flag, StringUtil.formatPriceWithComma(String.valueOf(totalPrice))));
        }
        // The product list arrives as a serializable extra and may be null. updateEmptyState
        // treats null like an empty list and shows the empty layout.
        List<ActivityProductModel> products = (List<ActivityProductModel>) getIntent().getSerializableExtra("cart1_make_order_recommands");
        adapter.loadItems(products, "0000000000".equals(shopId));
        updateEmptyState(products);
    }

    private void setupTouchListeners() {
        // Consumes every touch on the panel itself, so taps inside it stop there and do not fall
        // through to views beneath it.
        views.priceLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return true;
            }
        });

        views.tabOutLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                // A press on the overlay closes the filter and un-highlights the price-choose tab;
                // only presses with a positive raw screen Y count. Returning true for every event
                // means the overlay also swallows touches while it is visible.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    int y = (int) motionEvent.getRawY();
                    if (y > 0) {
                        hideFilterLayout();
                        views.priceChooseTab.setTabTextClickColor(false);
                    }
                }
                return true;
            }
        });
    }

    private void setupTabs() {
        views.defaultTab.setTabText(R.string.cart1_rebate_make_order_default);
        views.priceTab.setTabText(R.string.cart1_rebate_make_order_price);
        views.priceChooseTab.setTabText(R.string.cart1_rebate_make_order_price_choose);

        views.defaultTab.setTabIcon(-1, false);
        views.priceTab.setTabIcon(R.drawable.cart1_sale_price_default, true);
        views.priceChooseTab.setTabIcon(-1, false);

        // The default tab starts highlighted, matching sortType's initial value of 0.
        views.defaultTab.setTabTextClickColor(true);
        views.priceTab.setTabTextClickColor(false);
        views.priceChooseTab.setTabTextClickColor(false);

        // These positions match the cases 0, 1 and 2 that onTabSelected handles for the default,
        // price and price-choose tabs.
        views.defaultTab.setTabChange(0);
        views.priceTab.setTabChange(1);
        views.priceChooseTab.setTabChange(2);

        views.defaultTab.setOnTabChangeListener(this);
        views.priceTab.setOnTabChangeListener(this);
        views.priceChooseTab.setOnTabChangeListener(this);
    }

    private void initViews() {
        views = new ActivityViews();
        views.shopName = (TextView) findViewById(R.id.tv_shop_name);
        views.shopImage = (ImageView) findViewById(R.id.iv_shop_image);
        views.shopContent = (TextView) findViewById(R.id.tv_shop_content);
        views.collectShop = (TextView) findViewById(R.id.tv_collect_shop);
        views.totalPrice = (TextView) findViewById(R.id.tv_product_totalprice);
        views.finish = (TextView) findViewById(R.id.tv_finish);
        views.purchase = (TextView) findViewById(R.id.tv_purchase);
        views.listView = (ListView) findViewById(R.id.lv_cart_rebate_make_order);

        views.defaultTab = (ItemSortTabView) findViewById(R.id.cart1_order_default_rb);
        views.priceTab = (ItemSortTabView) findViewById(R.id.cart1_order_price_rb);
        views.priceChooseTab = (ItemSortTabView) findViewById(R.id.cart1_order_price_choose_rb);

        views.priceLayout = (LinearLayout) findViewById(R.id.ll_price_layout);
        views.tabOutLayout = findViewById(R.id.tab_out_layout);

        views.lowPrice = (EditText) findViewById(R.id.ed_low_price);
        views.highPrice = (EditText) findViewById(R.id.ed_high_price);
        views.priceChooseOk = (TextView) findViewById(R.id.tv_price_choose_ok);
        views.emptyLayout = (LinearLayout) findViewById(R.id.ll_empty_data);

        views.priceChooseOk.setOnClickListener(this);
        views.finish.setOnClickListener(this);
        views.purchase.setOnClickListener(this);

        // The filter panel starts hidden; only the price-choose tab in onTabSelected opens it.
        hideFilterLayout();
        // The adapter is created here, so initShopInfo, which loads items into it, has to run
        // after this method.
        adapter  = new RebateProductAdapter(this);
        views.listView.setAdapter(adapter);
        adapter.setListener(this);

        setupTabs();
        setupTouchListeners();
    }

    private void showFilterLayout() {
        views.priceLayout.setVisibility(View.VISIBLE);
        views.tabOutLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public String getStatisticsTitle() {
        // isSelfShop stays false when initShopInfo never ran (no cart service in onCreate), so in
        // that case the non-self-shop title is returned.
        if (!isSelfShop){
            return getString(R.string.shoppingcart_cart1_cshop_rebatemakeorder_page_title);
        }
        return getString(R.string.shoppingcart_cart1_rebatemakeorder_page_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_collect_shop:
                // Only a ten-character shop id reaches collectShop. A null id or any other length
                // ignores the click.
                if (shopId != null && shopId.length() == 10) {
                    collectShop();
                }
                break;
            case R.id.tv_finish:
                finish();
                break;
            case R.id.tv_price_choose_ok:
                String lowPrice = views.lowPrice.getText().toString();
                String highPrice = views.highPrice.getText().toString();
                // With both bounds empty, a toast is shown and the panel stays open. With one
                // bound empty, that side becomes open-ended: low empty and high "50" filters 0 to
                // 50, while high empty uses Integer.MAX_VALUE (2147483647) as the upper bound.
                if (TextUtils.isEmpty(lowPrice) && TextUtils.isEmpty(highPrice)) {
                    displayToast(R.string.cart1_rebate_make_order_region);
                } else {
                    if (TextUtils.isEmpty(lowPrice)) {
                        lowPrice = "0";
                    }
                    if (TextUtils.isEmpty(highPrice)) {
                        highPrice = String.valueOf(Integer.MAX_VALUE);
                    }
                    // The panel closes before filtering. Then the soft keyboard is hidden from
                    // whichever view holds focus, provided both the manager and a focused view
                    // exist.
                    hideFilterLayout();

                    adapter.filterByPrice(PriceFormatter.parsePrice(lowPrice), PriceFormatter.parsePrice(highPrice));
                    InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                    View view = getCurrentFocus();
                    if (manager != null && view != null)
                        manager.hideSoftInputFromWindow(view.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            default:
                break;
        }
    }

    private void collectShop() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_rebate_make_order, true);
        setHeaderTitle(R.string.cart1_rebate_make_order_title);
        // initViews and initShopInfo run only when the cart service is found; without it the views
        // holder stays null.
        cartService = (CartService) getService("shop_cart");
        addedIds = new HashMap<String, String>();
        if (cartService != null) {
            cartSummary = cartService.getCartInfo();
            initViews();
            initShopInfo();
        }

        // Page statistics are set after initShopInfo, so getStatisticsTitle and the layer-4 choice
        // both see the final isSelfShop.
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3(getString(R.string.layer4_trade_third_null));
        getPageStatisticsData().setLayer4(isSelfShop ? getString(R.string.layer4_trade_sn_purchase_make_order) :
                getString(R.string.layer4_trade_cshop_purchase_make_order));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // Canceled tasks are ignored. Task id 1 carries product recommendations and id 2 the
        // collect-shop result; any other id falls through without effect.
        if (task.isCanceled())
            return;
        switch (task.getId()) {
            case 1:
                handleProductsResult(task, result);
                break;
            case 2:
                handleCollectResult(task, result);
                break;
        }
    }

    private void handleProductsResult(SuningNetTask task, SuningNetResult result) {
        if (result == null) {
            return;
        }
        if (result.isSuccess()) {
            List<ActivityProductModel> data = (List<ActivityProductModel>) result.getData();
            if (cartSummary != null) {
                List<CartItem> cartItems = cartSummary.getCartItems();
                // Removes each recommendation whose product code equals some cart item's number:
                // with cart items A and B and recommendations A and C, only C is loaded. Matches
                // are gathered first and removed after both loops, so the list is not changed
                // while it is being iterated.
                List<ActivityProductModel> removeModels = new ArrayList<ActivityProductModel>();
                // drop recommendations that are already in the cart
                for (CartItem cartItem : cartItems) {
                    for (ActivityProductModel activityProductModel : data) {
                        String flag = activityProductModel.getProductCode();
                        if (cartItem.getItemNo().equals(flag)) {
                            removeModels.add(activityProductModel);
                        }
                    }
                }
                data.removeAll(removeModels);
            }
            // Reached even when cartSummary is null, in which case nothing is filtered out.
            adapter.loadItems(data, "0000000000".equals(shopId));
        } else {
            String errorMessage = result.getErrorMessage();
            if (!TextUtils.isEmpty(errorMessage)) {
                ToastUtil.showToast(errorMessage);
            }
        }
    }

    private void handleCollectResult(SuningNetTask task, SuningNetResult netResult) {
        if (netResult != null) {
            // The result data is read as a String message on both paths. On success the button
            // switches to the collected label and any message is toasted. On failure the generic
            // failure string is used only when no message came back.
            String msg = (String) netResult.getData();
            if (netResult.isSuccess()) {
                if (views.collectShop != null) {
                    views.collectShop.setText(getString(R.string.cart1_rebate_make_order_collect));
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast(msg);
                }
            } else {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast(msg);
                } else {
                    ToastUtil.showToast(getString(R.string.cart1_rebate_make_order_collect_fail));
                }
            }
        }
    }

    @Override
    public void onTabSelected(View tab, int preTabPos) {
        int curTabPos = (int) tab.getTag();
        switch (curTabPos) {
            case 0:
                sortType = 0;
                views.priceTab.setTabIcon(R.drawable.cart1_sale_price_default, true);
                views.defaultTab.setTabTextClickColor(true);
                views.priceTab.setTabTextClickColor(false);
                views.priceChooseTab.setTabTextClickColor(false);
                adapter.applySort(sortType);
                hideFilterLayout();
                break;
            case 1:
                // Compares the current sortType with the previous tab index. Pressing price again
                // after sortType 1 (previous tab 1) gives 3 and the down icon; pressing once more
                // (3 versus 1) gives 1 and the up icon. Pressing it right after the default tab
                // (previous 0, sortType 0) makes the values equal, so that also gives 3.
                if (sortType != preTabPos) {
                    views.priceTab.setTabIcon(R.drawable.cart1_sale_price_up, true);
                    sortType = 1;
                } else {
                    views.priceTab.setTabIcon(R.drawable.cart1_sale_price_down, true);
                    sortType = 3;
                }
                views.defaultTab.setTabTextClickColor(false);
                views.priceTab.setTabTextClickColor(true);
                views.priceChooseTab.setTabTextClickColor(false);
                adapter.applySort(sortType);
                hideFilterLayout();
                break;
            case 2:
                // The price-choose tab toggles the panel. A press while it is open closes it
                // without touching the sort. A press while it is closed resets the price icon,
                // re-applies the current sortType and opens it.
                if (views.priceLayout.getVisibility() == View.VISIBLE) {
                    views.priceChooseTab.setTabTextClickColor(false);
                    hideFilterLayout();
                } else {
                    views.priceTab.setTabIcon(R.drawable.cart1_sale_price_default, true);
                    views.defaultTab.setTabTextClickColor(false);
                    views.priceTab.setTabTextClickColor(false);
                    views.priceChooseTab.setTabTextClickColor(true);
                    adapter.applySort(sortType);
                    showFilterLayout();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemsChanged(List<ActivityProductModel> items) {
        // Called by the adapter with its current list, so the empty layout follows whatever the
        // adapter now holds.
        updateEmptyState(items);
    }

    @Override
    public void onAddCartSuccess(String price, String id) {
        // Example: with totalPrice 100, a success for id "A" at price "25.5" shows 125.5; a second
        // success for "A" changes nothing.
        if (!addedIds.containsKey(id)) {
            addedIds.put(id, id);
            totalPrice += PriceFormatter.parsePrice(price);
            views.totalPrice.setText(getString(R.string.cart_price_flag,
                    StringUtil.formatPriceWithComma(String.valueOf(totalPrice))));
        }
    }

    private void updateEmptyState(List<ActivityProductModel> items) {
        // Null and empty lists both show the empty layout and hide the list; any item shows the
        // list instead.
        if (items == null || items.isEmpty()) {
            views.emptyLayout.setVisibility(View.VISIBLE);
            views.listView.setVisibility(View.GONE);
        } else {
            views.emptyLayout.setVisibility(View.GONE);
            views.listView.setVisibility(View.VISIBLE);
        }
    }

}
