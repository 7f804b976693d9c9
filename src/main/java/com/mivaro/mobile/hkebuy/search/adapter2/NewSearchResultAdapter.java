/*
 * Turns paged search results into rows of a recycling list adapter. Each goods item is drawn in
 * small (list) or big (grid) form according to its goods type and viewMode, and extra rows sit
 * around the goods: a tip or brand-word row at the top, and a loading row and a related-words row
 * at the end. A caller supplies search parameters; loadData then runs the shared SearchResultTask,
 * and the result listener gets its output. Callers feed back the SearchResult header through
 * setSearchResult and per-product price and stock data through setProductStates. Both are read
 * during binding to decide prices, stock labels and cart options. Clicks are forwarded to
 * SearchItemListener or opened as pages, and most of them are reported through
 * SearchStatisticsReporter. reset cancels loading and drops the per-search state.
 */
package com.mivaro.mobile.hkebuy.search.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.custom.FlowLayout;
import com.mivaro.mobile.hkebuy.search.adapter.AttrAdapter;
import com.mivaro.mobile.hkebuy.display.newsearch.ui.NewSearchResultActivity;
import com.mivaro.mobile.hkebuy.display.search.custom.AddBigCartFavoriteView;
import com.mivaro.mobile.hkebuy.display.search.custom.AddSmallCartFavoriteView;
import com.mivaro.mobile.hkebuy.display.search.custom.BrandWordLayout;
import com.mivaro.mobile.hkebuy.display.search.custom.RelatedWordLayout;
import com.mivaro.mobile.hkebuy.display.search.model.DirectoryItem;
import com.mivaro.mobile.hkebuy.display.search.model.ProductItem;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.model.SearchTag;
import com.mivaro.mobile.hkebuy.display.search.util.CircularRevealUtil;
import com.mivaro.mobile.hkebuy.display.search.util.DeviceInfoUtil;
import com.mivaro.mobile.hkebuy.display.search.util.ImageUrlUtil;
import com.mivaro.mobile.hkebuy.display.search.util.PriceSpanUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.channel.base.BaseSearchViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchAfterProductBigViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchAfterProductSmallViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchDirectoryWordViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchEbookSmallViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchLoadingMoreViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchRelatedWordsViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchTipRelativeViewHolder;
import com.mivaro.mobile.hkebuy.search.list.category.holder.AdBigProductHolder;
import com.mivaro.mobile.hkebuy.search.list.category.holder.AdSmallProductHolder;
import com.mivaro.mobile.hkebuy.search.list.category.holder.BigProductHolder;
import com.mivaro.mobile.hkebuy.search.list.category.holder.EbookBigHolder;
import com.mivaro.mobile.hkebuy.search.list.category.holder.SmallProductHolder;
import com.mivaro.mobile.hkebuy.search.result.CpcGoodsList;
import com.mivaro.mobile.hkebuy.search.result.GoodsItem;
import com.mivaro.mobile.hkebuy.search.result.SearchResult;
import com.mivaro.mobile.hkebuy.search.stat.SearchStatisticsReporter;
import com.mivaro.mobile.hkebuy.search.task.SearchResultTask;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Positions are laid out in this order: at most one top row at position 0, then the goods rows,
 * then a loading row and a related-words row when they apply. getItemCount and getViewType must
 * agree on this layout, so a change to either one has to be made in both.
 */
public class NewSearchResultAdapter extends BaseRecycleAdapter<GoodsItem> {
    private static final String TAG = "NewSearchResultAdapter";

    /**
     * Callback set by the hosting screen. Every call to it in the adapter checks for null first,
     * so an adapter with no listener set just ignores these clicks.
     */
    public interface SearchItemListener {
        void onTipClick();
        void onRelatedWordClick(String word, int position);
        void onBrandWordClick(DirectoryItem item, int position);
        void onAddToCart(GoodsItem goodsItem, int i);
        void onPromotionClick(GoodsItem goodsItem, int position, ImageView imgPromotion);
        void onCartIconClick(GoodsItem goodsItem, int position, View view);
    }

    private Context context;
    private SearchParams searchParams;
    private String keyword;
    private boolean isRecommendQuery;
    /**
     * Taken from the header's hasAnalysis only while getPage() is 0. When true, bindCategoryHolder
     * gives the first content row a different image layout from the rows after it.
     */
    private boolean isShowingRecommend = false;
    private boolean isFilteredSearch;
    /**
     * Passed to the task by loadData and then cleared, so only the first load after
     * setSearchParams(..., true) runs with it set.
     */
    private boolean isFirstPage = true;
    private SearchResult searchHeader;
    /**
     * resolveViewType tests this for 0 (small rows) and 1 (big rows). Any other value is returned
     * unchanged as the view type.
     */
    private int viewMode = 0;
    /**
     * Both feature flags are read once in the constructor. A later change to the feature switches
     * is not seen until a new adapter is built.
     */
    private boolean isLabelEnabled = false;
    private boolean isCartEnabled = false;
    /**
     * Price and stock data keyed by GoodsItem.productKey. A goods item with no entry yet gets a
     * reduced row: no price, no stock label and no cart actions. setProductStates replaces the
     * map, and reset clears it.
     */
    private Map<String, ProductItem> productStates = new HashMap<>();
    /**
     * Number of pages for the current total, set by computeRowCount. hasMore compares the current
     * page against it.
     */
    private int rowCount;
    /**
     * Product keys the user has tapped, used as a set. setTitleColor gives these titles the viewed
     * color when a row is bound again.
     */
    private HashMap<String, String> viewedKeywords = new HashMap<>();
    private NewSearchResultActivity activity;
    /**
     * One task instance, configured again on each loadData call. reset cancels it if it is still
     * running.
     */
    private SearchResultTask loadTask;
    private SearchItemListener itemListener;
    private SuningNetTask.OnResultListener resultListener;

    // Cart popup menus
    private AddSmallCartFavoriteView smallCartMenu;
    /**
     * The last menu opened of each size. It is kept so that hideCartMenus, and the next long-press
     * on another row, can close it.
     */
    private AddBigCartFavoriteView bigCartMenu;
    /**
     * Refreshed from the header only on the first page. A non-empty list adds the top brand-word
     * row, through hasHeader.
     */
    private List<DirectoryItem> brandWords;
    private List<SearchTag> relatedWords;

    public void setItemListener(SearchItemListener listener) {
        this.itemListener = listener;
    }

