/*
 * Builds a RecyclerView adapter for a list of previously bought products followed by a
 * recommendation area. Which rows exist depends on three inputs: the bought products, the products
 * of the currently selected category, and a separate recommendation list. getItemCount and
 * getItemViewType derive the row layout from these counts. getItemCount also stores
 * positionOffset, which bindRecommendItem later uses to turn an adapter position into a list
 * index. Cart actions go through the host activity's "shop_cart" service and report back on the
 * supplied Handler with message codes 1006 and 1007; clicks and bindings also record statistics
 * events.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.HtmlImageGetter;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.AlwaysBuyCategory;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.AlwaysBuyProdcuct;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.IntRange;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.service.transaction.TransactionService;
import com.mivaro.service.ebuy.service.transaction.modle.ErrorInfo;

import java.util.List;

public class AlwaysBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; each code must stay distinct.
     */
    private static final int PRODUCT_BUY_ITEM = 0;
    private static final int CATEGOTY_DIVIDER_TYPE = 1;
    private static final int RECOMMEND_ITEM_TYPE = 2;
    private static final int RECOMMEND_DIVIDER_TYPE = 3;
    private static final int RECOMMEND_DIVIDER_EMPTY = 4;
    private static final int EMPTY_BUY_LIST = 5;
    /*** 最后一行提示*/
    private static  final int FOOTER_TYPE=6;
    /**
     * The context is cast to SuningActivity for cart calls and toasts, so it must be an instance
     * of that activity.
     */
    private Context context;
    /**
     * Bought products shown at the top; null is treated the same as empty by getProductCount.
     */
    private List<AlwaysBuyProdcuct> products;
    /**
     * Recommendations used only when there are no bought products.
     */
    private List<AlwaysBuyProdcuct> recommendProducts;
    /**
     * Categories whose product lists are shown when bought products exist; only the entry at
     * selectedIndex is read.
     */
    private List<AlwaysBuyCategory> categories;
    /**
     * Created lazily in bindCategoryHolder and then reused, so selectCategory depends on the tab
     * row having been bound first.
     */
    private CategoryAdapter categoryAdapter;

    /**
     * Receives cart feedback: what 1007 carries the add-to-cart button's window location, and 1006
     * is sent after a successful add. CategoryAdapter is given the same handler.
     */
    private Handler handler;

    /**
     * Pixel width applied to both sides of each recommendation image, which makes the image
     * square.
     */
    private int itemWidth;

    // 偏移量
    private int positionOffset = 0;
    /*** 选中分类索引*/
    private int selectedIndex = 0;

    /**
     * No data is set here; the setters must be called, followed by a notify, before any rows
     * appear.
     */
    public AlwaysBuyAdapter(Context context, int itemWidth, Handler handler) {
        this.context = context;
        this.itemWidth = itemWidth;
        this.handler = handler;
    }

    public void setRecommendProducts(List<AlwaysBuyProdcuct> recommendProducts) {
        this.recommendProducts = recommendProducts;
    }

    /**
     * Also sets positionOffset as a side effect, so the offset always matches the most recent
     * count. Example with 3 bought products and 4 category products: the count is 3+4+3=10 and the
     * offset is 5. Example with no bought products and 4 recommendations: the count is 4+3=7 and
     * the offset is 2. If there are bought products but no category products, the count is
     * products+1, where the extra row is the footer.
     */
    @Override
    public int getItemCount() {
        // The fallback count of 1 leaves room for the single empty-list row.
        int itemCount = 1;
        if (getProductCount() > 0 && getCategoryProductCount() > 0) {
            positionOffset = getProductCount() + 2;
            itemCount = getProductCount() + getCategoryProductCount() + 2 + 1;
        } else if (getProductCount() > 0 && getCategoryProductCount() == 0) {
            positionOffset = products.size();
            itemCount = products.size() + 1;
        } else if (getProductCount() == 0 && getRecommendCount() > 0) {
            positionOffset = 2;
            itemCount = recommendProducts.size() + 2 + 1;
        } else {
            positionOffset = 0;
            itemCount = 1;
        }
        return itemCount;
    }

    /**
     * 必须先有商品叉购列表,然后才有分类推荐列表
     */
    @Override
    public int getItemViewType(int position) {
        // Rows are checked in order. With 3 bought products and 4 category products: 0-2 are
        // product rows, 3 is the text divider, 4 is the category tab row, 5-8 are recommendation
        // cells, and 9 is the footer. With no bought products and 4 recommendations: 0 is the
        // empty view, 1 is the hint divider, 2-5 are recommendations, and 6 is the footer.
        if (getProductCount() > 0 && position < getProductCount()) {
            return PRODUCT_BUY_ITEM;
        }

        if (getProductCount() > 0 && getCategoryProductCount() > 0 && position == getProductCount()) {
            return CATEGOTY_DIVIDER_TYPE;
        }

        if (getProductCount() == 0 && getRecommendCount() > 0 && position == 0) {
            return EMPTY_BUY_LIST;
    }

        if(getProductCount() == 0 && getRecommendCount() > 0 && position==1){
            return RECOMMEND_DIVIDER_EMPTY;
        }


        if (getProductCount() > 0 && getCategoryProductCount() > 0&&position==getProductCount()+1) {
            return RECOMMEND_DIVIDER_TYPE;
        }

        //全部为空时显示空列表页
        if (getProductCount() == 0 && getCategoryProductCount() == 0&&getRecommendCount()==0) {
            return EMPTY_BUY_LIST;
        }
        // Reached only when there are no bought products, no recommendations, but a non-empty
        // selected category. The single row then becomes a recommendation cell, and
        // bindRecommendItem returns without filling it.
        if(position==0){
            return RECOMMEND_ITEM_TYPE;
        }
        // This call to getItemCount also refreshes positionOffset.
        if(position==getItemCount()-1){
            return FOOTER_TYPE;
        }else{
            return RECOMMEND_ITEM_TYPE;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // In a grid, recommendation cells take one span and every other row takes the full span
        // count. This lets headers, dividers and the footer stretch across the grid while products
        // tile.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) == RECOMMEND_ITEM_TYPE) {
                        return 1;
                    }
                    return gridManager.getSpanCount();
                }
            });
        }
    }

    /**
     * getItemViewType is recomputed for each branch. Every type has a matching bind method.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == PRODUCT_BUY_ITEM) {
            bindProductBuyItem(holder, position);
        } else if (getItemViewType(position) == CATEGOTY_DIVIDER_TYPE) {
            bindDividerHolder(holder);
        } else if(getItemViewType(position)==RECOMMEND_DIVIDER_EMPTY){
           bindEmptyHint(holder);
        } else if(getItemViewType(position)==EMPTY_BUY_LIST){
            bindEmptyView(holder);
        }else if (getItemViewType(position) == RECOMMEND_DIVIDER_TYPE) {
            bindCategoryHolder(holder);
        } else if (getItemViewType(position) == RECOMMEND_ITEM_TYPE) {
            bindRecommendItem(holder, position);
        }else if(getItemViewType(position)==FOOTER_TYPE){
            bindFooterHint(holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == PRODUCT_BUY_ITEM) {
            // Inflating with a null parent means the item layout's root layout params are not
            // applied from the RecyclerView.
            View productView = LayoutInflater.from(context).inflate(R.layout.layout_always_buy_product_buy, null);
            return new ProductViewHolder(productView);
        }
        if (viewType == EMPTY_BUY_LIST) {
            View productView = LayoutInflater.from(context).inflate(R.layout.layout_always_buy_empty, null);
            return new OrderButtonViewHolder(productView);
        }

        if (viewType == CATEGOTY_DIVIDER_TYPE) {
            View categoryView = LayoutInflater.from(context).inflate(R.layout.layout_always_buy_devider, null);
            return new DividerViewHolder(categoryView);
        }
        if(viewType==RECOMMEND_DIVIDER_EMPTY){
            View categoryView = LayoutInflater.from(context).inflate(R.layout.layout_always_buy_devider, null);
            return new DividerViewHolder(categoryView);
        }

        if (viewType == RECOMMEND_DIVIDER_TYPE) {
            View categoryView = LayoutInflater.from(context).inflate(R.layout.layout_always_buy_category_layout, null);
            return new CategoryTabViewHolder(categoryView);
        }

        if (viewType == RECOMMEND_ITEM_TYPE) {
            View recommendView = LayoutInflater.from(context).inflate(R.layout.layout_always_buy_product_tuijian, null);
            return new RecommendProductViewHolder(recommendView);
        }

        // FOOTER_TYPE falls through to this divider layout, which is why bindFooterHint can cast
        // to DividerViewHolder.
        View categoryView = LayoutInflater.from(context).inflate(R.layout.layout_always_buy_devider, null);
        return new DividerViewHolder(categoryView);
    }

    private void bindFooterHint(RecyclerView.ViewHolder holder){
        DividerViewHolder dividerViewHolder = (DividerViewHolder) holder;
        // The footer reuses the divider's centre text view to show a closing hint.
        dividerViewHolder.centerDivider.setText(context.getText(R.string.act_order_always_buy_footer_hint));
    }

    private void bindEmptyHint(RecyclerView.ViewHolder holder){
        DividerViewHolder dividerViewHolder = (DividerViewHolder) holder;
        dividerViewHolder.centerDivider.setText(context.getText(R.string.act_order_always_buy_empty_hint));
    }

    /**
     * Both buttons create a new ActivityNavigator on each click: one opens the order list, the
     * other goes to the main tab.
     */
    private void bindEmptyView(RecyclerView.ViewHolder holder) {
        OrderButtonViewHolder orderButtonViewHolder= (OrderButtonViewHolder) holder;
        orderButtonViewHolder.toOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator activityNavigator=new ActivityNavigator(context);
                activityNavigator.openOrderList();
            }
        });

        orderButtonViewHolder.toHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator activityNavigator=new ActivityNavigator(context);
                activityNavigator.gotoMainTab0();
            }
        });
    }

    /***
     * 获取分类起始坐标
     */
    public int getCategoryStartPosition() {
        // Matches the position of the category tab row when both bought products and category
        // products exist; with 3 bought products this returns 4.
        return getProductCount() + 1;
    }

    /*** 获取推荐数量*/
    private int getRecommendCount() {
        if (recommendProducts != null && recommendProducts.size() > 0) {
            return recommendProducts.size();
        }
        return 0;
    }

    public void setProducts(List<AlwaysBuyProdcuct> products) {
        this.products = products;
    }

    /*** 获取商品数量*/
    private int getProductCount() {
        if (products != null && products.size() > 0) {
            return products.size();
        }
        return 0;
    }

    /*** 获取分类列表数量*/
    private int getCategoryProductCount() {
        // The bound check on selectedIndex keeps a stale index from throwing after the categories
        // list shrinks; it then counts as zero.
        if (categories != null && categories.size() > 0 && selectedIndex < categories.size()) {
            AlwaysBuyCategory category = categories.get(selectedIndex);
            return category.getProducts().size();
        }
        return 0;
    }

    /**
     * Resets the outer list as well as the tab highlight, because the item count and
     * positionOffset depend on which category is selected.
     */
    public void selectCategory(int position) {
        selectedIndex = position;
        categoryAdapter.setSelectedPosition(position);
        categoryAdapter.notifyDataSetChanged();
        notifyDataSetChanged();
    }

    /**
     * Unlike getProductCount, this is public and counts whatever list was set, even an empty one.
     */
    public int getProductTotal() {
        if (products == null) {
            return 0;
        }
        return products.size();
    }

    /** 绑定分类推荐某项 */
    private void bindRecommendItem(RecyclerView.ViewHolder holder, final int position) {
        // Covers the single-row state where neither bought products nor recommendations exist.
        if (getProductCount() == 0 && getRecommendCount() == 0) {
            return;
        }

        List<AlwaysBuyProdcuct> temProdcuct= null;
        String source = "";
        // Category products take priority; the recommendation list is used only when there are no
        // bought products. The source tag distinguishes the two in statistics.
        if (getProductCount() > 0 && getCategoryProductCount() > 0) {
            temProdcuct = categories.get(selectedIndex).getProducts();
            source = "recddcgpl";
        } else if (getRecommendCount() > 0) {
            temProdcuct = recommendProducts;
            source = "recdddzm";
        }

        if (temProdcuct == null) {
            return;
        }

        final String tag = source;
        // positionOffset comes from the last getItemCount call. With 3 bought products, position 5
        // minus offset 5 gives category product index 0.
        final AlwaysBuyProdcuct product = temProdcuct.get(position - positionOffset);
        final RecommendProductViewHolder recommendProductViewHolder = (RecommendProductViewHolder) holder;
        recommendProductViewHolder.productImage.getLayoutParams().width = itemWidth;
        recommendProductViewHolder.productImage.getLayoutParams().height = itemWidth;
        recommendProductViewHolder.productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1232003");
                // The logged index is the adapter position, not the list index, so the first
                // category cell at position 5 is logged as "1-6".
                logRecommendExposure(position, product, tag);
                product.openProduct(context);
            }
        });

        logExposure(position, product, source);

        product.loadImage(recommendProductViewHolder.productImage);

        if (TextUtils.isEmpty(product.getPromotionType())) {
            recommendProductViewHolder.productName.setText(product.getGoodsName());
        } else {
            int imgId = product.getLabelResId();
            // When a promotion type is present, the product name is prefixed with an inline image
            // tag whose source is the label's resource id, and HtmlImageGetter resolves that id.
            String content = "<img src=" + imgId + "> " + product.getGoodsName();
            recommendProductViewHolder.productName.setText(
                    Html.fromHtml(content, new HtmlImageGetter(context), null));
        }

        recommendProductViewHolder.priceNow.setText(formatPrice(product.getPrice()));

        if (TextUtils.isEmpty(product.getRefPrice())) {
            recommendProductViewHolder.priceOld.setVisibility(View.GONE);
        } else {
            recommendProductViewHolder.priceOld.setVisibility(View.VISIBLE);
            recommendProductViewHolder.priceOld.setText(formatPrice(product.getRefPrice()));
            // Strike-through marks the reference price as the old price; the anti-alias flag is
            // kept because setFlags replaces all paint flags.
            recommendProductViewHolder.priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

        if (TextUtils.isEmpty(product.getSalesVolume())) {
            // INVISIBLE rather than GONE keeps the sales row's height, so neighbouring grid cells
            // stay aligned.
            recommendProductViewHolder.salesLayout.setVisibility(View.INVISIBLE);
        } else {
            recommendProductViewHolder.salesLayout.setVisibility(View.VISIBLE);
            recommendProductViewHolder.sales.setText(product.getSalesVolume());
        }
        recommendProductViewHolder.addCartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1232004");
                addToCartWithAnimation(product, recommendProductViewHolder.addCartIcon);
            }
        });
        recommendProductViewHolder.itemView.setContentDescription("category");

    }

    /*** 设置默认焦点*/
    public void setSelectedIndex(int selectedIndex){
        // Only stores the index; unlike selectCategory it does not notify or touch
        // categoryAdapter, so it suits setup before the first bind.
        this.selectedIndex=selectedIndex;
    }

    public void setCategories(List<AlwaysBuyCategory> categories) {
        this.categories = categories;
    }

    /**
     * 加入购物车并下单
     */
    private void addToCart(AlwaysBuyProdcuct product) {
        StatisticsTools.setClickEvent("1221702");
        CartService cartService = (CartService) ((SuningActivity) context).getService("shop_cart");
        if (cartService != null) {
            CartItem cartProduct = new CartItem(product.getShopCode(), product.getGoodsCode());
            String skuString = cartProduct.getTransactionText();
            cartService.buy((SuningActivity) context, skuString, new TransactionService.BuyCallback() {
                @Override
                public void onBuyFail(ErrorInfo errorInfo) {

                }

                @Override
                public void onBuySuccess(String orderNumber) {
                    ActivityNavigator navigator = new ActivityNavigator(context);
                    navigator.openConfirmOrder(orderNumber, false, false);
                }
            });
        }
    }

    /**
     * Adds one item to the cart. Only on a non-null, successful response does it post the button
     * location (1007), show a toast, and then send 1006, in that order.
     */
    private void addToCartWithAnimation(final AlwaysBuyProdcuct product, final View view) {
        StatisticsTools.setClickEvent("1221703");
        CartService cartService = (CartService) ((SuningActivity) context).getService("shop_cart");
        if (cartService != null) {
            CartItem cartProduct = new CartItem(product.getShopCode(), product.getGoodsCode());
            cartService.addItemToCart((SuningActivity) context, cartProduct, new CartService.CartAddCallback() {
                @Override
                public void onResult(CartResponse cartResponse) {
                    if (cartResponse == null || !cartResponse.isSuccessful()) {
                        return;
                    }
                    sendCartLocation(view);
                    ((SuningActivity) context).displayToast("加入购物车成功");

                    handler.sendEmptyMessage(1006);
                }
            });
        }

    }

    /**
     * The window x coordinate is stored in min and the y coordinate in max, so the receiver must
     * read IntRange as a point rather than a range.
     */
    private void sendCartLocation(View addToCartView) {
        int[] location = new int[2];
        addToCartView.getLocationInWindow(location);

        IntRange range = new IntRange();
        range.min = location[0];
        range.max = location[1];

        Message message = handler.obtainMessage();
        message.obj = range;
        message.what = 1007;
        handler.sendMessage(message);

    }

    /**
     * Prepends the currency symbol string to the formatted price, then applies PriceFormatter's
     * span at a 14sp size.
     */
    private SpannableString formatPrice(String priceStr) {
        String headText = StringFormatUtil.getString(R.string.renmingbi);
        headText = headText + StringFormatUtil.formatPrice(priceStr);
        return PriceFormatter.getPriceSpan(headText, DimenUtils.sp2px(context, 14.0f));
    }

    private void bindCategoryHolder(RecyclerView.ViewHolder holder) {
        CategoryTabViewHolder dividerViewHolder = (CategoryTabViewHolder) holder;
        // The adapter is built once, from the categories available at the first bind. If
        // categories are missing, the tab row stays unbound and categoryAdapter stays null.
        if (categoryAdapter == null) {
            if (categories == null || categories.size() <= 0) {
                return;
            }
            categoryAdapter = new CategoryAdapter(context, categories, handler);
            categoryAdapter.setSelectedPosition(selectedIndex);
        }
        // A new horizontal layout manager is set on every bind, and the list scrolls so the
        // selected tab is in view.
        dividerViewHolder.categoryTabList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        dividerViewHolder.categoryTabList.setAdapter(categoryAdapter);
        dividerViewHolder.categoryTabList.scrollToPosition(selectedIndex);
        dividerViewHolder.itemView.setContentDescription("category");
    }

    private void bindDividerHolder(RecyclerView.ViewHolder holder) {
        DividerViewHolder dividerViewHolder = (DividerViewHolder) holder;
        dividerViewHolder.centerDivider.setText(context.getText(R.string.act_order_always_buy_divider_hint));
    }

    /*** 绑定常买商品列表项*/
    private void bindProductBuyItem(RecyclerView.ViewHolder holder, final int position) {
        //如果为null或者列表没有数据不处理
        if (products == null || products.size() == 0) {
            return;
        }
        // Returns early only when position is greater than the list size; products.get(position)
        // below needs position to be less than the size.
        if (position > products.size()) {
            return;
        }
        final ProductViewHolder productHolder = (ProductViewHolder) holder;
        final AlwaysBuyProdcuct product = products.get(position);

        product.loadImage(productHolder.productImg);
        productHolder.productName.setText(product.getGoodsName());
        // Uses a different currency string resource than formatPrice, but the same 14sp price
        // span.
        SpannableString priceSpan = PriceFormatter.getPriceSpan(StringFormatUtil.getString(R.string.char_renminbi) + StringFormatUtil.formatPrice(product.getPrice())
                , DimenUtils.sp2px(context, 14f));
        productHolder.price.setText(priceSpan);

        //促销信息
        if (TextUtils.isEmpty(product.getPromotionInfo())) {
            productHolder.promotionInfo.setVisibility(View.GONE);
        } else {
            productHolder.promotionInfo.setVisibility(View.VISIBLE);
            productHolder.promotionInfo.setText(product.getPromotionInfo());
        }

        //比上次便宜
        if (TextUtils.isEmpty(product.getSpread())) {
            productHolder.priceTip.setVisibility(View.GONE);
        } else {
            productHolder.priceTip.setVisibility(View.VISIBLE);
            // The spread value is inserted into a localized "cheaper than last time" string
            // resource.
            productHolder.priceTip.setText(context.getString(R.string.compare_last_cheap_yuan, product.getSpread()));
        }

        productHolder.salesNum.setText(product.getPurchasesNumber());
        //加入购物车
        productHolder.addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCartWithAnimation(product, productHolder.addCart);
            }
        });
        //立即下单
        productHolder.buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Buy now" goes through addToCart, the direct purchase flow, rather than the
                // add-to-cart path used by the icon above.
                addToCart(product);
            }
        });
        //商品详情
        productHolder.productLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logRecommendExposure(position, product, "recddcgqd");
                product.openProduct(context);
            }
        });
        // Logs an exposure each time a row is bound, so scrolling a row back into view logs it
        // again.
        logExposure(position, product, "recddcgqd");
    }

    /**
     * Builds "appdz_<source>_1-<index+1>_<vendorId>_<goodsCode>_<handwork>". For example, source
     * "recddcgqd" at position 0 gives "appdz_recddcgqd_1-1_…". The string is written to the error
     * log and sent as an "exposure" custom event.
     */
    private void logExposure(int index, AlwaysBuyProdcuct product, String source) {
        String partNumber = product.getGoodsCode();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("appdz").append("_").append(source).append("_").append("1-").append(index + 1)
                .append("_").append(product.getVendorId()).append("_").append(partNumber).append("_").append(product.getHandwork());
        SuningLog.e(this, stringBuilder.toString());
        StatisticsTools.customEvent("exposure", "expvalue", stringBuilder.toString());
    }

    /**
     * Same layout as logExposure, but with "none" before the source and "p" before the vendor id;
     * it is sent as a "recommendation" event when a product is clicked.
     */
    private void logRecommendExposure(int index, AlwaysBuyProdcuct product, String source) {
        String partNumber = product.getGoodsCode();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("appdz").append("_").append("none").append("_").append(source).append("_").append("1-").append(index + 1)
                .append("_").append("p").append("_").append(product.getVendorId()).append("_").append(partNumber).append("_").append(product.getHandwork());
        SuningLog.e(this, stringBuilder.toString());
        StatisticsTools.customEvent("recommendation", "recvalue", stringBuilder.toString());
    }

}
