/*
 * Shows the always-buy list as a ListView of category sections with a horizontal category tip
 * strip, and lets products be added to the cart with a fly-to-badge animation. At startup the
 * model comes from the intent extra; if it is absent, task 1000 (QueryRecommendTask) fetches it
 * using the vendor and product codes. Either way, task 1001 then fetches categories. onNetResult
 * routes both results. The categories response builds the strip adapter and the list adapter,
 * which share selectedIndex and are kept in step by both selection callbacks. Product adds flow
 * from the list adapter through ProductAddListener to addToCart, then to the animation and badge
 * refresh.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.EbuyGridView;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.HorizontalListView;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.adapter.AlwaysBuyAdapter2;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.adapter.CategoryTipAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.task.QueryRecommendTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.task.RecommendCategoryTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.AlwaysBuyCategory;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.AlwaysBuyModel;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.AlwaysBuyProdcuct;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.IntRange;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

import org.json.JSONObject;

/**
 * @apiNote 常买清单
 */
public class AlwaysBuyListNewActivity extends SuningActivity implements View.OnClickListener{
    /**
     * title view
     */
    private TextView shopCartCountView;
    /**
     * Only assigned in onCreateHeader. Its screen position is the animation target, and
     * startCartAnimation takes a fallback path when it is null.
     */
    private TextView shopCartView;
    /**
     * Starts hidden and is shown only while a cart animation runs.
     */
    private ImageView shopCartPopView;
    /**
     *  empty view
     */
    private LinearLayout emptyLayout;
    /**
     * Buttons in the empty layout, handled by onClick.
     */
    private TextView toOrderButton,toHomeButton;
    /**
     * content view
     */
    private ListView listView;
    /**
     * Horizontal category strip, fed by productAdapter.
     */
    private HorizontalListView categoryList;
    private EbuyGridView productGrid;


    /**
     * AlwaysBuyAdapter2 behind the main ListView; its selected index is kept equal to the strip's.
     */
    private AlwaysBuyAdapter2 categoryAdapter;
    /**
     * CategoryTipAdapter behind the horizontal strip; null until task 1001 succeeds.
     */
    private CategoryTipAdapter productAdapter;
    /**
     * Either the intent's alwaysModel extra or the result of task 1000; handed to the list
     * adapter.
     */
    private AlwaysBuyModel model;
    /**
     * Null until task 1001 succeeds; showCategoryContainer checks it before showing the strip.
     */
    private List<AlwaysBuyCategory> categories;
    /**
     * Intent extras passed to QueryRecommendTask when no model was supplied.
     */
    private String vendorCode,productCode;

    private LinearLayout categoryContainer;
    /**
     * Selected category position shared by both adapters; reset to 0 in onCreate.
     */
    private int selectedIndex;



    /**
     * Same page statistics as the grid version: the base data with a fixed page name and layers 1,
     * 3 and 4.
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



    /**
     * Handles the two buttons of the empty layout: one goes to the first main tab, the other to
     * the order list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_always_buy_to_home:
                new ActivityNavigator(this).gotoMainTab0();
                break;
            case R.id.view_always_buy_to_order:
                new ActivityNavigator(this).openOrderList();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_always_buy, true);

        // All three extras are optional; a missing model is what triggers requestModel.
        model = getIntent().getParcelableExtra("alwaysModel");
        vendorCode = getIntent().getStringExtra("vendorCode");
        productCode = getIntent().getStringExtra("productCode");

        setHeaderTitle(R.string.act_order_always_buy_title);
        emptyLayout = (LinearLayout) findViewById(R.id.linear_empty_content);
        toHomeButton = (TextView) findViewById(R.id.view_always_buy_to_home);
        toHomeButton.setOnClickListener(this);
        toOrderButton = (TextView) findViewById(R.id.view_always_buy_to_order);
        toOrderButton.setOnClickListener(this);
        // The empty layout stays hidden unless task 1000 succeeds with no data.
        emptyLayout.setVisibility(View.GONE);

        shopCartPopView = (ImageView) findViewById(R.id.image_always_buy_shopcart_pop);
        shopCartPopView.setVisibility(View.GONE);

        listView  = (ListView) findViewById(R.id.my_list_view) ;
        listView.setOnScrollListener(scrollListener);
        categoryContainer= (LinearLayout) findViewById(R.id.linear_category);
        categoryList = (HorizontalListView) findViewById(R.id.hor_listview);
        productGrid = (EbuyGridView) findViewById(R.id.gridview_product);
        selectedIndex = 0;

        // The strip container starts hidden; the scroll listener shows it near the bottom of the
        // list.
        hideCategoryContainer();
        // When a model is already supplied, the model request is skipped and only categories are
        // fetched.
        if(model!=null) {
            requestProducts();
        } else {
            requestModel();
        }

    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_always_buy_shoppingcart, null);
        shopCartCountView = (TextView) headerView.findViewById(R.id.tv_goodsdetail_goods_num_shopcart);
        shopCartView = (TextView) headerView.findViewById(R.id.view_always_buy_shopcart);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a click with an empty event id, then opens the shopping cart.
                StatisticsTools.setClickEvent("");
                new ActivityNavigator(AlwaysBuyListNewActivity.this).openShopcart();
            }
        });
        builder.addActionView(headerView);
        super.onCreateHeader(builder);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge each time the page returns to the foreground.
        updateCartBadge();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Routes by task id: 1000 comes from requestModel and 1001 from requestProducts. Results that
     * arrive while finishing are ignored.
     */
    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        if (isFinishing())
            return;
        
