/*
 * Shows a two-column grid of recommended always-buy products with a sticky horizontal category
 * strip, and animates items flying to the header cart badge. Loading is a chain of
 * RecommendCategoryTask calls that share one result listener. The first request yields products.
 * If they are non-empty, a categories request follows; otherwise a fallback request for
 * recommended products runs. Each final branch rebuilds the grid adapter. After that, the handler
 * (given to both adapters), the grid's scroll listener and the shared selectedIndex keep the top
 * strip and the grid on the same category.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.adapter.AlwaysBuyAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.adapter.CategoryAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.task.RecommendCategoryTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.AlwaysBuyCategory;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.AlwaysBuyProdcuct;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.IntRange;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AlwaysBuyListActivity extends SuningActivity {

    /**
     * Reuses the base statistics data and overrides the page name and layers 1, 3 and 4 with fixed
     * values; the page name is the same string getStatisticsTitle returns.
     */
    @Override
    public StatisticsData getPageStatisticsData() {
        StatisticsData statisticsData= super.getPageStatisticsData();
        statisticsData.setPageName(getString(R.string.act_order_always_buy_staticstic_title));
        statisticsData.setLayer1("10009");
        statisticsData.setLayer3(getString(R.string.layer3_null_null));
        statisticsData.setLayer4(getString(R.string.page_always_buy_list_point));
        return statisticsData;
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.act_order_always_buy_staticstic_title);
    }

    private RecyclerView productRecyclerView;
    private RecyclerView categoryRecyclerView;
    private LinearLayout categoryTopLayout;
    /**
     * Products from the first request; stays null when that request is empty, which keeps
     * refreshCategories hiding the strip.
     */
    private List<AlwaysBuyProdcuct> products;
    /**
     * Fallback recommended products, set only when the fallback request returns a first category
     * with at least one product.
     */
    private List<AlwaysBuyProdcuct> categoryProducts;
    /**
     * Set only from a non-empty categories response; null otherwise, which keeps the strip hidden.
     */
    private List<AlwaysBuyCategory> categories;
    private AlwaysBuyAdapter productAdapter;
    private CategoryAdapter categoryAdapter;
    private TextView shopCartCountView;
    private TextView shopCartView;
    private ImageView shopCartPopView;
    /**
     * Selected category position shared by the top strip and the grid adapter; updated from
     * REFRESH_CATEGORY messages.
     */
    private int selectedIndex = 0;

    /**
     * One numbering serves two uses: PRODUCTS, CATEGORIES and CATEGORY_PRODCUCTS are task ids
     * matched in resultListener, while REFRESH_CATEGORY, CART_ADD and CAR_ANIMATE are handler
     * message codes.
     */
    private static final int INITIAL_PARAMS = 0;
    private static final int PRODUCTS = INITIAL_PARAMS + 1000;
    private static final int CATEGORIES = INITIAL_PARAMS + 1002;
    private static final int CATEGORY_PRODCUCTS = INITIAL_PARAMS + 1003;
    private static final int REFRESH_CATEGORY = INITIAL_PARAMS + 1005;
    private static final int CART_ADD = INITIAL_PARAMS + 1006;
    private static final int CAR_ANIMATE = INITIAL_PARAMS + 1007;

    /**
     * Handed to both adapters in their constructors. Each case expects its own msg.obj type: an
     * Integer index for REFRESH_CATEGORY, an IntRange holding screen x in min and y in max for
     * CAR_ANIMATE, and nothing for CART_ADD.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive once the activity is finishing, so no view work runs on a
            // closing page.
            if (isFinishing())
                return;
            switch (msg.what) {
                case REFRESH_CATEGORY:
                    // Unboxes the Integer index. The strip is refreshed first so it shows the new
                    // selection; then the grid adapter switches category and the grid jumps to
                    // where its category section begins.
                    selectedIndex = (int) msg.obj;
                    //normal list
                    refreshCategories();
                    //recommend list
                    productAdapter.selectCategory(selectedIndex);
                    productRecyclerView.scrollToPosition(productAdapter.getCategoryStartPosition());
                    break;
                case CART_ADD:
                    updateCartBadge();
                    break;
                case CAR_ANIMATE:
                    IntRange range = (IntRange) msg.obj;
                    startCartAnimation(range);
                    break;
            }
        }
    };

    /**
     * Makes the category strip sticky. Once the first visible grid position reaches the adapter's
     * category start position, the strip is shown and rebuilt on each scroll callback; above that
     * point it is hidden. Example: with start position 6, first visible 5 hides it, while 6 or 7
     * shows it.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int startPosition = productAdapter.getCategoryStartPosition();
            // The cast holds because onCreate gives the product grid a GridLayoutManager.
            GridLayoutManager mLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int pos = mLayoutManager.findFirstVisibleItemPosition();
            if (pos >= startPosition) {
                categoryRecyclerView.setVisibility(View.VISIBLE);
                categoryTopLayout.setVisibility(View.VISIBLE);
                refreshCategories();
            } else {
                categoryRecyclerView.setVisibility(View.GONE);
                categoryTopLayout.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Shows nothing unless both products and categories are non-empty, so on the fallback path
     * (products null) the strip stays hidden. The CategoryAdapter is created once and reused. Each
     * call re-applies selectedIndex, installs a fresh horizontal layout manager and the adapter,
     * and scrolls the strip so the selected category is in view.
     */
    private void refreshCategories() {
        if (products == null || products.size() <= 0
                || categories == null || categories.size() <= 0) {
            categoryRecyclerView.setVisibility(View.GONE);
            categoryTopLayout.setVisibility(View.GONE);
        } else {
            if (categoryAdapter == null) {
                if (categories == null || categories.size() <= 0) {
                    return;
                }
                categoryAdapter = new CategoryAdapter(this, categories, handler);
            }
            categoryAdapter.setSelectedPosition(selectedIndex);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AlwaysBuyListActivity.this, LinearLayoutManager.HORIZONTAL, false);
            categoryRecyclerView.setLayoutManager(linearLayoutManager);
            categoryRecyclerView.setAdapter(categoryAdapter);
            categoryAdapter.notifyDataSetChanged();
            categoryRecyclerView.scrollToPosition(selectedIndex);
        }
    }

    private View.OnClickListener cartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logs a click with an empty event id, then opens the shopping cart.
            StatisticsTools.setClickEvent("");
            new ActivityNavigator(AlwaysBuyListActivity.this).openShopcart();
        }
    };

    /**
     * Reads the count from the shop_cart service and caps the label: 0 or less hides the badge, 42
     * shows "42", 150 shows "99+". Does nothing when the service is unavailable.
     */
    private void updateCartBadge() {
        CartService cartService = (CartService) getService("shop_cart");
        if (cartService != null) {
            int cartProductNum = cartService.getCartNum2();
            if (cartProductNum > 0) {
                shopCartCountView.setVisibility(View.VISIBLE);
                if (cartProductNum > 99) {
                    shopCartCountView.setText("99+");
                } else {
                    shopCartCountView.setText(String.valueOf(cartProductNum));
                }
            } else {
                shopCartCountView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_always_buy_category, true);
        setHeaderTitle(R.string.act_order_always_buy_title);
        productRecyclerView = (RecyclerView) findViewById(R.id.view_always_buy_category);
        categoryRecyclerView = (RecyclerView) findViewById(R.id.view_always_buy_category_top);
        categoryTopLayout = (LinearLayout) findViewById(R.id.layout_view_always_buy_category_top);
        shopCartPopView = (ImageView) findViewById(R.id.view_always_buy_shopcart_pop);

        // The 4dp spacing matches the 4dp subtracted when the result handlers compute each cell
        // width.
        productRecyclerView.addItemDecoration(new SpacingItemDecoration(DimenUtils.dip2px(this, 4f)));
        // Two columns, which the divide-by-two cell width relies on.
        productRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        productRecyclerView.addOnScrollListener(scrollListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AlwaysBuyListActivity.this, LinearLayoutManager.HORIZONTAL, false);

        categoryRecyclerView.setLayoutManager(linearLayoutManager);
        // The strip and its container start hidden until the scroll listener decides to show them.
        categoryRecyclerView.setVisibility(View.GONE);
        categoryTopLayout.setVisibility(View.GONE);

        // Starts the request chain; the scene id and batch count are passed to
        // RecommendCategoryTask unchanged.
        loadData(PRODUCTS, "5-18", "20");
    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        // shopCartCountView and shopCartView are only assigned here, so updateCartBadge depends on
        // the header having been built.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_always_buy_shoppingcart, null);
        shopCartCountView = (TextView) headerView.findViewById(R.id.tv_goodsdetail_goods_num_shopcart);
        shopCartView = (TextView) headerView.findViewById(R.id.view_always_buy_shopcart);
        headerView.setOnClickListener(cartClickListener);
        builder.addActionView(headerView);
        super.onCreateHeader(builder);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge each time the page returns to the foreground, for example after
        // visiting the cart.
        updateCartBadge();
    }

    /**
     * Dispatches the results of the product, category and category product requests
     */
    private SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // Results that arrive while finishing are ignored, so no adapter is built for a
            // closing page.
            if (isFinishing())
                return;
            switch (task.getId()) {
                case PRODUCTS:
                    handleProductsResult(result);
                    break;
                case CATEGORIES:
                    handleCategoriesResult(result);
                    break;
                case CATEGORY_PRODCUCTS:
                    handleCategoryProductsResult(result);
                    break;
            }
        }
    };

    /**
     * On failure the chain stops and only the loader is hidden. On success only the first
     * category's products matter. A non-empty list is kept and the categories request follows. An
     * empty list, null data or an empty first category falls back to the recommended-products
     * request.
     */
    private void handleProductsResult(SuningNetResult result) {
        hideLoadingView();
        if (result.isSuccess()) {
            // Starting from an empty list means that if getData() is not a List, the cast throws,
            // is logged, and the empty list sends control to the fallback branch.
            List<AlwaysBuyCategory> tmps = new ArrayList<>();
            try {
                tmps = (List<AlwaysBuyCategory>) result.getData();
            } catch (ClassCastException e) {
                SuningLog.d(TAG, e.toString());
            }
            if (tmps == null || tmps.size() <= 0) {//no recommend list
                loadData(CATEGORY_PRODCUCTS, "5-19", "16");
            } else {
                List<AlwaysBuyProdcuct> alwaysBuyProducts = tmps.get(0).getProducts();
                if (alwaysBuyProducts != null && alwaysBuyProducts.size() > 0) {
                    products = alwaysBuyProducts;
                    loadData(CATEGORIES, "5-20", "16");
                } else {
                    loadData(CATEGORY_PRODCUCTS, "5-19", "16");
                }
            }
        }
    }

    /**
     * Builds the grid with recommended products only. If the response is empty, categoryProducts
     * keeps its previous value (null on first load) and that is still handed to the adapter. On
     * failure the grid is not rebuilt.
     */
    private void handleCategoryProductsResult(SuningNetResult result) {
        hideLoadingView();
        if (result.isSuccess()) {
            List<AlwaysBuyCategory> tmps = new ArrayList<>();
            try {
                tmps = (List<AlwaysBuyCategory>) result.getData();
            } catch (ClassCastException e) {
                SuningLog.d(TAG, e.toString());
            }
            if (tmps != null && tmps.size() > 0) {
                List<AlwaysBuyProdcuct> alwaysBuyProducts = tmps.get(0).getProducts();
                if (alwaysBuyProducts != null && alwaysBuyProducts.size() > 0) {
                    categoryProducts = alwaysBuyProducts;
                }
            }

            // Cell width is the screen width minus the 4dp spacing, halved for two columns.
            // Example: 1080px wide at 3x density gives (1080 - 12) / 2 = 534px.
            final int windowWidth = (getScreenWidth() - DimenUtils.dip2px(this, 4f)) / 2;
            productAdapter = new AlwaysBuyAdapter(this, windowWidth, handler);
            productAdapter.setRecommendProducts(categoryProducts);
            productRecyclerView.setAdapter(productAdapter);
        }
    }

    /**
     * Unlike the other handlers, this one rebuilds the grid adapter even when the request fails,
     * so the products from the first request still show. categories then keeps its previous value
     * (null on first load), which keeps the sticky strip hidden.
     */
    private void handleCategoriesResult(SuningNetResult result) {
        hideLoadingView();
        if (result.isSuccess()) {
            List<AlwaysBuyCategory> tmps = new ArrayList<>();
            try {
                tmps = (List<AlwaysBuyCategory>) result.getData();
            } catch (ClassCastException e) {
                SuningLog.d(TAG, e.toString());
            }
            if (tmps != null && tmps.size() > 0) {
                categories = tmps;
            }
        }

        final int windowWidth = (getScreenWidth() - DimenUtils.dip2px(this, 4f)) / 2;
        productAdapter = new AlwaysBuyAdapter(this, windowWidth, handler);
        productAdapter.setCategories(categories);
        productAdapter.setProducts(products);
        productAdapter.setSelectedIndex(selectedIndex);
        productRecyclerView.setAdapter(productAdapter);

    }

    /**
     * Shows the loading view (each result handler hides it again). Builds a RecommendCategoryTask
     * for the customer number, device id and city id, and tags it with taskId so resultListener
     * can route the response.
     */
    private void loadData(int taskId, String sceneId, String batchCount) {
        showLoadingView(true);
        String uid = getUserService().getCustNum();
        String imei = getDeviceInfoService().deviceId;
        String cityCode = getCityId();
        SuningNetTask<JSONObject> task = new RecommendCategoryTask(uid, imei, cityCode, sceneId, batchCount);
        task.setOnResultListener(resultListener);
        task.setId(taskId);
        task.execute();
    }

    /**
     * Places shopCartPopView at the product's screen point and slides it toward the header cart
     * over 1500ms with a decelerating curve, hiding it at the end. The pop view's parent must be a
     * FrameLayout, because its layout params are cast to that type.
     */
    private void startCartAnimation(IntRange intRange) {
        AnimationSet animationSet = new AnimationSet(false);
        int[] start = new int[]{intRange.min, intRange.max};
        int[] right = new int[2];
        TranslateAnimation animation;
        if (shopCartView != null) {
            shopCartView.getLocationOnScreen(right);

            // Relative move from the pop view's placed position to the cart's screen location,
            // with the header height and 100px subtracted on the y axis. Example: start (200,
            // 900), cart at (950, 80) and header 150 give dx 750 and dy 80 - 900 - 150 - 100 =
            // -1070.
            animation = new TranslateAnimation(
                    0.0f,
                    right[0] - start[0],
                    0.0f,
                    right[1] - start[1] - getHeaderTitleHeight() - 100);

        } else {
            // With no cart view, the start coordinates and a point 100px left of the right screen
            // edge at y 0 are used directly as the from/to deltas.
            animation = new TranslateAnimation(
                    start[0],
                    getScreenWidth() - 100,
                    start[1],
                    0.0f);
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) shopCartPopView.getLayoutParams();
        // The top margin is shifted up by the header height plus 100px, the same amount subtracted
        // from the vertical delta. Example: start y 900 with header 150 gives a top margin of 650.
        params.setMargins(start[0], start[1] - getHeaderTitleHeight() - 100, 0, 0);
        shopCartPopView.setLayoutParams(params);
        animation.setDuration(1500);
        animation.setInterpolator(new DecelerateInterpolator(2));

        animationSet.addAnimation(animation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the pop view so it does not stay at the animation's end point.
                shopCartPopView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        shopCartPopView.startAnimation(animationSet);
        // Made visible after the animation starts; onAnimationEnd hides it again.
        shopCartPopView.setVisibility(View.VISIBLE);
    }
}