    /**
     * Reads the label and cart feature switches once and creates the reusable load task. The
     * context inflates layouts and resolves drawables, while the activity is used for image
     * loading and refreshHeadWords.
     */
    public NewSearchResultAdapter(Context ctx, SuningNetTask.OnResultListener listener, NewSearchResultActivity searchActivity) {
        this.context = ctx;
        this.isLabelEnabled = SearchViewUtil.isFeatureEnabled();
        this.isCartEnabled = SearchViewUtil.isSsgwckgEnabled();
        this.activity = searchActivity;
        this.resultListener = listener;
        this.loadTask = new SearchResultTask();
    }

    @Override
    public BaseSearchViewHolder createCategoryHolder(ViewGroup parent, int vt) {
        // Each factory inflates its layout without a parent and wraps it in a holder that carries
        // the given view type. The holder class built, not the method name, tells which row a
        // factory serves; for example, createErrorHolder builds the big ebook row.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_new_search_big_item, null);
        return new BigProductHolder(vt, root);
    }

    @Override
    public BaseSearchViewHolder createCouponHolder(ViewGroup parent, int vt) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_new_search_small_ad_item, null);
        return new AdSmallProductHolder(vt, root);
    }

    @Override
    public BaseSearchViewHolder createDividerHolder(ViewGroup parent, int vt) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_search_big_after_product, null);
        return new SearchAfterProductBigViewHolder(vt, root);
    }

    @Override
    public BaseSearchViewHolder createBannerHolder(ViewGroup parent, int vt) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_search_directory_word_item, null);
        return new SearchDirectoryWordViewHolder(vt, root);
    }

    @Override
    public BaseSearchViewHolder createErrorHolder(ViewGroup parent, int vt) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_new_search_big_ebook_item, null);
        return new EbookBigHolder(vt, root);
    }

    @Override
    public BaseSearchViewHolder createEmptyHolder(ViewGroup parent, int vt) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_search_small_ebook_item, null);
        return new SearchEbookSmallViewHolder(vt, root);
    }

    @Override
    public BaseSearchViewHolder createFooterHolder(ViewGroup parent, int vt) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_search_releated_word, null);
        return new SearchRelatedWordsViewHolder(vt, root);
    }

    @Override
    public BaseSearchViewHolder createGridHolder(ViewGroup parent, int vt) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_search_result_tip_item, null);
        return new SearchTipRelativeViewHolder(vt, root);
    }

    @Override
    public BaseSearchViewHolder createProductHolder(ViewGroup parent, int vt) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_new_search_small_item, null);
        return new SmallProductHolder(vt, root);
    }

    @Override
    public BaseSearchViewHolder createPromoHolder(ViewGroup parent, int vt) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_new_search_big_ad_item, null);
        return new AdBigProductHolder(vt, root);
    }

    @Override
    public BaseSearchViewHolder createStaggeredHolder(ViewGroup parent, int vt) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_search_load_more_footer, null);
        return new SearchLoadingMoreViewHolder(vt, root);
    }

    @Override
    public BaseSearchViewHolder createTitleHolder(ViewGroup parent, int vt) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_search_small_after_product, null);
        return new SearchAfterProductSmallViewHolder(vt, root);
    }

    /**
     * Chooses a goods row's view type from goodsType and viewMode. For example, goodsType "0"
     * gives 7 in mode 0 and 8 in mode 1, "100" gives 5 in either mode, an empty type gives 13 or
     * 14, and "ebook" gives 16 or 17.
     */
    public int resolveViewType(int position) {
        GoodsItem data = getItemAt(position);
        int vt;

        if (data != null) {
            // A null goodsType matches none of these equals checks, so it reaches the fallback
            // below, just like an unknown type.
            if ("0".equals(data.goodsType) && viewMode == 0) {
                vt = 7;
            } else if ("0".equals(data.goodsType) && viewMode == 1) {
                vt = 8;
            } else if ("100".equals(data.goodsType)) {
                vt = 5;
            } else if ("".equals(data.goodsType) && viewMode == 0) {
                vt = 13;
            } else if ("".equals(data.goodsType) && viewMode == 1) {
                vt = 14;
            } else if ("ebook".equals(data.goodsType) && viewMode == 0) {
                vt = 16;
            } else if ("ebook".equals(data.goodsType) && viewMode == 1) {
                vt = 17;
            } else {
                // Unknown goods types, and positions with no item, fall back to viewMode itself (0
                // or 1) as their view type.
                vt = viewMode;
            }
        } else {
            vt = viewMode;
        }
        return vt;
    }

    @Override
    public void bindStaggeredHolder(BaseSearchViewHolder holder, int location) {
        SearchLoadingMoreViewHolder loadingMoreViewHolder = (SearchLoadingMoreViewHolder) holder;
        // Without a network connection the footer always shows the error text, whatever the
        // loading state is.
        if (!SearchViewUtil.isNetworkAvailable()) {
            loadingMoreViewHolder.loadingLayout.setVisibility(View.GONE);
            loadingMoreViewHolder.noMoreText.setVisibility(View.GONE);
            loadingMoreViewHolder.loadErrorText.setVisibility(View.VISIBLE);

        } else {
            // Only states 101 and 103 change the footer. Any other state leaves the three views as
            // they were last set on this recycled holder.
            switch (state) {
                case 101:
                    loadingMoreViewHolder.noMoreText.setVisibility(View.GONE);
                    loadingMoreViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                    loadingMoreViewHolder.loadErrorText.setVisibility(View.GONE);
                    break;
                case 103:
                    loadingMoreViewHolder.noMoreText.setVisibility(View.VISIBLE);
                    loadingMoreViewHolder.loadingLayout.setVisibility(View.GONE);
                    loadingMoreViewHolder.loadErrorText.setVisibility(View.GONE);
                    break;
            }
        }

    }

    @Override
    public void bindGridHolder(BaseSearchViewHolder holder, int location) {
        // The tip text is only filled in when the header's resultType is "3". Tapping the row only
        // notifies the listener.
        bindTipView((SearchTipRelativeViewHolder) holder);
        ((SearchTipRelativeViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onTipClick();
                }
            }
        });
    }

    @Override
    public void bindFooterHolder(BaseSearchViewHolder holder, int location) {
        ((SearchRelatedWordsViewHolder) holder).wordLayout.setReleatedData(relatedWords);
        ((SearchRelatedWordsViewHolder) holder).wordLayout.setOnReleatedClickListener(new RelatedWordLayout.RelatedWordClickListener() {
            @Override
            public void onWordClick(String newKeyword, int sid) {
                if (itemListener != null) {
                    itemListener.onRelatedWordClick(newKeyword, sid);
                }
            }
        });
    }

    @Override
    public void bindErrorHolder(BaseSearchViewHolder baseHolder, int location) {
        EbookBigHolder holder = (EbookBigHolder) baseHolder;
        // Big ebook row: cover image at half width, the title, and a subtitle that shows free,
        // series price or plain price. A tap opens the book detail page for the part number.
        SearchViewUtil.setHalfWidthImage(holder.image);

        final GoodsItem goods = getItemAt(location);
        loadImage14(goods.cover, holder.image);
        holder.name.setText(goods.catentDesc);
        setSubtitleText(goods, holder.price);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageRouterUtils.homeBtnForward(DeviceInfoUtil.getBookDetailUrl(goods.partNumber));
            }
        });
    }

    @Override
    public void bindEmptyHolder(BaseSearchViewHolder holder, int location) {
        SearchEbookSmallViewHolder viewHolder = (SearchEbookSmallViewHolder) holder;
        final GoodsItem goods = getItemAt(location);
        loadImage14(goods.cover, viewHolder.productImage);
        viewHolder.productName.setText(goods.catentDesc);
        setSubtitleText(goods, viewHolder.productPrice);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageRouterUtils.homeBtnForward(DeviceInfoUtil.getBookDetailUrl(goods.partNumber));
            }
        });
    }

    @Override
    public void bindCouponHolder(BaseSearchViewHolder baseHolder, int location) {
        AdSmallProductHolder holder = (AdSmallProductHolder) baseHolder;
        // Small advert row. The GoodsItem at this position supplies an AdInfo, which provides the
        // comment count, praise, shop name, price, title and image.
        bindAdvertWithProduct(holder.itemView, holder.name, holder.priceText, holder.shopNameText, holder.freeShipText,
                        holder.image, holder.commentNumText, holder.praiseText, location);
    }

    @Override
    public void bindBannerHolder(BaseSearchViewHolder holder, int location) {
        final SearchDirectoryWordViewHolder viewHolder =  (SearchDirectoryWordViewHolder) holder;

        // An empty or missing brand list hides the word layout instead of removing the row, so the
        // row keeps its slot while getItemCount still counts it.
        if (brandWords != null && !brandWords.isEmpty()) {
            viewHolder.wordLayout.setVisibility(View.VISIBLE);
            viewHolder.wordLayout.setAdapter(brandWords);
            viewHolder.wordLayout.setOnBrandWordItemClickListener(new BrandWordLayout.BrandWordClickListener() {
                @Override
                public void onBrandWordClick(DirectoryItem item, int lastOffSet) {
                    if (itemListener != null) {
                        itemListener.onBrandWordClick(item, lastOffSet);
                    }
                }
            });
        } else {
            viewHolder.wordLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindProductHolder(BaseSearchViewHolder baseHolder, final int location) {
        SuningLog.e(TAG, "on bind small position ===" + location);
        final SmallProductHolder holder = (SmallProductHolder) baseHolder;
        final GoodsItem goods = getItemAt(location);
        if (goods != null) {
            // A URL that already starts with "http:" is used unchanged. Otherwise the code
            // prefixes "http:" and adds an underscore and the small size suffix. A goods item with
            // no URL gets a URL built from its part number instead.
            if (!TextUtils.isEmpty(goods.url)) {
                loadImage14(goods.url.startsWith("http:") ? goods.url : "http:" + goods.url
                        + "_"
                        + ImageUrlUtil.getImageSizeSuffix(false, false) + "",
                        holder.image);
            } else {
                loadImage14(buildProductImageUrl(goods, false, false), holder.image);
            }
            holder.name.setText(goods.catentDesc);

            // Attribute chips appear only when appAttrTitles is non-empty. Otherwise the flow
            // layout is hidden.
            bindKeywordFlow(goods.appAttrTitles, holder.attrFlowLayout);

            // Small rows blank the comment and praise texts when the count is empty or "0". Big
            // rows hide the whole praise layout instead.
            bindPriceAndUnit(goods.commentShow, goods.praiseRate, holder.commentNumText, holder.praiseText);

            // Stock-dependent parts are filled in only after setProductStates has supplied an
            // entry for this product key. Until then those parts are hidden.
            bindSmallProductStatus(holder, goods, location);

            holder.lookSimilarText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAppFindPage(goods.salesCode, goods.partNumber, location,goods.suningSale);
                }
            });

            holder.addToCartImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cart icon does nothing until stock data exists for the product. It then
                    // passes its own image view to onPromotionClick, so the host can anchor to it.
                    ProductItem stock = productStates.get(goods.productKey);
                    if (stock != null){
                        if (itemListener != null) {
                            itemListener.onPromotionClick(goods,location,holder.addToCartImage);
                        }
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchViewUtil.trackGoodsItemClick(context, location, goods, searchParams);
                    hideCartMenus();
                    markKeywordViewed(goods.productKey, holder.name);
                }
            });

            // A long press opens the cart and favorite menu only for favorite goods whose stock
            // data has loaded. It always returns true, so the press is consumed even when no menu
            // opens.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ProductItem stock = productStates.get(goods.productKey);
                    if (goods.favorite && stock != null) {
                        showSmallCartMenu(isCartEligible(goods, stock), goods, location, holder.cartFavoriteView, view);
                    }
                    return true;
                }
            });

            holder.secondHandText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PageRouterUtils.homeBtnForward(DeviceInfoUtil.getB2cListUrl(goods.partNumber));
                    // Tracking string for the second-hand link. For example, position 4, part
                    // number 123 and sales code 45 on a suningSale item give
                    // "4_secondhand_123_45_0"; with suningSale false the string ends in "_1".
                    String sale = goods.suningSale ? "_0" : "_1";
                    String chnInfo = location + "_secondhand_" + goods.partNumber + "_" + goods.salesCode + sale;
                    SearchStatisticsReporter.reportHexinClick("", searchParams, chnInfo);
                }
            });
        }
    }
    @Override
    public void bindPromoHolder(BaseSearchViewHolder baseHolder, int location) {

        AdBigProductHolder holder = (AdBigProductHolder) baseHolder;
        // Big advert row. Only the AdInfo fields are bound. The exposure report runs even when the
        // item or its AdInfo is missing.
        SearchViewUtil.setHalfWidthImage(holder.image);

        final GoodsItem goods = getItemAt(location);
        if (goods != null) {
            CpcGoodsList.AdInfo adInfo = goods.adInfo;
            if (adInfo != null) {
                bindAdvertItem(holder.itemView, holder.name, holder.price, holder.freeShipText,
                        holder.image, adInfo, location);
            }
        }
        SearchStatisticsReporter.reportExposure(goods, location, "");
    }

    @Override
    public void bindCategoryHolder(BaseSearchViewHolder baseHolder, final int location) {

        final BigProductHolder holder = (BigProductHolder) baseHolder;

        final GoodsItem goods = getItemAt(location);
        // The default image URL is built from part numbers in big size. The branches below replace
        // it with the goods item's own URL when one is present.
        String imageUrl = buildProductImageUrl(goods, true, false);

        if (isShowingRecommend) {
            // The first content row is at position 1 when a top row exists and at 0 otherwise. In
            // recommend mode only that row keeps the half-width image and the plain big size.
            if (location == (hasHeader() || hasFooter() ? 1 : 0)) {
                SearchViewUtil.setHalfWidthImage(holder.image);

                imageUrl = !TextUtils.isEmpty(goods.url) ? (goods.url.startsWith("http:") ? goods.url : "http:" + goods.url
                        + "_"
                        + ImageUrlUtil.getImageSizeSuffix(true, false) + "") : imageUrl;

            } else {
                // Rows after the first in recommend mode use the second size variant, whether it
                // comes from the goods URL or from the built URL, and take a ratio-based image
                // shape.
                imageUrl = !TextUtils.isEmpty(goods.url)
                        ? (goods.url.startsWith("http:") ? goods.url : "http:" + goods.url
                        + "_"
                        + ImageUrlUtil.getImageSizeSuffix(true, true) + "")
                        : buildProductImageUrl(goods, true, true);
                SearchViewUtil.setRatioImage(holder.image);
            }
        } else {
            // Without recommend mode every big row is half-width and uses the plain big size.
            SearchViewUtil.setHalfWidthImage(holder.image);

            imageUrl = !TextUtils.isEmpty(goods.url)
                       ? (goods.url.startsWith("http:") ? goods.url : "http:" + goods.url
                       + "_"
                       + ImageUrlUtil.getImageSizeSuffix(true, false) + "")
                       : imageUrl;
        }

        // Everything from here on is skipped for a null item, so the row keeps whatever a recycled
        // holder last showed.
        if (goods != null) {
            loadImage14(imageUrl, holder.image);

            holder.name.setText(goods.catentDesc);

            bindKeywordFlow(goods.appAttrTitles, holder.attrFlowLayout);

            SearchViewUtil.setThirdWidthImage(holder.bombPostImage);

            // Hides the whole praise layout when the comment count is empty or "0".
            bindPriceRow(holder.praiseLayout, goods.commentShow, goods.praiseRate, holder.commentNumText, holder.praiseText);

            // Adds price, stock labels, promotion tag and tag images when stock data for the
            // product has loaded. It also reports the exposure together with the store stock.
            bindBigProductStatus(holder, goods, location);

            holder.lookSimilarText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAppFindPage(goods.salesCode, goods.partNumber, location,goods.suningSale);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchViewUtil.trackGoodsItemClick(context, location, goods, searchParams);
                    hideCartMenus();
                    markKeywordViewed(goods.productKey, holder.name);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ProductItem stock = productStates.get(goods.productKey);
                    if (goods.favorite && stock != null) {
                        showBigCartMenu(isCartEligible(goods, stock), goods, location, holder.cartFavoriteView, view);
                    }
                    return true;
                }
            });

        }
    }

    /**
     * bind after product
     */
    @Override
    public void bindDividerHolder(BaseSearchViewHolder holder, final int location) {
        final SearchAfterProductBigViewHolder viewHolder =  (SearchAfterProductBigViewHolder) holder;

        final GoodsItem goods = getItemAt(location);

        // After-product row in big form. It uses mobilePic rather than the search image URL, and
        // the price stays blank until stock data arrives for this product key.
        SearchViewUtil.setHalfWidthImage(viewHolder.productImage);
        loadImage14(goods.mobilePic, viewHolder.productImage);

        viewHolder.productName.setText(goods.catentDesc);

        if (productStates != null && productStates.get(goods.productKey) != null) {
            ProductItem productItem = productStates.get(goods.productKey);
            // The third argument is isCartAllowed, which is false for contract goods and otherwise
            // equals stock.unavailable. setPriceText uses it only to choose the text color.
            setPriceText(productItem.price, viewHolder.productPrice, isCartAllowed(goods, productItem));
        } else {
            viewHolder.productPrice.setText("");
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is reported through the newest-detail tracker instead of
                // trackGoodsItemClick, and it does not mark the title as viewed.
                SearchViewUtil.trackNewestDetailClick(goods.partNumber, goods.salesCode, searchParams, location);
                hideCartMenus();
            }
        });

        SearchStatisticsReporter.reportExposure(goods, location, "");
    }

    /**
     * bind after product
     */
    @Override
    public void bindTitleHolder(BaseSearchViewHolder holder, final int location) {
        SearchAfterProductSmallViewHolder viewHolder =  (SearchAfterProductSmallViewHolder) holder;
        final  GoodsItem goods = getItemAt(location);

        // Small after-product row: the same price rule as the big form, plus the shop name, and no
        // half-width sizing.
        loadImage14(goods.mobilePic, viewHolder.productImage);

        viewHolder.productPrice.setTag(goods.productKey);

        viewHolder.shopName.setText(goods.salesName);

        viewHolder.productName.setText(goods.catentDesc);

        if (productStates != null && productStates.get(goods.productKey) != null) {
            ProductItem productItem = productStates.get(goods.productKey);
            setPriceText(productItem.price, viewHolder.productPrice, isCartAllowed(goods, productItem));
        } else {
            viewHolder.productPrice.setText("");
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchViewUtil.trackNewestDetailClick(goods.partNumber, goods.salesCode, searchParams, location);
                hideCartMenus();
            }
        });

        SearchStatisticsReporter.reportExposure(goods, location, "");
    }


    /**
     * Switching mode closes any open cart menu before every row is rebound under its new view
     * type. Use setViewModeQuietly to change only the field.
     */
    public void setViewMode(int vm) {
        this.viewMode = vm;
        hideCartMenus();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no data list the count is 0, so none of the extra rows appear. For example, 5 goods
        // plus a brand-word row, related words and loading give 5+1+1+1 = 8.
        int count = 0;
        if (dataList != null) {
            count = dataList.size();
            SuningLog.e(TAG, "mDataList.size()===" + count);
            // The tip and brand-word rows both use position 0, so together they add at most one
            // row.
            if (hasFooter() || hasHeader()) {
                ++count;
            }

            if (hasRelatedWords()) {
                ++count;
            }

            if (isLoading()) {
                ++count;
            }
        }
        SuningLog.e(TAG, "itemCount === " + count);
        return count;
    }

    /**
     * Related words are shown only when there are between 1 and 7 goods and the related list is
     * non-empty. With 8 or more goods the row is dropped.
     */
    private boolean hasRelatedWords() {
        return dataList != null && !dataList.isEmpty() && dataList.size() > 0 && dataList.size() < 8
                && relatedWords != null && !relatedWords.isEmpty();
    }

    @Override
    public boolean hasFooter() {
        // A result with resultType "3" puts the tip row at position 0. getViewType checks this
        // before the brand-word row, so the tip row wins when both apply.
        if (this.searchHeader != null && "3".equals(this.searchHeader.resultType)) {
            SuningLog.e(TAG, "has head ===" + this.searchHeader.resultType);
            return true;
        }
        return false;
    }

    @Override
    public boolean hasHeader() {
        // True when the first page supplied brand words. reset makes it false by setting the list
        // to null.
        return brandWords != null && !brandWords.isEmpty();
    }

    @Override
    public int getViewType(int position) {
        // With 8 total rows, related words present and loading on, position 6 gets the loading
        // type 3 and position 7 gets the related type 15. Without related words, the loading row
        // is the last position.
        int vt = -1;
        if (position == 0 && hasFooter()) {
            vt = 2;
        } else if (position == 0 && hasHeader()) {
            vt = 12;
        } else if (hasRelatedWords() && position == getItemCount() - 2
                && isLoading()) {
            vt = 3;
        } else if (hasRelatedWords() && position == getItemCount() - 1) {
            vt = 15;
        } else if (position == getItemCount() - 1 && isLoading()) {
            vt = 3;
        } else {
            vt = resolveViewType(position);
        }

        return vt;
    }

    public void computeRowCount(int totalCount) {
        // Ceiling division by 10. A total of 25 gives 2 + 1 = 3, a total of 30 gives 3, and a
        // total of 0 gives 0, which makes hasMore false from the start.
        if (totalCount % 10 != 0) {
            rowCount = totalCount / 10 + 1;
        } else {
            rowCount = totalCount / 10;
        }
    }

    public int getRowCount() {
        return rowCount;
    }

    @Override
    public void loadData(int page) {
        loadTask.setId(3145728);
        loadTask.setLoadingType(0);
        loadTask.setOnResultListener(resultListener);
        // Parameters are read when the call is made, so setSearchParams and setSearchResult must
        // run before loadData for the request to use them.
        loadTask.setParams(searchParams, page, keyword, isRecommendQuery, isFilteredSearch, isFirstPage);
        loadTask.execute();
        // Only a page-1 load asks the activity to refresh its head words, and it does so right
        // after starting the task.
        if (page == 1) {
            activity.refreshHeadWords();
        }
        // Cleared after every call, so only the first load after setSearchParams can pass true.
        isFirstPage = false;

    }

    @Override
    public boolean hasMore() {
        // More pages remain while the current page is below the page count from computeRowCount.
        return getPage() < rowCount ? true : false;
    }

    /**
     * Hides only menus that are currently visible. It is called before navigation and on mode
     * changes so that a menu does not stay open over other content.
     */
    public void hideCartMenus() {
        if (smallCartMenu != null && smallCartMenu.getVisibility() == View.VISIBLE) {
            smallCartMenu.setVisibility(View.GONE);
        }

        if (bigCartMenu != null && bigCartMenu.getVisibility() == View.VISIBLE) {
            bigCartMenu.setVisibility(View.GONE);
        }
    }

    private void loadImage14(String imgUrl, ImageView imageView) {
        // An empty URL shows the small default background right away instead of starting a load. A
        // non-empty URL uses the same drawable as the placeholder.
        if (!TextUtils.isEmpty(imgUrl)) {
            Meteor.with(activity)
                    .loadImage(imgUrl, imageView, R.drawable.default_background_small);
        } else {
            imageView.setImageResource(R.drawable.default_background_small);
        }
    }

    /**
     * Unlike setViewMode, this neither notifies nor closes menus, so rows already shown keep their
     * old layout until the next rebind.
     */
    public void setViewModeQuietly(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setSearchParams(SearchParams searchParams, String params, boolean isFilteredSearch, boolean isFirstPage) {
        this.searchParams = searchParams;
        this.keyword = params;
        this.isFilteredSearch = isFilteredSearch;
        // Passing true makes the next loadData call a first-page request again.
        this.isFirstPage = isFirstPage;
    }

    public void setSearchResult(SearchResult result) {
        this.searchHeader = result;
        // A null result only clears the stored header. The recommend flag and brand words keep
        // their previous values.
        if (result != null) {
            isRecommendQuery = result.isSubSearch;
            // Recommend flag and directory words are only taken for the first page
            if (getPage() == 0) {
                // Brand words hold the header's own list, so clearing them in reset also empties
                // the header's directory list.
                isShowingRecommend = searchHeader.hasAnalysis;
                brandWords = searchHeader.directories;
            }
        }
    }

    @Override
    public void reset() {
        // Steps run in this order: cancel the running load so a late result doesn't fill the
        // cleared list, drop the stock map, brand words and header, then redraw and refresh.
        super.reset();

        if (loadTask != null && loadTask.isRunning()) {
            loadTask.cancel();
        }

        if (productStates != null) {
            productStates.clear();
        }

        if (brandWords != null) {
            brandWords.clear();
            brandWords = null;
        }

        searchHeader = null;
        notifyDataSetChanged();
        refresh();
    }

    private boolean isCartAllowed(GoodsItem goods, ProductItem stock) {
        // Returns false whenever contractFlag is set. Otherwise it returns the stock's unavailable
        // flag, which the price and label code then use.
        return !TextUtils.isEmpty(goods.contractFlag) ? false : stock.unavailable;
    }

    private boolean isCartEligible(GoodsItem goods, ProductItem stock) {
        SearchResult header = this.searchHeader;
        // All conditions must hold: a header with showShoppingCart "1", stock marked inCart, the
        // cart feature switch on, and goods that are neither isGd nor isMptm. A missing header or
        // missing stock gives false.
        return header != null && goods != null && stock != null && "1".equals(header.showShoppingCart)
                && stock.inCart && isCartEnabled && !goods.isGd && !goods.isMptm;
    }

    public void setProductStates(Map<String, ProductItem> itemsMap) {
        // The map is stored as given, not copied. Later changes to it show up on the next bind.
        productStates = itemsMap;
        notifyDataSetChanged();
    }

    private void setSubtitleText(GoodsItem goods, TextView priceView) {
        // freeFlag "1" wins over completeFlag, so a free series ebook shows the free text and no
        // price. An empty price otherwise gives blank text.
        if ("1".equals(goods.freeFlag)) {
            priceView.setText(StringFormatUtil.getString(R.string.act_search_ebook_free));
        } else if ("1".equals(goods.completeFlag)) {
            if (!TextUtils.isEmpty(goods.price)) {
                priceView.setText(PriceSpanUtil.buildSerialPriceSpan(goods.price));
            } else {
                priceView.setText("");
            }
        } else if (!TextUtils.isEmpty(goods.price)) {
            priceView.setText(PriceSpanUtil.buildPriceSpan(goods.price));
        } else {
            priceView.setText("");
        }
    }

    private void bindAdvertItem(View itemView, TextView nameView, TextView priceView, TextView freeShipView,
            ImageView imageView, final CpcGoodsList.AdInfo adInfo, final int position) {
        // The free-shipping view becomes INVISIBLE, not GONE, so the row keeps its layout whether
        // or not the tip exists.
        if (adInfo != null) {
            setPriceText(adInfo.cmdPrice, priceView, false);
            nameView.setText(adInfo.title);
            if (!TextUtils.isEmpty(adInfo.freeFareTip)) {
                freeShipView.setVisibility(View.VISIBLE);
            } else {
                freeShipView.setVisibility(View.INVISIBLE);
            }
            loadImage14(adInfo.imageUrl, imageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchViewUtil.openAdInfo(context, position, adInfo, searchParams);
                    hideCartMenus();
                }
            });
        }
    }

    private void bindAdvertWithProduct(View itemView, TextView nameView, TextView priceView, TextView shopNameView,
            TextView freeShipView, ImageView imageView, TextView commentView, TextView praiseView, int position) {
        GoodsItem goods = getItemAt(position);
        if (goods != null) {
            CpcGoodsList.AdInfo adInfo = goods.adInfo;
            if (adInfo != null) {
                bindPriceAndUnit(adInfo.commentNum, adInfo.praiseDegree, commentView, praiseView);
                String shopName = adInfo.shopName;
                shopNameView.setText(shopName == null ? "" : shopName);
                bindAdvertItem(itemView, nameView, priceView, freeShipView, imageView, adInfo, position);
            }
        }
        // Exposure is reported even when the item or its AdInfo is null, and it is reported with
        // an empty stock value.
        SearchStatisticsReporter.reportExposure(goods, position, "");
    }

    private void bindTipView(SearchTipRelativeViewHolder holder) {
        // Only resultType "3" changes the tip content. For any other type the recycled views keep
        // their layout defaults.
        if ("3".equals(searchHeader.resultType)) {
            holder.tipImage.setImageResource(R.drawable.search_img_tip6);
            StringBuffer buffer = new StringBuffer().append(StringFormatUtil.getString(R.string.act_search_jianzhi_tip1))
                    .append("<font color='#ffaa00'>").append(StringFormatUtil.getString(R.string.act_search_jianzhi_tip2))
                    .append("</font>");
            holder.tipText1.setText(Html.fromHtml(buffer.toString()));
            holder.tipText2.setVisibility(View.GONE);
        }
    }

    private void showSmallCartMenu(boolean canAddCart, final GoodsItem goods, final int position,
            final AddSmallCartFavoriteView menuView, View anchor) {
        if (goods != null) {
            // Closes the small menu left open on another row first, so only one small menu is
            // visible at a time.
            if (smallCartMenu != null && smallCartMenu.getVisibility() == View.VISIBLE) {
                smallCartMenu.setVisibility(View.GONE);
            }
            menuView.showCartMenu(canAddCart);
            // The menu takes the measured height of the long-pressed row and reveals from its
            // measured size, so the row must already be laid out.
            menuView.getLayoutParams().height = anchor.getMeasuredHeight();
            CircularRevealUtil.revealView(menuView, anchor.getMeasuredHeight(), anchor.getMeasuredWidth());
            // Stored so that hideCartMenus and the next long-press can close this menu.
            smallCartMenu = menuView;
            menuView.setOnAddCartClickListener(new AddSmallCartFavoriteView.SmallCartActionListener() {
                @Override
                public void onAddCartClick() {
                    if (itemListener != null) {
                        itemListener.onAddToCart(goods, position);
                    }
                }

                @Override
                public void onDetailClick() {
                    SearchViewUtil.trackGoodsItemClick(context, position, goods, searchParams);
                }

                @Override
                public void onFavoriteClick() {
                    if (itemListener != null) {
                        itemListener.onCartIconClick(goods, position, menuView);
                    }
                }
            });
        }
    }

    private void showBigCartMenu(boolean canAddCart, final GoodsItem goods, final int position,
            final AddBigCartFavoriteView menuView, View anchor) {
        if (goods != null) {
            if (bigCartMenu != null && bigCartMenu.getVisibility() == View.VISIBLE) {
                bigCartMenu.setVisibility(View.GONE);
            }
            menuView.showCartMenu(canAddCart);
            menuView.getLayoutParams().height = anchor.getMeasuredHeight();
            CircularRevealUtil.revealView(menuView, anchor.getMeasuredHeight(), anchor.getMeasuredWidth());
            bigCartMenu = menuView;
            menuView.setOnAddCartClickListener(new AddBigCartFavoriteView.BigCartActionListener() {
                @Override
                public void onAddCartClick() {
                    if (itemListener != null) {
                        itemListener.onAddToCart(goods, position);
                    }
                }

                @Override
                public void onDetailClick() {
                    SearchViewUtil.trackGoodsItemClick(context, position, goods, searchParams);
                }

                @Override
                public void onFavoriteClick() {
                    if (itemListener != null) {
                        itemListener.onCartIconClick(goods, position, menuView);
                    }
                }
            });
        }
    }

    private void bindKeywordFlow(List<String> attrs, FlowLayout layout) {
        // Each bind builds a new AttrAdapter. Null or empty attributes hide the chip row.
        if (attrs != null && !attrs.isEmpty()) {
            layout.setVisibility(View.VISIBLE);
            layout.setAdapter(new AttrAdapter(context, attrs));
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    private void markKeywordViewed(String productKey, TextView nameView) {
        // The key is stored as both key and value, so the map serves as a set that setTitleColor
        // checks on later binds.
        viewedKeywords.put(productKey, productKey);
        nameView.setTextColor(Color.parseColor(""));
    }

    private void bindPriceRow(LinearLayout layout, String commentCount, String praiseRate, TextView commentView,
            TextView praiseView) {
        // A comment count of "0" is treated like a missing one and hides the layout. Praise text
        // is shown only when a count exists.
        if (!TextUtils.isEmpty(commentCount) && !"0".equals(commentCount)) {
            layout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(praiseRate)) {
                praiseView.setText("" + praiseRate);
            } else {
                praiseView.setText("");
            }
            commentView.setText(commentCount + "");
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    private void bindPriceAndUnit(String commentCount, String praiseRate, TextView commentView, TextView praiseView) {
        // Same rule as bindPriceRow, except it blanks both texts instead of hiding a layout, for
        // holders that have no praise layout.
        if (!TextUtils.isEmpty(commentCount) && !"0".equals(commentCount)) {
            if (!TextUtils.isEmpty(praiseRate)) {
                praiseView.setText("" + praiseRate);
            } else {
                praiseView.setText("");
            }
            commentView.setText(commentCount + "");
        } else {
            commentView.setText("");
            praiseView.setText("");
        }
    }

    private void setTitleColor(TextView nameView, GoodsItem goods, ProductItem stock) {
        String stockState = stock.invStatus;
        // Contract goods always count as stock state "1", so they never get the "2" or "3"
        // styling.
        if (!TextUtils.isEmpty(goods.contractFlag)) {
            stockState = "1";
        }
        // A viewed title takes precedence over its stock state. States "2" and "3" share one color
        // and all other states use another.
        if (viewedKeywords.containsKey(goods.productKey)) {
            nameView.setTextColor(Color.parseColor(""));
        } else if (!"3".equals(stockState) && !"2".equals(stockState)) {
            nameView.setTextColor(Color.parseColor(""));
        } else {
            nameView.setTextColor(Color.parseColor(""));
        }
    }

    private void bindSmallProductStatus(SmallProductHolder holder, GoodsItem goods, int position) {
        // Without stock data every stock-dependent view is hidden. The price and promotion tag use
        // INVISIBLE so the row keeps its height.
        if (productStates != null && productStates.get(goods.productKey) != null) {
            ProductItem stock = productStates.get(goods.productKey);
            bindSmallProductInfo(holder, stock, goods);
            SearchStatisticsReporter.reportExposure(goods, position, stock.storeStock);
        } else {
            holder.vipPriceView.setVisibility(View.INVISIBLE);
            holder.bombPostImage.setVisibility(View.GONE);
            holder.noSaleText.setVisibility(View.GONE);
            holder.lookSimilarText.setVisibility(View.GONE);
            holder.addToCartImage.setVisibility(View.GONE);
            holder.promotionTag.setVisibility(View.INVISIBLE);
            holder.dacuLogo.setVisibility(View.GONE);
        }
    }

    private void bindSmallProductInfo(SmallProductHolder holder, ProductItem stock, GoodsItem goods) {
        holder.vipPriceView.showSearchPirce(stock, isCartAllowed(goods, stock), false);
        holder.vipPriceView.setVisibility(View.VISIBLE);
        setTitleColor(holder.name, goods, stock);
        // The overseas flag wins over suningSale. Only one title icon is ever shown, and this
        // replaces the plain title set in bindProductHolder.
        if (goods.overseasFlag) {
            setTitleWithIcon(holder.name, goods.catentDesc, R.drawable.label_hwg_title);
        } else if (goods.suningSale) {
            setTitleWithIcon(holder.name, goods.catentDesc, R.drawable.self_suning);
        } else {
            holder.name.setText(goods.catentDesc);
        }
        bindSmallStockState(holder.noSaleText, stock, goods);
        if (stock.promotionLimited) {
            holder.promotionTag.showPromotionTag(null, stock);
            holder.promotionTag.setVisibility(View.VISIBLE);
        } else {
            holder.promotionTag.setVisibility(View.INVISIBLE);
        }
        // Control areas in priority order: a remark (tag image only), then isBusiness07
        // (second-hand link), then label mode for goods with isCartAllowed true (look-similar),
        // then cart eligibility (cart icon), and otherwise none of them.
        if (!TextUtils.isEmpty(stock.remark)) {
            loadTagImage(stock.remark, holder.dacuLogo);
            holder.addToCartImage.setVisibility(View.GONE);
            holder.secondHandText.setVisibility(View.GONE);
            holder.lookSimilarText.setVisibility(View.GONE);
        } else if (goods.isBusiness07) {
            holder.secondHandText.setVisibility(View.VISIBLE);
            holder.lookSimilarText.setVisibility(View.GONE);
            holder.addToCartImage.setVisibility(View.GONE);
            holder.dacuLogo.setVisibility(View.GONE);
        } else if (isLabelEnabled && isCartAllowed(goods, stock)) {
            holder.lookSimilarText.setVisibility(View.VISIBLE);
            holder.secondHandText.setVisibility(View.GONE);
            holder.addToCartImage.setVisibility(View.GONE);
            holder.dacuLogo.setVisibility(View.GONE);
        } else if (isCartEligible(goods, stock)) {
            holder.addToCartImage.setVisibility(View.VISIBLE);
            holder.secondHandText.setVisibility(View.GONE);
            holder.lookSimilarText.setVisibility(View.GONE);
            holder.dacuLogo.setVisibility(View.GONE);
        } else {
            holder.addToCartImage.setVisibility(View.GONE);
            holder.secondHandText.setVisibility(View.GONE);
            holder.lookSimilarText.setVisibility(View.GONE);
            holder.dacuLogo.setVisibility(View.GONE);
        }
        // The bomb-post tag image appears only when the stock data has an image URL and is hidden
        // otherwise.
        loadTagImage(stock.imageUrl, holder.bombPostImage);
    }

    private void bindBigProductStatus(BigProductHolder holder, GoodsItem goods, int position) {
        // Same gating as the small row, but the big price view is hidden with GONE and the stock
        // label sits in its own layout.
        if (productStates != null && productStates.get(goods.productKey) != null) {
            ProductItem stock = productStates.get(goods.productKey);
            bindBigProductInfo(holder, stock, goods);
            SearchStatisticsReporter.reportExposure(goods, position, stock.storeStock);
        } else {
            holder.vipPriceView.setVisibility(View.GONE);
            holder.bombPostImage.setVisibility(View.GONE);
            holder.noSaleLayout.setVisibility(View.GONE);
            holder.promotionTag.setVisibility(View.INVISIBLE);
            holder.dacuLogo.setVisibility(View.GONE);
        }
    }

    private void bindBigProductInfo(BigProductHolder holder, ProductItem stock, GoodsItem goods) {
        holder.vipPriceView.showSearchPirce(stock, isCartAllowed(goods, stock), true);
        holder.vipPriceView.setVisibility(View.VISIBLE);
        setTitleColor(holder.name, goods, stock);
        if (goods.overseasFlag) {
            setTitleWithIcon(holder.name, goods.catentDesc, R.drawable.label_hwg_title);
        } else if (goods.suningSale) {
            setTitleWithIcon(holder.name, goods.catentDesc, R.drawable.self_suning);
        } else {
            holder.name.setText(goods.catentDesc);
        }
        // Big rows show the look-similar link with the stock label for states "2" and "3", instead
        // of choosing among control areas as small rows do.
        bindBigStockState(holder.noSaleText, holder.lookSimilarText, holder.noSaleLayout, stock, goods);
        if (stock.promotionLimited) {
            holder.promotionTag.showPromotionTag(null, stock);
            holder.promotionTag.setVisibility(View.VISIBLE);
        } else {
            holder.promotionTag.setVisibility(View.GONE);
        }
        loadTagImage(stock.imageUrl, holder.bombPostImage);
        loadTagImage(stock.remark, holder.dacuLogo);
    }

    private void bindBigStockState(TextView stateView, TextView similarView, FrameLayout stateLayout,
            ProductItem stock, GoodsItem goods) {
        // Contract goods count as state "1", so the stock label stays hidden for them.
        String stockState = stock.invStatus;
        if (!TextUtils.isEmpty(goods.contractFlag)) {
            stockState = "1";
        }
        if ("3".equals(stockState)) {
            stateLayout.setVisibility(View.VISIBLE);
            similarView.setVisibility(View.VISIBLE);
            stateView.setText(StringFormatUtil.getString(R.string.no_sales));
        } else if ("2".equals(stockState)) {
            stateLayout.setVisibility(View.VISIBLE);
            similarView.setVisibility(View.VISIBLE);
            stateView.setText(StringFormatUtil.getString(R.string.act_search_no_product));
        } else {
            stateLayout.setVisibility(View.GONE);
        }
    }

    public void setPriceText(String price, TextView priceView, boolean unavailable) {
        // Prices made of digits once dots are removed, such as "12.50", get the formatted price
        // span. Text such as "N/A" is shown as is. Any exception while coloring or formatting
        // falls back to the price with its prefix.
        if (!TextUtils.isEmpty(price)) {
            try {
                if (unavailable) {
                    priceView.setTextColor(Color.parseColor(""));
                } else {
                    priceView.setTextColor(Color.parseColor(""));
                }
                if (TextUtils.isDigitsOnly(price.replace(".", ""))) {
                    priceView.setText(PriceSpanUtil.buildFlagPriceSpan(price));
                } else {
                    priceView.setText(price);
                }
            } catch (Exception e) {
                priceView.setText(PriceSpanUtil.prefixPriceFlag(price));
            }
        } else {
            priceView.setText("");
        }
    }

    public void setTitleWithIcon(TextView nameView, String title, int iconRes) {
        // An icon id of -1 means no icon, and the raw title is shown.
        if (-1 != iconRes) {
            Html.ImageGetter imageGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // The img source is the drawable resource id written as text, so it is parsed
                    // back to an int here. Bounds set to the intrinsic size let the image appear
                    // inline.
                    int resId = Integer.parseInt(source);
                    Drawable drawable = context.getResources().getDrawable(resId);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    }
                    return drawable;
                }
            };
            // The title is escaped so that markup in it is shown as text
            nameView.setText(Html.fromHtml("<img src=\"" + iconRes + "\"> " + TextUtils.htmlEncode(String.valueOf(title)),
                    imageGetter, null));
        } else {
            nameView.setText(title);
        }
    }

    private void bindSmallStockState(TextView stateView, ProductItem stock, GoodsItem goods) {
        String stockState = stock.invStatus;
        // Same state rule as bindBigStockState, but the text view itself is shown or hidden, with
        // no look-similar link.
        if (!TextUtils.isEmpty(goods.contractFlag)) {
            stockState = "1";
        }
        if ("3".equals(stockState)) {
            stateView.setText(StringFormatUtil.getString(R.string.no_sales));
            stateView.setVisibility(View.VISIBLE);
        } else if ("2".equals(stockState)) {
            stateView.setText(StringFormatUtil.getString(R.string.act_search_no_product));
            stateView.setVisibility(View.VISIBLE);
        } else {
            stateView.setVisibility(View.GONE);
        }
    }

    private void openAppFindPage(String salesCode, String partNumber, int position, boolean suningSale) {
        StringBuffer buffer = new StringBuffer().append(SuningUrl.REC_SUNING_COM).append("show/appfind/")
                .append(salesCode).append("/").append(partNumber).append(".html");
        new ActivityNavigator(context).openWebView(buffer.toString());
        // No separator is placed between position and part number. For example, position 4, part
        // 123 and sales code 45 without suningSale give "4123_45_1".
        String chnInfo = "" + position + "" + partNumber + "_" + salesCode + (suningSale ? "_0" : "_1");
        SearchStatisticsReporter.reportHexinClick("", searchParams, chnInfo);
    }

    private String buildProductImageUrl(GoodsItem goods, boolean big, boolean second) {
        // The image comes from the part number by default. A non-empty subPartNumber takes
        // precedence, and otherwise specifiedSub is used when hasSubs is true.
        String url = ImageUrlUtil.buildSearchImageUrl(big, second, goods.partNumber, goods.salesCode, goods.picVersion);
        if (!TextUtils.isEmpty(goods.subPartNumber)) {
            url = ImageUrlUtil.buildSearchImageUrl(big, second, goods.subPartNumber, goods.salesCode, goods.picVersion);
        } else if (goods.hasSubs && !TextUtils.isEmpty(goods.specifiedSub)) {
            url = ImageUrlUtil.buildSearchImageUrl(big, second, goods.specifiedSub, goods.salesCode, goods.picVersion);
        }
        return url;
    }

    private void loadTagImage(String imgUrl, ImageView imageView) {
        // Unlike loadImage14, an empty URL hides the view instead of showing a placeholder, so tag
        // images appear only when data exists.
        if (!TextUtils.isEmpty(imgUrl)) {
            Meteor.with(activity).loadImage(imgUrl, imageView, R.drawable.default_background_small);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