        switch (task.getId()) {
            case 1000:
                if(result.isSuccess()) {
                    // Success without data shows the empty layout and stops. Success with data
                    // stores the model and chains the categories request. Failure only shows the
                    // server's error message.
                    if(result.getData()!=null){
                        model = (AlwaysBuyModel) result.getData();
                        requestProducts();
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    displayToast(result.getErrorMessage());
                }
                break;
            case 1001:
                if(result.isSuccess()) {
                    // Unchecked cast of the response data to a category list; the strip is built
                    // only on success.
                    categories = (List<AlwaysBuyCategory>) result.getData();
                    setupCategoryList();
                }
                // The list adapter is built even when the categories request fails; it then
                // receives categories as they were (null on first load).
                categoryAdapter = new AlwaysBuyAdapter2(this, model, categories,selectedIndex);
                // Selecting a category inside the list updates the shared index, the list adapter
                // and the strip, the same steps the strip's own click handler runs.
                categoryAdapter.setCategoryListener(new CategoryTipAdapter.OnCategorySelectedListener() {
                    @Override
                    public void onCategorySelected(int position) {
                        selectedIndex = position;
                        categoryAdapter.setSelectedIndex(position);
                        productAdapter.selectPosition(position,true);
                    }
                });
                // set action listener for handle product actions,i.e. add to cart
                categoryAdapter.setActionListener(new ProductAddListener() {
                    @Override
                    public void onProductAdd(AlwaysBuyProdcuct alwaysBuyProdcuct,View view,String event) {
                        addToCart(alwaysBuyProdcuct,view,event);
                    }
                });
                listView.setAdapter(categoryAdapter);
                break;
        }
    }

    /**
     * Callback from the list adapter when a product is added. The product supplies the shop and
     * goods codes, the view is where the animation starts, and event is the click id that
     * addToCart logs.
     */
    public interface ProductAddListener {
        void onProductAdd(AlwaysBuyProdcuct alwaysBuyProdcuct,View view,String event);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener(){
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        // Shows the strip only when the first visible row is exactly the second-to-last item, and
        // hides it at every other position. Example: with 12 items, first visible 10 shows it,
        // while 9 or 11 hides it.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
            if (firstVisibleItem == totalItemCount - 2) {  // check the view on bottom
                showCategoryContainer();
            } else {
                hideCategoryContainer();
            }
        }
    };

    /**
     * 隐藏掉类目列表
     */
    private void hideCategoryContainer() {
        if(categoryContainer!=null)
            categoryContainer.setVisibility(View.GONE);
    }

    /**
     * 显示类目列表
     */
    private void showCategoryContainer() {
        // Requires categories to be loaded, and hides productGrid whenever the strip is shown.
        if(categories!=null && categoryContainer!=null) {
            categoryContainer.setVisibility(View.VISIBLE);
            productGrid.setVisibility(View.GONE);
        }
    }

    /**
     * 设置品类列表
     */
    private void setupCategoryList() {
        productAdapter = new CategoryTipAdapter(this, categories);
        // Preselects the current index before attaching, so the strip opens on the same category
        // as the list.
        productAdapter.selectPosition(selectedIndex,false);
        categoryList.setAdapter(productAdapter);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 5 each log a click event, all with an empty id; later positions
                // log none.
                if (position == 0) {
                    StatisticsTools.setClickEvent("");
                } else if (position == 1) {
                    StatisticsTools.setClickEvent("");
                } else if (position == 2) {
                    StatisticsTools.setClickEvent("");
                } else if (position == 3) {
                    StatisticsTools.setClickEvent("");
                } else if (position == 4) {
                    StatisticsTools.setClickEvent("");
                } else if (position == 5) {
                    StatisticsTools.setClickEvent("");
                }
                // Then writes the shared index into both adapters, as onCategorySelected does.
                selectedIndex = position;
                categoryAdapter.setSelectedIndex(position);
                productAdapter.selectPosition(selectedIndex,true);
            }
        });
    }

    /**
     * 触发查询常买推荐请求
     */
    private void requestModel() {
        // Uses the device id and the location service's city code together with the intent's
        // vendor and product codes; the task is tagged 1000 for onNetResult.
        String imei = getDeviceInfoService().deviceId;
        String cityCode  = getLocationService().getCityPDCode();
        SuningNetTask<JSONObject> task = new QueryRecommendTask(imei, cityCode, vendorCode, productCode);
        task.setId(1000);
        executeNetTask(task);
    }

    /**
     * 触发查询常买品类请求
     */
    private void requestProducts() {
        String uid = getUserService().getCustNum();
        String imei = getDeviceInfoService().deviceId;
        String cityCode  = getLocationService().getCityPDCode();
        // Scene and batch count are passed as empty strings; the task is tagged 1001 for
        // onNetResult.
        SuningNetTask<JSONObject> task = new RecommendCategoryTask(uid, imei, cityCode, "", "");
        task.setId(1001);
        executeNetTask(task);
    }

    /**
     * 更新shopcart内商品数量
     */
    private void updateCartBadge() {
        // Same capping as the grid page: 0 or less hides the badge, 100 shows "99+". Skipped when
        // the service is unavailable.
        CartService cartService = (CartService) getService("shop_cart");
        if (cartService != null) {
            int cartProductNum = cartService.getCartNum2();
            if (cartProductNum > 0) {
                shopCartCountView.setVisibility(View.VISIBLE);
                if(cartProductNum>99) {
                    shopCartCountView.setText("99+");
                } else {
                shopCartCountView.setText(String.valueOf(cartProductNum));}
            } else {
                shopCartCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加商品动画
     * @param view
     */
    private void flyToCartFromView(View view) {
        IntRange range = new IntRange();
        int[] start = new int[2];
        // When the screen location comes back as (0, 0), the top-left of the view's global visible
        // rectangle is used instead. x goes into range.min and y into range.max, the layout
        // startCartAnimation reads.
        view.getLocationOnScreen(start);
        if((start[0] == 0 && start[1] == 0)) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            start[0] = rect.left;
            start[1] = rect.top;
        }
        range.min = start[0];
        range.max = start[1];
        startCartAnimation(range);
    }

    /**
     * Logs the event first, even when the cart service is missing. Builds a cart item from the
     * product's shop and goods codes. Only a non-null, successful response animates from the
     * tapped view, refreshes the badge and shows the success toast; null or failed responses give
     * no feedback.
     */
    private void addToCart(final AlwaysBuyProdcuct alwaysBuyProdcuct,final View view,String event) {
        StatisticsTools.setClickEvent(event);
        CartService cartService = (CartService) getService("shop_cart");
        if (cartService != null) {
            CartItem li = new CartItem(alwaysBuyProdcuct.getShopCode(), alwaysBuyProdcuct.getGoodsCode());
            cartService.addItemToCart(this, li, new CartService.CartAddCallback() {
                @Override
                public void onResult(CartResponse pc) {
                    if (pc != null) {
                        if (pc.isSuccessful()) {
                            flyToCartFromView(view);
                            updateCartBadge();
                            displayToast(R.string.add_shopcart_success);
                        }
                    }
                }
            });
        }
    }

    /**
     * @param intRange x,y of the position of the product image
     */
    private void startCartAnimation(IntRange intRange) {
        // Same flight as the grid page, except the pop view's parent must be a RelativeLayout,
        // because its layout params are cast to that type.
        int[] start;

        AnimationSet animationSet = new AnimationSet(false);
        start = new int[]{intRange.min, intRange.max};

        int[] right = new int[2];
        TranslateAnimation animation = null;

        if (shopCartView != null) {
            shopCartView.getLocationOnScreen(right);
            // Relative move to the cart's screen location, with the header height and 100px also
            // subtracted on y. Example: start (200, 900), cart (950, 80) and header 150 give dx
            // 750 and dy -1070.
            animation = new TranslateAnimation(0.0f,
                    right[0] - start[0], 0.0f,
                    right[1] - start[1] - getHeaderTitleHeight() - 100);
        } else {
            // With no cart view, the start point and a point 100px left of the right screen edge
            // at y 0 are used directly as deltas.
            animation = new TranslateAnimation(start[0], getScreenWidth()
                    - 100, start[1], 0.0f);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shopCartPopView.getLayoutParams();
        // The top margin is shifted up by the header height plus 100px, matching the vertical
        // delta. Example: start y 900 with header 150 gives a top margin of 650.
        params.setMargins(start[0], start[1] - getHeaderTitleHeight() - 100, 0, 0);

        shopCartPopView.setLayoutParams(params);

        animation.setDuration(1500);// 设置动画持续时间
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
