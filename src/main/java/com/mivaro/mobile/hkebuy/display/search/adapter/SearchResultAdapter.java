/*
 * Adapter for the search result list. It turns each adapter position into a view type from two
 * things: the extra rows (tip headers, brand-word row, expand-result tip, related words, loading
 * footer) and each GoodsModel's goodsType combined with the current display mode. It then binds
 * the matching holder from that model plus the price and stock entry for the same combinedCode in
 * mProductMap. Pages are requested through one reused SearchResultTask, whose results go to the
 * caller's listener. The caller then feeds back setSearchTip, setProductMap and computePageCount.
 * Clicks and menu actions are either tracked and routed here or handed to ResultActionListener.
 * Two cart menus can be open, one small and one big, and hideCartMenus collapses them.
 */
package com.mivaro.mobile.hkebuy.display.search.adapter;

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
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.channel.base.BaseSearchViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchAdProductBigViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchAdProductSmallViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchAfterProductBigViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchAfterProductSmallViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchBigProductViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchCrowdBigViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchCrowdSmallViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchDirectoryWordViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchDoufuBigViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchDoufuSmallViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchEbookBigViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchEbookSmallViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchLoadingMoreViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchRelatedWordsViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchSmallProductViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchTipRelativeViewHolder;
import com.mivaro.mobile.hkebuy.channel.base.SearchTipViewHolder;
import com.mivaro.mobile.hkebuy.display.search.custom.AddBigCartFavoriteView;
import com.mivaro.mobile.hkebuy.display.search.custom.AddSmallCartFavoriteView;
import com.mivaro.mobile.hkebuy.display.search.custom.BaseRecycleAdapter;
import com.mivaro.mobile.hkebuy.display.search.custom.BrandWordLayout;
import com.mivaro.mobile.hkebuy.display.search.custom.FlowLayout;
import com.mivaro.mobile.hkebuy.display.search.custom.RelatedWordLayout;
import com.mivaro.mobile.hkebuy.display.search.model.DirectoryItem;
import com.mivaro.mobile.hkebuy.display.search.model.GoodsModel;
import com.mivaro.mobile.hkebuy.display.search.model.ProductItem;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.model.SearchResult;
import com.mivaro.mobile.hkebuy.display.search.model.SearchTag;
import com.mivaro.mobile.hkebuy.display.search.model.label.SearchLabelItem;
import com.mivaro.mobile.hkebuy.search.history2.SearchResultTask;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchResultActivity;
import com.mivaro.mobile.hkebuy.display.search.util.CircularRevealUtil;
import com.mivaro.mobile.hkebuy.display.search.util.DeviceInfoUtil;
import com.mivaro.mobile.hkebuy.display.search.util.ImageUrlUtil;
import com.mivaro.mobile.hkebuy.display.search.util.PriceSpanUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchStatUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search Result Adapter
 */

public class SearchResultAdapter extends BaseRecycleAdapter<GoodsModel> {
    // Display Mode
    private int mDisplayMode = 0;

    /**
     * Used to inflate every row layout, to resolve inline label drawables and for click tracking.
     * Image loading and the full-screen loading view go through mContainer instead.
     */
    private Context mContext;
    /**
     * Latest search response summary. It is null before the first result and again after reset. It
     * decides the header and footer rows, getDataCount, every tip text and part of the cart check.
     */
    private SearchResult mSearchTip;
    /**
     * Sent to the task by loadPage and then cleared, so only the first load after
     * setSearchParams(..., true) carries the first-page flag.
     */
    private boolean isFirstPage = true;
    /**
     * Brand words taken from the tip only while getPage() is 0; a non-empty list makes hasHeader
     * true. This is the tip's own list object, so reset clearing it also empties the list inside
     * that tip.
     */
    private List<DirectoryItem> mBrandDirectories;
    private List<SearchTag> mWords;
    /**
     * Copied from tip.hasAnalysed on every setSearchTip, not only on the first page, and passed to
     * the task on each loadPage.
     */
    private boolean mHasBrand;
    private String mSearchWord;
    private SearchParams mParam;
    private String mExtraParam;
    /**
     * The small-row cart menu opened most recently. It is kept so that opening another one, or
     * calling hideCartMenus, can collapse it; mBigCartMenu plays the same role for big rows.
     */
    private AddSmallCartFavoriteView mSmallCartMenu;
    private AddBigCartFavoriteView mBigCartMenu;
    private SearchResultActivity mContainer;
    private SearchResultTask mSearchTask;
    /**
     * Passed through unchanged to the task on every loadPage until setSearchParams replaces it.
     */
    private boolean mNeedRefresh;
    private SuningNetTask.OnResultListener mOnResultListener;
    private ResultActionListener mResultActionListener;
    /**
     * Read once in the constructor, so a later change in the switch behind SearchViewUtil is not
     * seen until a new adapter is built.
     */
    private boolean mCanShowCart = false;
    /**
     * Price and stock info keyed by combinedCode. A missing entry makes product rows hide their
     * price, label and cart parts, and makes the long-press menu do nothing.
     */
    private Map<String, ProductItem> mProductMap = new HashMap<>();
    /**
     * Visited products: key and value are both the combinedCode and only containsKey is read. It
     * survives reset, so a product keeps its visited title colour across new searches on this
     * adapter.
     */
    private HashMap<String, String> mProductHashMap = new HashMap<>();// 已浏览商品
    /**
     * Copied from tip.waterfall on the first page only. When true, bindBigItem gives one row a
     * half-width image and the other big rows a ratio image.
     */
    private boolean mPromoMode = false;

    /**
     * Host callbacks for taps the adapter does not handle itself. Each call in this class checks
     * the listener for null first, so the host may leave it unset.
     */
    public interface ResultActionListener {
        void onSearchTipClick();

        void onDirectoryClick(DirectoryItem directoryItem, int position);

        void onProductClick(GoodsModel goodsModel, int position);

        void onCartMenuClick(GoodsModel goodsModel, int position, View view);

        void onAddToCartClick(GoodsModel goodsModel, int position, ImageView imageView);

        void onRelatedWordClick(String word, int position);
    }

    public void setResultActionListener(ResultActionListener listener) {
        mResultActionListener = listener;
    }

    /**
     * Stores the host context, the activity used for image loading and the loading view, and the
     * result listener that each loadPage attaches to the task. Creates the single task instance
     * that every later page reuses.
     */
    public SearchResultAdapter(Context mContext, SuningNetTask.OnResultListener listener, String searchWord,
                               SearchResultActivity container) {
        this.mContext = mContext;
        // Check if show the Shopping Cart
        mCanShowCart = SearchViewUtil.isSsgwckgEnabled();
        mSearchWord = searchWord;
        mContainer = container;
        mOnResultListener = listener;
        mSearchTask = new SearchResultTask();
    }

    /**
     * Must be called before loadPage, which reads all four values. firstPage true re-arms the
     * one-shot first-page flag that loadPage clears.
     */
    public void setSearchParams(SearchParams param, String extraParam, boolean needRefresh, boolean firstPage) {
        mParam = param;
        mExtraParam = extraParam;
        mNeedRefresh = needRefresh;
        isFirstPage = firstPage;
    }

    @Override
    public void loadPage(int page) {
        // The same task object is reconfigured on every call (id, loading type, listener, params)
        // and executed again. That shared instance is what lets reset cancel whatever load is
        // still running.
        mSearchTask.setId(3145728);
        mSearchTask.setLoadingType(0);
        mSearchTask.setOnResultListener(mOnResultListener);
        mSearchTask.setParams(mParam, page, mExtraParam, mHasBrand, mNeedRefresh, isFirstPage);
        mSearchTask.execute();
        // Only page 1 shows the host's full loading view; later pages show progress through the
        // loading footer row instead.
        if (page == 1) {
            mContainer.showLoadingView();
        }
        isFirstPage = false;
    }

    /**
     * 有品牌导流词列表时显示头部
     */
    @Override
    public boolean hasHeader() {
        // getItemType tests hasTopHeader first, so the brand-word row occupies position 0 only
        // when the tip has no rewrite word.
        return mBrandDirectories != null && !mBrandDirectories.isEmpty();
    }

    @Override
    public boolean hasTopHeader() {
        // A non-empty rewriteWord on the tip puts the relative tip row (type 2) at position 0, and
        // it takes priority over the brand-word header.
        if (mSearchTip != null && !TextUtils.isEmpty(mSearchTip.rewriteWord)) {
            SuningLog.e("SearchResultAdapter", "has head ===" + mSearchTip.rewriteWord);
            return true;
        }
        return false;

    }

    /**
     * 有尾部
     */
    @Override
    public boolean hasFooter() {
        // Set when the response has expanded products. getItemType then places the expand tip row
        // (type 4) at the index equal to expandCount; with expandCount 4, row 4 is the tip.
        return null != mSearchTip && mSearchTip.hasExpandProducts;
    }

    /**
     * Set by computePageCount and compared with the base adapter's current page in isEndReached.
     */
    public int getPageCount() {
        return pageCount;
    }

    private int pageCount;

    /**
     * Ceiling division by a page size of 10. For total 25: left 5, page 2, pageCount 3. For total
     * 20: pageCount 2. For total 0: pageCount 0.
     */
    public void computePageCount(int total) {
        int left = total % 10;
        int page = total / 10;
        pageCount = left != 0 ? page + 1 : page;
    }

    /**
     * Stores the mode without redrawing, for use before the first bind. changeDisplayMode is the
     * variant that hides menus and rebinds the visible rows.
     */
    public void setDisplayMode(int displayMode) {
        mDisplayMode = displayMode;
    }

    public void changeDisplayMode(int displayMode) {
        mDisplayMode = displayMode;
        // Cart menus are attached to rows of the old layout, so they are collapsed before every
        // row is rebound in the new mode.
        hideCartMenus();
        notifyDataSetChanged();
    }

    /**
     * 返回商品条目类型
     */
    public int getDataItemType(int postion) {

        // Starts from the mode itself, so a null model or an unknown goodsType yields 0 (small
        // product holder) or 1 (big product holder). Known goodsTypes pick a pair of types by
        // mode; for example "3" gives 10 (small crowd holder) in mode 0 and 11 (big crowd holder)
        // in mode 1. "100" gives 5 in either mode. The position is passed straight to getItem,
        // with no shift for a header row.
        int type = mDisplayMode;

        final GoodsModel goodsDataModel = getItem(postion);
        if (null != goodsDataModel) {
            if ("0".equals(goodsDataModel.goodsType) && mDisplayMode == 0) {
                type = 7;
            } else if ("0".equals(goodsDataModel.goodsType) && mDisplayMode == 1) {
                type = 8;
            } else if ("2".equals(goodsDataModel.goodsType) && mDisplayMode == 0) {
                type = 6;
            } else if ("2".equals(goodsDataModel.goodsType) && mDisplayMode == 1) {
                type = 9;
            } else if ("3".equals(goodsDataModel.goodsType) && mDisplayMode == 0) {
                type = 10;
            } else if ("3".equals(goodsDataModel.goodsType) && mDisplayMode == 1) {
                type = 11;
            } else if ("100".equals(goodsDataModel.goodsType)) {
                type = 5;
            } else if ("p".equals(goodsDataModel.goodsType) && mDisplayMode == 0) {
                type = 13;
            } else if ("p".equals(goodsDataModel.goodsType) && mDisplayMode == 1) {
                type = 14;
            } else if ("ebook".equals(goodsDataModel.goodsType) && mDisplayMode == 0) {
                type = 16;
            } else if ("ebook".equals(goodsDataModel.goodsType) && mDisplayMode == 1) {
                type = 17;
            }
        }
        return type;
    }

    private boolean hasRelatedWords() {
        // True only when 1 to 7 items are loaded, related words exist and there is no expand
        // footer. With 7 items the words row is added; with 8 it is not.
        return !(null == items || items.isEmpty()) && items.size() > 0 && items.size() < 8
                && !(null == mWords || mWords.isEmpty()) && !hasFooter();
    }

    @Override
    public boolean isEndReached() {
        // Returns true while the base adapter's current page is below pageCount; with pageCount 3
        // that holds for pages 0, 1 and 2.
        return getPage() < pageCount;
    }

    /**
     * 获取数据总条数
     *
     * @return 数据总条数
     */
    @Override
    public int getDataCount() {
        // The expandCount from the tip, or 0 without a tip. The same value also serves as the row
        // index of the expand tip row in getItemType.
        return null == mSearchTip ? 0 : mSearchTip.expandCount;
    }

    @Override
    public int getItemCount() {
        // Adds one slot if any of top header, brand header or footer is present (one slot total,
        // not one each), one for related words, and one while loading. For example, 5 items plus a
        // rewrite word, related words and loading gives 8; with items null the count is 0.
        int dataCount = 0;
        if (null != items) {
            dataCount = items.size();
            SuningLog.e("SearchResultAdapter", "mDataList.size()===" + dataCount);
            if (hasTopHeader() || hasHeader() || hasFooter()) {
                dataCount++;
            }
            if (hasRelatedWords()) {
                dataCount++;
            }
            if (isLoadingState()) {
                dataCount++;
            }
        }
        SuningLog.e("SearchResultAdapter", "itemCount === " + dataCount);
        return dataCount;
    }

    @Override
    public int getItemType(int position) {
        // The checks run in order, so the first match wins. With the 8-row example: position 0
        // gives 2, position 6 gives 3 (loading footer sits just before the words), position 7
        // gives 15, and every other position falls through to getDataItemType. Without related
        // words, the last position gives 3 while loading.
        if (position == 0 && hasTopHeader()) {
            return 2;
        } else if (position == 0 && hasHeader()) {
            return 12;
        } else if (hasFooter() && position == getDataCount()) {
            return 4;
        } else if (hasRelatedWords() && position == getItemCount() - 2 && isLoadingState()) {
            return 3;
        } else if (hasRelatedWords() && position == getItemCount() - 1) {
            return 15;
        } else if (position == getItemCount() - 1 && isLoadingState()) {
            return 3;
        }
        return getDataItemType(position);
    }

    /**
     * 大图小说
     */
    @Override
    public BaseSearchViewHolder createHolderType17(ViewGroup parent, int viewType) {
        // Each createHolderTypeN inflates one row layout and wraps it in its holder. N matches the
        // number returned by getItemType or getDataItemType for that kind of row, so adding a row
        // kind needs a new number in both places.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_big_ebook_item, null);
        return new SearchEbookBigViewHolder(viewType, itemView);
    }

    /**
     * 小图小说
     */
    @Override
    public BaseSearchViewHolder createHolderType16(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_small_ebook_item, null);
        return new SearchEbookSmallViewHolder(viewType, itemView);
    }

    /**
     * 搜索结果提示
     */
    @Override
    public BaseSearchViewHolder createHolderType4(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_result_tip_item, null);
        return new SearchTipViewHolder(viewType, itemView);
    }

    /**
     * 搜索提示相关
     */
    @Override
    public BaseSearchViewHolder createHolderType2(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_result_tip_item, null);
        return new SearchTipRelativeViewHolder(viewType, itemView);
    }

    /**
     * 相关搜索
     */
    @Override
    public BaseSearchViewHolder createHolderType15(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_releated_word, null);
        return new SearchRelatedWordsViewHolder(viewType, itemView);
    }

    /**
     * 小图广告位
     */
    @Override
    public BaseSearchViewHolder createHolderType7(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_small_ad_item, null);
        return new SearchAdProductSmallViewHolder(viewType, itemView);
    }

    /**
     * 小图补充商品
     */
    @Override
    public BaseSearchViewHolder createHolderType14(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_small_after_product, null);
        return new SearchAfterProductSmallViewHolder(viewType, itemView);
    }

    /**
     * 大图补充商品
     */
    @Override
    public BaseSearchViewHolder createHolderType13(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_big_after_product, null);
        return new SearchAfterProductBigViewHolder(viewType, itemView);
    }

    /**
     * 品牌导流词
     */
    @Override
    public BaseSearchViewHolder createHolderType12(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_directory_word_item, null);
        return new SearchDirectoryWordViewHolder(viewType, itemView);
    }

    /**
     * 大图众筹
     */
    @Override
    public BaseSearchViewHolder createHolderType11(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_crowd_big_item, null);
        return new SearchCrowdBigViewHolder(viewType, itemView);
    }

    /**
     * 小图众筹
     */
    @Override
    public BaseSearchViewHolder createHolderType10(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_crowd_small_item, null);
        return new SearchCrowdSmallViewHolder(viewType, itemView);
    }

    /**
     * 小图豆腐块
     */
    @Override
    public BaseSearchViewHolder createHolderType6(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_doufu_small, null);
        return new SearchDoufuSmallViewHolder(viewType, itemView);
    }

    /**
     * 大图豆腐块
     */
    @Override
    public BaseSearchViewHolder createHolderType9(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_doufu_big, null);
        return new SearchDoufuBigViewHolder(viewType, itemView);
    }

    /**
     * 大图
     */
    @Override
    public BaseSearchViewHolder createHolderType1(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_big_item, null);
        return new SearchBigProductViewHolder(viewType, itemView);
    }

    /**
     * 小图
     */
    @Override
    public BaseSearchViewHolder createHolderType0(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_small_item, null);
        return new SearchSmallProductViewHolder(viewType, itemView);
    }

    /**
     * 大图广告位
     */
    @Override
    public BaseSearchViewHolder createHolderType8(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_big_ad_item, null);
        return new SearchAdProductBigViewHolder(viewType, itemView);
    }

    /**
     * 获取脚部ViewHolder
     */
    @Override
    public BaseSearchViewHolder createHolderType3(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_load_more_footer, null);
        return new SearchLoadingMoreViewHolder(viewType, itemView);

    }

    /**
     * 大图小说
     */
    @Override
    public void bindHolderType17(BaseSearchViewHolder holder, int position) {
        // Each bindHolderTypeN simply forwards to the private binder for that row kind; the cast
        // inside each binder relies on the holder having come from the createHolderTypeN with the
        // same N.
        bindBigEbook(holder, position);
    }

    /**
     * 小图小说
     */
    @Override
    public void bindHolderType16(BaseSearchViewHolder holder, int position) {
        bindSmallEbook(holder, position);
    }

    @Override
    public void bindHolderType4(BaseSearchViewHolder holder, int position) {
        bindResultTip(holder, position);
    }

    @Override
    public void bindHolderType2(BaseSearchViewHolder holder, int position) {
        bindTipItem(holder, position);
    }

    @Override
    public void bindHolderType15(BaseSearchViewHolder holder, int position) {
        bindRelatedWord(holder, position);
    }

    @Override
    public void bindHolderType7(BaseSearchViewHolder holder, int position) {
        bindSmallAd(holder, position);
    }

    /**
     * 小图补充商品
     */
    @Override
    public void bindHolderType14(BaseSearchViewHolder holder, int position) {
        bindSmallAfterProduct(holder, position);
    }

    /**
     * 大图补充商品
     */
    @Override
    public void bindHolderType13(BaseSearchViewHolder holder, int position) {
        bindBigAfterProduct(holder, position);
    }

    @Override
    public void bindHolderType0(BaseSearchViewHolder holder, int position) {
        bindSmallItem(holder, position);
    }

    /**
     * 大图豆腐块
     */
    @Override
    public void bindHolderType9(BaseSearchViewHolder holder, int position) {
        bindDoufuBig(holder, position);
    }

    /**
     * 大图广告位
     */
    @Override
    public void bindHolderType8(BaseSearchViewHolder holder, int position) {
        bindBigAd(holder, position);
    }

    /**
     * 大图
     */
    @Override
    public void bindHolderType1(BaseSearchViewHolder holder, int position) {
        bindBigItem(holder, position);
    }

    /**
     * 设置底部显示的View
     */
    @Override
    public void bindHolderType3(BaseSearchViewHolder holder, int position) {
        bindLoadMoreFooter(holder, position);
    }

    @Override
    public void bindHolderType12(BaseSearchViewHolder holder, int position) {
        bindDirectoryWord(holder, position);
    }

    @Override
    public void bindHolderType11(BaseSearchViewHolder holder, int position) {
        bindCrowdBig(holder, position);
    }

    @Override
    public void bindHolderType10(BaseSearchViewHolder holder, int position) {
        bindCrowdSmall(holder, position);
    }

    @Override
    public void bindHolderType6(BaseSearchViewHolder holder, int position) {
        bindDoufuSmall(holder, position);
    }

    /********************
     * Data Binding
     ***************************/

    /**
     * bind big ebook
     */
    private void bindBigEbook(BaseSearchViewHolder holder, final int postion) {
        // Sizes the image to half width first so the loaded cover fits the big layout. The title
        // comes from desc, the price from setEbookPrice, and a tap routes to the book detail page.
        final SearchEbookBigViewHolder bigEbookHolder = (SearchEbookBigViewHolder) holder;
        SearchViewUtil.setHalfWidthImage(bigEbookHolder.productImage);
        final GoodsModel goodsDataModel = getItem(postion);
        bindImage(goodsDataModel.cover, bigEbookHolder.productImage);
        bigEbookHolder.productName.setText(goodsDataModel.desc);
        setEbookPrice(goodsDataModel, bigEbookHolder.productPrice);

        bigEbookHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail address is built from partNumber alone; no tracking call is made for
                // ebook taps.
                PageRouterUtils.homeBtnForward(DeviceInfoUtil.getBookDetailUrl(goodsDataModel.partNumber));
            }
        });
    }

    /**
     * bind small ebook
     */
    private void bindSmallEbook(BaseSearchViewHolder holder, final int postion) {
        final SearchEbookSmallViewHolder smallEbookHolder = (SearchEbookSmallViewHolder) holder;
        final GoodsModel goodsDataModel = getItem(postion);
        bindImage(goodsDataModel.cover, smallEbookHolder.productImage);
        smallEbookHolder.productName.setText(goodsDataModel.desc);
        setEbookPrice(goodsDataModel, smallEbookHolder.productPrice);
        smallEbookHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRouterUtils.homeBtnForward(DeviceInfoUtil.getBookDetailUrl(goodsDataModel.partNumber));
            }
        });
    }

    private void setEbookPrice(GoodsModel goodsDataModel, TextView priceTextView) {
        // The free flag wins over everything else. Otherwise completeFlag "1" selects the serial
        // price span and anything else the ordinary price span. An empty price clears the text so
        // a recycled row does not keep an old price.
        if ("1".equals(goodsDataModel.isFree)) {
            priceTextView.setText(StringFormatUtil.getString(R.string.act_search_ebook_free));
        } else if ("1".equals(goodsDataModel.completeFlag)) {
            if (!TextUtils.isEmpty(goodsDataModel.price)) {
                priceTextView.setText(PriceSpanUtil.buildSerialPriceSpan(goodsDataModel.price));
            } else {
                priceTextView.setText("");
            }
        } else {
            if (!TextUtils.isEmpty(goodsDataModel.price)) {
                priceTextView.setText(PriceSpanUtil.buildPriceSpan(goodsDataModel.price));
            } else {
                priceTextView.setText("");
            }
        }
    }

    /**
     * bind 提示搜索
     */
    private void bindResultTip(BaseSearchViewHolder holder, int pos) {
        final SearchTipViewHolder viewHolder = (SearchTipViewHolder) holder;
        // Texts are filled only when hasExpandProducts is set, but the tap listener is attached
        // whenever a tip exists; a tap asks the host to act on the tip.
        if (mSearchTip != null) {
            if (mSearchTip.hasExpandProducts) {
                viewHolder.tipImage.setImageResource(R.drawable.search_img_tip4);
                viewHolder.tipText1.setText(StringFormatUtil.getString(R.string.act_search_extend_tip1));
                StringBuffer buffer = new StringBuffer();
                buffer.append(StringFormatUtil.getString(R.string.act_search_extend_tip2));
                // The expand result is wrapped in a coloured font tag between two fixed strings,
                // and Html.fromHtml turns that markup into styled text.
                buffer.append("<font color='#ffaa00'>").append(mSearchTip.expandSearchResult).append("</font>");
                buffer.append(StringFormatUtil.getString(R.string.act_search_correct_tip4));
                viewHolder.tipText2.setText(Html.fromHtml(buffer.toString()));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mResultActionListener) {
                        mResultActionListener.onSearchTipClick();
                    }
                }
            });
        }
    }

    /**
     * bind more footer
     */
    private void bindLoadMoreFooter(BaseSearchViewHolder holder, int pos) {
        SearchLoadingMoreViewHolder searchHolder = (SearchLoadingMoreViewHolder) holder;
        // With no network the error text is shown regardless of load state. Otherwise
        // STATE_LOADING shows the spinner and STATE_LOADED the no-more text. Any other state
        // leaves the three views as the recycled holder had them.
        if (!SearchViewUtil.isNetworkAvailable()) {
            searchHolder.loadingLayout.setVisibility(View.GONE);
            searchHolder.noMoreText.setVisibility(View.GONE);
            searchHolder.loadErrorText.setVisibility(View.VISIBLE);
        } else {
            if (state == STATE_LOADING) {
                searchHolder.noMoreText.setVisibility(View.GONE);
                searchHolder.loadingLayout.setVisibility(View.VISIBLE);
                searchHolder.loadErrorText.setVisibility(View.GONE);
            } else if (state == STATE_LOADED) {
                searchHolder.noMoreText.setVisibility(View.VISIBLE);
                searchHolder.loadingLayout.setVisibility(View.GONE);
                searchHolder.loadErrorText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * bind 相关类别提示
     */
    private void bindTipItem(BaseSearchViewHolder holder, int position) {
        final SearchTipRelativeViewHolder viewHolder = (SearchTipRelativeViewHolder) holder;
        // Texts come from the current tip's resultType, and a tap anywhere on the row goes to
        // onSearchTipClick, the same callback as the expand tip.
        bindSearchTipRelative(viewHolder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mResultActionListener != null) {
                    mResultActionListener.onSearchTipClick();
                }
            }
        });
    }

    /**
     * bind Related Word
     */
    private void bindRelatedWord(BaseSearchViewHolder holder, int pos) {
        SearchRelatedWordsViewHolder viewHolder = (SearchRelatedWordsViewHolder) holder;
        // The word layout is refilled from mWords on each bind, and a tapped word is handed to the
        // host together with its index.
        viewHolder.wordLayout.setReleatedData(mWords);
        viewHolder.wordLayout.setOnReleatedClickListener(new RelatedWordLayout.RelatedWordClickListener() {
            @Override
            public void onWordClick(String searchWord, int position) {
                if (null != mResultActionListener) {
                    mResultActionListener.onRelatedWordClick(searchWord, position);
                }
            }
        });
    }

    /**
     * bind directory word
     */
    private void bindDirectoryWord(BaseSearchViewHolder viewholder, int position) {
        SearchDirectoryWordViewHolder holder = (SearchDirectoryWordViewHolder) viewholder;
        // Hides the layout when the list is empty or null; otherwise it refills the brand words
        // and forwards a tapped word with its index.
        if (mBrandDirectories != null && !mBrandDirectories.isEmpty()) {
            holder.wordLayout.setVisibility(View.VISIBLE);
            holder.wordLayout.setAdapter(mBrandDirectories);
            holder.wordLayout.setOnBrandWordItemClickListener(new BrandWordLayout.BrandWordClickListener() {
                @Override
                public void onBrandWordClick(DirectoryItem directoryItem, int index) {
                    if (mResultActionListener != null) {
                        mResultActionListener.onDirectoryClick(directoryItem, index);
                    }
                }
            });
        } else {
            holder.wordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * bind small AD
     */
    private void bindSmallAd(BaseSearchViewHolder viewholder, final int position) {
        SearchAdProductSmallViewHolder holder = (SearchAdProductSmallViewHolder) viewholder;
        // The small ad row has no binder of its own: bindLabelCard fills it from the model's
        // relatedInfo, including comment, shop name and image, and records the exposure.
        bindLabelCard(holder.itemView, holder.productName, holder.productPrice, holder.shopName, holder.freeShipText, holder.productImage,
                holder.commentNumText, holder.praiseText, position);
    }

    /**
     * bind big ad normal
     */
    private void bindBigAd(BaseSearchViewHolder viewholder, final int position) {
        SearchAdProductBigViewHolder holder = (SearchAdProductBigViewHolder) viewholder;
        // The width is set before binding so the big ad image takes half width even when
        // relatedInfo is missing and the row stays empty.
        SearchViewUtil.setHalfWidthImage(holder.productImage);
        final GoodsModel model = getItem(position);
        if (null != model) {
            SearchLabelItem labelItem = model.relatedInfo;
            if (null != labelItem) {
                bindLabelItem(holder.itemView, holder.productName, holder.productPrice, holder.freeShipText, holder.productImage, labelItem,
                        position);
            }
        }
        // The exposure is recorded even when the model or its label item is null, with the fixed
        // type "0".
        SearchStatUtil.trackExposure(model, mSearchWord, position, "0");
    }

    /**
     * bind small
     */
    private void bindSmallItem(BaseSearchViewHolder viewholder, final int position) {
        // Binds the small product row in three steps: image URL choice, static texts and tags,
        // then price and labels from the product map. It also attaches four handlers: add to cart,
        // tap, long press and second-hand link.
        SuningLog.e("SearchResultAdapter", "on bind small position ===" + position);
        final SearchSmallProductViewHolder holder = (SearchSmallProductViewHolder) viewholder;
        final GoodsModel goodsDataModel = getItem(position);
        if (null != goodsDataModel) {
            // A non-empty itemUrl takes priority; only without it is the URL built from part
            // numbers by buildImageUrl.
            if (!TextUtils.isEmpty(goodsDataModel.itemUrl)) {
                // An itemUrl that already starts with "http:" is used unchanged. Otherwise it is
                // prefixed with "http:" and followed by the small size suffix and "_4e_85Q.webp".
                bindImage(goodsDataModel.itemUrl.startsWith("http:") ? goodsDataModel.itemUrl
                        : "http:" + goodsDataModel.itemUrl + "_" + ImageUrlUtil.getImageSizeSuffix(false, false) + "_4e_85Q.webp",
                        holder.productImage);
            } else {
                // Uses the small size without downgrade, the same pair of flags as the itemUrl
                // suffix above.
                bindImage(buildImageUrl(goodsDataModel, false, false), holder.productImage);
            }
            holder.productName.setText(goodsDataModel.desc);
            // Passing false hides the tag row as INVISIBLE rather than GONE, so small rows keep
            // the same height with or without tags.
            bindFlowTags(goodsDataModel.attrTitles, holder.flowLayout, false);
            bindCommentCount(goodsDataModel.commentShow, goodsDataModel.praiseRate, holder.commentNumText, holder.praiseText);
            // Small rows size their label images to a sixth of the width, while bindBigItem uses a
            // third.
            SearchViewUtil.setSixthWidthImage(holder.bombPostImage);
            SearchViewUtil.setSixthWidthImage(holder.bombThreeImage);
            SearchViewUtil.setSixthWidthImage(holder.bombFourImage);
            // Sets price, title colour, labels, stock text and the cart icon from mProductMap, and
            // records the exposure with the stock value.
            bindSmallProduct(holder, goodsDataModel, position);

            // Passes the icon view along so the host can start from its position, for example for
            // an animation.
            holder.addToCartImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mResultActionListener) {
                        mResultActionListener.onAddToCartClick(goodsDataModel, position, holder.addToCartImage);
                    }
                }
            });

            // Tracks the click and opens the product through SearchViewUtil, closes any open cart
            // menu, and marks the row visited so its title colour changes right away.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchViewUtil.trackGoodsClick(mContext, position, goodsDataModel, mParam, mSearchTip);
                    hideCartMenus();
                    markVisited(goodsDataModel.combinedCode, holder.productName);
                }
            });

            // The menu opens only for models flagged favorite that also have product info; the
            // cart button inside it follows canShowCart. Returning true consumes the long press,
            // so no ordinary click follows.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ProductItem item = mProductMap.get(goodsDataModel.combinedCode);
                    if (goodsDataModel.favorite && item != null) {
                        showSmallCartMenu(canShowCart(goodsDataModel, item), goodsDataModel, position, holder.cartFavoriteView, view);
                    }
                    return true;
                }
            });

            // Opens the list page for this part number and records a detail click built from
            // position, part number and sales code.
            holder.secondHandSaleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageRouterUtils.homeBtnForward(DeviceInfoUtil.getB2cListUrl(goodsDataModel.partNumber));
                    // The model's sale flag picks the suffix. With position 3, partNumber "A1",
                    // salesCode "B2" and the flag false, the report is "pro_3_secondhand_A1_B2_1".
                    String mShowPrice = goodsDataModel.suningSale ? "_0" : "_1";
                    String report = "pro_" + position + "_secondhand_" + goodsDataModel.partNumber + "_" + goodsDataModel.salesCode + mShowPrice;
                    SearchStatUtil.trackClickDetail("", "", mParam, report);
                }
            });
        }
    }

    /**
     * bind big after product
     */
    private void bindBigAfterProduct(BaseSearchViewHolder viewholder, final int position) {
        final SearchAfterProductBigViewHolder holder = (SearchAfterProductBigViewHolder) viewholder;
        final GoodsModel item = getItem(position);
        SearchViewUtil.setHalfWidthImage(holder.productImage);
        // Rows of this kind take their image straight from goodMobilePic and do not build it from
        // part numbers.
        bindImage(item.goodMobilePic, holder.productImage);
        holder.productName.setText(item.desc);

        // The price comes only from the product map. Until that entry arrives the price is
        // cleared, and it fills in once setProductMap rebinds.
        if (mProductMap != null && mProductMap.get(item.combinedCode) != null) {
            ProductItem productItem = mProductMap.get(item.combinedCode);
            setPriceText(productItem.price, holder.productPrice, isUnavailable(item, productItem));
        } else {
            holder.productPrice.setText("");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These rows report through a separate tracking call keyed by part number and
                // sales code, and do not open the product through trackGoodsClick.
                SearchViewUtil.trackNewestDetailClick(item.partNumber, item.salesCode, mParam, position);
                hideCartMenus();
            }
        });
        SearchStatUtil.trackExposure(item, mSearchWord, position, "0");
    }

    /**
     * bind small after product
     */
    private void bindSmallAfterProduct(BaseSearchViewHolder viewholder, final int position) {
        final SearchAfterProductSmallViewHolder holder = (SearchAfterProductSmallViewHolder) viewholder;
        final GoodsModel item = getItem(position);
        bindImage(item.goodMobilePic, holder.productImage);
        // Only the small variant shows the shop name, taken from salesName.
        holder.shopName.setText(item.salesName);
        holder.productName.setText(item.desc);
        if (mProductMap != null && mProductMap.get(item.combinedCode) != null) {
            ProductItem productItem = mProductMap.get(item.combinedCode);
            setPriceText(productItem.price, holder.productPrice, isUnavailable(item, productItem));
        } else {
            holder.productPrice.setText("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchViewUtil.trackNewestDetailClick(item.partNumber, item.salesCode, mParam, position);
                hideCartMenus();
            }
        });
        SearchStatUtil.trackExposure(item, mSearchWord, position, "0");
    }

    /**
     * bind original big item
     */
    private void bindBigItem(BaseSearchViewHolder viewholder, final int position) {
        // Chooses the image size and URL by promo mode and position, then fills texts, tags,
        // comments and product details, and attaches tap and long-press handlers like the small
        // row.
        final SearchBigProductViewHolder holder = (SearchBigProductViewHolder) viewholder;
        final GoodsModel goodsDataModel = getItem(position);
        if (null == goodsDataModel) {
            return;
        }

        String imageUrl = buildImageUrl(goodsDataModel, true, false);
        // 第一个商品按大图展示，其余用整图
        if (mPromoMode) {
            // The half-width image goes to the first data row, which is index 1 when any header
            // row occupies position 0. With a rewrite word present, position 1 is half-width and
            // position 2 onward use the ratio image.
            int bigImageIndex = 0;
            if (hasHeader() || hasTopHeader()) {
                bigImageIndex = 1;
            }
            if (position == bigImageIndex) {
                SearchViewUtil.setHalfWidthImage(holder.productImage);
                if (!TextUtils.isEmpty(goodsDataModel.itemUrl)) {
                    // The promo lead row uses the full-size suffix, the same one the non-promo
                    // branch uses.
                    imageUrl = goodsDataModel.itemUrl.startsWith("http:") ? goodsDataModel.itemUrl
                            : "http:" + goodsDataModel.itemUrl + "_" + ImageUrlUtil.getImageSizeSuffix(true, false) + "_4e_85Q.webp";
                }
            } else {
                if (!TextUtils.isEmpty(goodsDataModel.itemUrl)) {
                    // The other promo rows ask for the downgraded size with a different suffix, or
                    // fall back to the downgraded part-number URL when itemUrl is empty.
                    imageUrl = goodsDataModel.itemUrl.startsWith("http:") ? goodsDataModel.itemUrl
                            : "http:" + goodsDataModel.itemUrl + "_" + ImageUrlUtil.getImageSizeSuffix(true, true) + "_1e_1c";
                } else {
                    imageUrl = buildImageUrl(goodsDataModel, true, true);
                }
                SearchViewUtil.setRatioImage(holder.productImage);
            }
        } else {
            // Outside promo mode every big row is half-width, and the non-downgraded URL computed
            // before the branch is kept unless itemUrl is set.
            SearchViewUtil.setHalfWidthImage(holder.productImage);
            if (!TextUtils.isEmpty(goodsDataModel.itemUrl)) {
                imageUrl = goodsDataModel.itemUrl.startsWith("http:") ? goodsDataModel.itemUrl
                        : "http:" + goodsDataModel.itemUrl + "_" + ImageUrlUtil.getImageSizeSuffix(true, false) + "_4e_85Q.webp";
            }
        }

        if (null != goodsDataModel) {
            bindImage(imageUrl, holder.productImage);
            holder.productName.setText(goodsDataModel.desc);
            // Passing true hides an empty tag row with GONE, so big rows shrink instead of keeping
            // the gap.
            bindFlowTags(goodsDataModel.attrTitles, holder.flowLayout, true);
            SearchViewUtil.setThirdWidthImage(holder.bombPostImage);
            SearchViewUtil.setThirdWidthImage(holder.bombThreeImage);
            SearchViewUtil.setThirdWidthImage(holder.bombFourImage);
            // Unlike the small row, the whole praise layout is hidden when there are no comments.
            bindCommentInfo(holder.praiseLayout, goodsDataModel.commentShow, goodsDataModel.praiseRate, holder.commentNumText,
                    holder.praiseText);
            bindBigProduct(holder, goodsDataModel, position);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchViewUtil.trackGoodsClick(mContext, position, goodsDataModel, mParam, mSearchTip);
                    markVisited(goodsDataModel.combinedCode, holder.productName);
                    hideCartMenus();
                }
            });

            // The same long-press rule as the small row, but it opens the big menu and tracks it
            // in mBigCartMenu.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ProductItem item = mProductMap.get(goodsDataModel.combinedCode);
                    if (goodsDataModel.favorite && item != null) {
                        showBigCartMenu(canShowCart(goodsDataModel, item), goodsDataModel, position, holder.cartFavoriteView, view);
                    }
                    return true;
                }
            });

        }
    }

    /**
     * bind big crowd
     */
    private void bindCrowdBig(BaseSearchViewHolder viewholder, final int position) {
        SearchCrowdBigViewHolder holder = (SearchCrowdBigViewHolder) viewholder;
        SearchViewUtil.setHalfWidthImage(holder.productImage);
        GoodsModel goodsItem = getItem(position);
        // Crowd rows read only projectInfo; the shared binder fills image, name, price, status and
        // the tap route.
        GoodsModel.ProjectInfo projectInfo = goodsItem.projectInfo;
        bindProjectCard(projectInfo, holder.productImage, holder.productPrice, holder.projectName, holder.statusText, holder.boutiqueText,
                holder.itemView, position);
        SearchStatUtil.trackExposure(getItem(position), mSearchWord, position, "0");
    }

    /**
     * bind small crowd
     */
    private void bindCrowdSmall(BaseSearchViewHolder viewholder, final int position) {
        SearchCrowdSmallViewHolder holder = (SearchCrowdSmallViewHolder) viewholder;
        GoodsModel goodsItem = getItem(position);
        GoodsModel.ProjectInfo projectInfo = goodsItem.projectInfo;
        bindProjectCard(projectInfo, holder.productImage, holder.productPrice, holder.projectName, holder.statusText, holder.boutiqueText,
                holder.itemView, position);
        SearchStatUtil.trackExposure(getItem(position), mSearchWord, position, "0");
    }

    /**
     * bind big doufu
     */
    private void bindDoufuBig(BaseSearchViewHolder viewholder, final int position) {
        SearchDoufuBigViewHolder holder = (SearchDoufuBigViewHolder) viewholder;
        final GoodsModel goodsItem = getItem(position);
        bindImage(goodsItem.adBanner.wapBigImage, holder.productImage);
        ViewGroup.LayoutParams imageLayoutParams = holder.productImage.getLayoutParams();
        // The big banner height comes from the shared card height, so it lines up with big product
        // cards.
        imageLayoutParams.height = SearchViewUtil.getCardHeight();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRouterUtils.homeBtnForward(goodsItem.adBanner.gotoAppUrl);
                hideCartMenus();
                // The report has a fixed shape with only the position varying; position 5 gives
                // "pro_5_doufu01_11111_0".
                String mShowPrice = "pro_" + position + "_doufu01_11111_0";
                SearchStatUtil.trackClickDetail("820732", "1230611", mParam, mShowPrice);
            }
        });
        SearchStatUtil.trackExposure(goodsItem, mSearchWord, position, "0");
    }

    /**
     * bind small doufu
     */
    private void bindDoufuSmall(BaseSearchViewHolder viewholder, final int position) {
        SearchDoufuSmallViewHolder holder = (SearchDoufuSmallViewHolder) viewholder;
        final GoodsModel goodsItem = getItem(position);
        bindImage(goodsItem.adBanner.wapSmallImage, holder.productImage);
        float screenWidth = SearchViewUtil.getScreenWidth();
        ViewGroup.LayoutParams imageLayoutParams = holder.productImage.getLayoutParams();
        // Height is 32 percent of the screen width, rounded. A 1080-pixel-wide screen gives 1080 ×
        // 0.32 + 0.5 = 346.1, which becomes 346.
        imageLayoutParams.height = (int) (screenWidth * 0.32f + 0.5f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRouterUtils.homeBtnForward(goodsItem.adBanner.gotoAppUrl);
                hideCartMenus();
                String mShowPrice = "pro_" + position + "_doufu01_11111_0";
                SearchStatUtil.trackClickDetail("820732", "1230611", mParam, mShowPrice);
            }
        });
        SearchStatUtil.trackExposure(goodsItem, mSearchWord, position, "0");
    }

    /**
     * bind crowd and present
     */
    private void bindProjectCard(final GoodsModel.ProjectInfo projectInfo, ImageView imageView, TextView productPrice, TextView projectName,
                                 TextView statusText, TextView boutiqueText, View itemView, final int position) {
        // Fills the crowd row for both sizes, picking the price style and status label from
        // projectType and status, and sends a tap to the project link.
        bindImage(projectInfo.mobilePicUrl, imageView);
        projectName.setText(projectInfo.projectName);
        // projectType "1" shows the flag price span and the boutique mark and hides the status
        // label. Any other type shows the start-price span with a status label.
        if ("1".equals(projectInfo.projectType)) {
            if (!TextUtils.isEmpty(projectInfo.price)) {
                productPrice.setText(PriceSpanUtil.buildFlagPriceSpan(projectInfo.price));
            } else {
                productPrice.setText("");
            }
            statusText.setVisibility(View.GONE);
            boutiqueText.setVisibility(View.VISIBLE);
        } else {
            boutiqueText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(projectInfo.price)) {
                productPrice.setText(PriceSpanUtil.buildStartPriceSpan(projectInfo.price));
            } else {
                productPrice.setText("");
            }
            // Only status "0" and "1" get a fixed label; any other value hides the label so a
            // recycled row does not keep an old one.
            if ("0".equals(projectInfo.status)) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("即将开始");
            } else if ("1".equals(projectInfo.status)) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("众筹中");
            } else {
                statusText.setVisibility(View.GONE);
            }
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PageRouterUtils.homeBtnForward(projectInfo.projectLink);
                hideCartMenus();
                // With position 4 and projectId 77 the report is "pro_4_zc_77_0".
                String mShowPrice = "pro_" + position + "_zc_" + projectInfo.projectId + "_0";
                SearchStatUtil.trackClickDetail("820776", "1230615", mParam, mShowPrice);
            }
        });
    }

    /**
     * bind label item as card
     */
    private void bindLabelItem(View parentView, TextView productName, TextView productPrice, TextView freeLogoText, ImageView productImage,
                               final SearchLabelItem labelItem, final int index) {
        // Fills a card from a label item. The price is never greyed (false is passed), the
        // free-shipping mark follows the show text, and a tap opens the label item through
        // SearchViewUtil.
        if (labelItem != null) {
            // price
            setPriceText(labelItem.price, productPrice, false);
            productName.setText(labelItem.title);

            // INVISIBLE rather than GONE keeps the mark's space, so card text does not shift
            // between rows.
            if (!TextUtils.isEmpty(labelItem.show)) {
                freeLogoText.setVisibility(View.VISIBLE);
            } else {
                freeLogoText.setVisibility(View.INVISIBLE);
            }
            bindImage(labelItem.imageUrl, productImage);

            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchViewUtil.openLabelItem(mContext, index, labelItem, mParam);
                    hideCartMenus();
                }
            });
        }
    }

    /**
     * Binds the small ad from the model's relatedInfo: comments, shop name, then the image and
     * text block through bindLabelItem. The exposure is recorded even when the model or label item
     * is null.
     */
    private void bindLabelCard(final View parentView, TextView productNameText, TextView productPriceText, TextView shopNameText,
                               TextView freeShipText, ImageView productImage, TextView commentNumText, TextView praiseText, final int position) {
        // 设置数据
        GoodsModel goodsModel = getItem(position);
        if (null != goodsModel) {
            SearchLabelItem item = goodsModel.relatedInfo;
            if (null != item) {
                //评论模块
                bindCommentCount(item.commentCount, item.praiseRate, commentNumText, praiseText);
                //店铺名称
                String itemValue = item.text;
                // A null shop text is written as an empty string, which clears what a recycled row
                // showed.
                shopNameText.setText(itemValue == null ? "" : itemValue);
                //图文模块
                bindLabelItem(parentView, productNameText, productPriceText, freeShipText, productImage, item, position);
            }
        }
        //埋点
        SearchStatUtil.trackExposure(goodsModel, mSearchWord, position, "0");
    }

    /**
     * bind Tip Relative item
     */
    private void bindSearchTipRelative(SearchTipRelativeViewHolder holder) {
        // Reads mSearchTip and, in two branches, mParam without checks, so it should only run when
        // getItemType returned 2, which requires a tip with a rewrite word.
        String type = mSearchTip.resultType;
        // Types "1" and "2" share a layout: "1" highlights the correction and "2" the sub search
        // key, inside the same fixed strings.
        if ("1".equals(type) || "2".equals(type)) {
            holder.tipImage.setImageResource(R.drawable.search_img_tip3);
            holder.tipText1.setText(StringFormatUtil.getString(R.string.act_search_sub_tip1));
            StringBuffer buffer = new StringBuffer();
            buffer.append(StringFormatUtil.getString(R.string.act_search_sub_tip2));
            buffer.append("<font color='#ffaa00'>");
            if ("1".equals(type)) {
                buffer.append(mSearchTip.correction);
            } else {
                buffer.append(mSearchTip.subSearchKey);
            }
            buffer.append("</font>").append(StringFormatUtil.getString(R.string.act_search_sub_tip3));
            holder.tipText2.setVisibility(View.VISIBLE);
            holder.tipText2.setText(Html.fromHtml(buffer.toString()));
        } else if ("3".equals(type)) {
            holder.tipImage.setImageResource(R.drawable.search_img_tip6);
            StringBuffer buffer = new StringBuffer();
            buffer.append(StringFormatUtil.getString(R.string.act_search_jianzhi_tip1));
            buffer.append("<font color='#ffaa00'>").append(StringFormatUtil.getString(R.string.act_search_jianzhi_tip2)).append("</font>");
            holder.tipText1.setText(Html.fromHtml(buffer.toString()));
        } else if ("4".equals(type)) {
            // 触发语义屏蔽词
            holder.tipImage.setImageResource(R.drawable.search_img_tip5);
            holder.tipText1.setText(StringFormatUtil.getString(R.string.act_search_sensitive_tip1));
            // Type "4" shows the second line only when there is a sub search key. It quotes the
            // searched attrs and then the highlighted key.
            if (!TextUtils.isEmpty(mSearchTip.subSearchKey)) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(StringFormatUtil.getString(R.string.act_search_sensitive_tip2));
                buffer.append(mParam.attrs).append(StringFormatUtil.getString(R.string.act_search_sensitive_tip3));
                buffer.append("<br>").append(StringFormatUtil.getString(R.string.act_search_sensitive_tip4));
                buffer.append("<font color='#ffaa00'>").append(mSearchTip.subSearchKey).append("</font>");
                buffer.append(StringFormatUtil.getString(R.string.act_search_sensitive_tip3));
                holder.tipText2.setVisibility(View.VISIBLE);
                holder.tipText2.setText(Html.fromHtml(buffer.toString()));
            }
        } else if ("0".equals(type)) {
            /** 语义识别为纠错 */
            StringBuffer buffer = new StringBuffer();
            buffer.append(StringFormatUtil.getString(R.string.act_search_correct_tip1));
            buffer.append("<font color='#2A2A2A'>").append(mSearchTip.rewriteWord).append("</font>");
            buffer.append(StringFormatUtil.getString(R.string.act_search_correct_tip2));
            buffer.append(StringFormatUtil.getString(R.string.act_search_correct_tip3));
            buffer.append("<font color='#ff6600'>").append(mParam.attrs).append("</font>");
            buffer.append(StringFormatUtil.getString(R.string.act_search_correct_tip4));
            // Type "0" shows the rewrite word and the searched attrs in two colours on the first
            // line and hides the second line.
            holder.tipLayout.setVisibility(View.VISIBLE);
            holder.tipImage.setImageResource(R.drawable.search_gaixie);
            holder.tipText1.setText(Html.fromHtml(buffer.toString()));
            holder.tipText2.setVisibility(View.GONE);
        }
    }

    /**
     * 根据结果设定伴随购物车状态
     */
    private boolean canShowCart(GoodsModel goodsDataModel, ProductItem item) {
        // Every condition must hold: tip, model and item present, the tip's ifShowShoppingCart
        // equal to "1", item.inCart, the switch read at construction, and neither gdFlag nor mptm
        // set on the model.
        return (null != mSearchTip && null != goodsDataModel && null != item && "1".equals(mSearchTip.ifShowShoppingCart) && item.inCart &&
                mCanShowCart && !goodsDataModel.gdFlag && !goodsDataModel.mptm);
    }

    /**
     * 显示悬浮购物车
     */
    private void showSmallCartMenu(boolean doDigitalCard, final GoodsModel goodsDataModel, final int position,
                                   final AddSmallCartFavoriteView smallCartFavoriteView, View view) {
        // A null model opens nothing and leaves any open menu as it is.
        if (goodsDataModel == null) {
            return;
        }
        // 隐藏之前展开的菜单
        if (mSmallCartMenu != null && mSmallCartMenu.getVisibility() == View.VISIBLE) {
            mSmallCartMenu.setVisibility(View.GONE);
        }
        smallCartFavoriteView.showCartMenu(doDigitalCard);
        // The menu height is set to the row's measured height so it covers the row, and the reveal
        // animation uses the same size.
        smallCartFavoriteView.getLayoutParams().height = view.getMeasuredHeight();
        // view上展开动画
        CircularRevealUtil.revealView(smallCartFavoriteView, view.getMeasuredHeight(), view.getMeasuredWidth());
        // Recording the menu lets the next long press, a tap or hideCartMenus collapse it.
        mSmallCartMenu = smallCartFavoriteView;
        // 点击事件
        smallCartFavoriteView.setOnAddCartClickListener(new AddSmallCartFavoriteView.SmallCartActionListener() {
            // The favourite action is forwarded to onProductClick, detail is tracked and opened
            // here, and add-to-cart goes to onCartMenuClick with the menu view.
            @Override
            public void onFavoriteClick() {
                if (mResultActionListener != null) {
                    mResultActionListener.onProductClick(goodsDataModel, position);
                }
            }

            @Override
            public void onDetailClick() {
                SearchViewUtil.trackGoodsClick(mContext, position, goodsDataModel, mParam, mSearchTip);
            }

            @Override
            public void onAddCartClick() {
                if (mResultActionListener != null) {
                    mResultActionListener.onCartMenuClick(goodsDataModel, position, smallCartFavoriteView);
                }
            }
        });
    }

    /**
     * 显示大图悬浮购物车
     */
    private void showBigCartMenu(boolean doDigitalCard, final GoodsModel goodsDataModel, final int position, final AddBigCartFavoriteView bigCartFavoriteView, View view) {
        if (goodsDataModel == null) {
            return;
        }
        // Mirrors the small-menu flow for big rows. The previous big menu closes, the new one is
        // sized to the row and revealed, and it is stored in mBigCartMenu.
        if (mBigCartMenu != null && mBigCartMenu.getVisibility() == View.VISIBLE) {
            mBigCartMenu.setVisibility(View.GONE);
        }
        bigCartFavoriteView.showCartMenu(doDigitalCard);
        bigCartFavoriteView.getLayoutParams().height = view.getMeasuredHeight();

        CircularRevealUtil.revealView(bigCartFavoriteView, view.getMeasuredHeight(), view.getMeasuredWidth());

        mBigCartMenu = bigCartFavoriteView;

        bigCartFavoriteView.setOnAddCartClickListener(new AddBigCartFavoriteView.BigCartActionListener() {
            @Override
            public void onFavoriteClick() {
                if (mResultActionListener != null) {
                    mResultActionListener.onProductClick(goodsDataModel, position);
                }
            }

            @Override
            public void onDetailClick() {
                SearchViewUtil.trackGoodsClick(mContext, position, goodsDataModel, mParam, mSearchTip);
            }

            @Override
            public void onAddCartClick() {
                if (mResultActionListener != null) {
                    mResultActionListener.onCartMenuClick(goodsDataModel, position, bigCartFavoriteView);
                }
            }
        });
    }

    /************************
     * Binding Related
     ******************************/
    private void bindFlowTags(List<String> tags, FlowLayout layout, boolean doBindTextView) {
        // A fresh adapter is set on every bind. Empty tags hide the layout with GONE for big rows
        // and INVISIBLE for small rows, so only small rows keep the space.
        if (null != tags && !tags.isEmpty()) {
            layout.setVisibility(View.VISIBLE);
            layout.setAdapter(new AttrValueAdapter(mContext, tags));
        } else {
            if (doBindTextView) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 商品标记为已浏览
     */
    private void markVisited(String combinedCode, TextView textView) {
        // The colour set here only holds until the row is rebound. setTitleColor reapplies it from
        // the map, but only when product info exists for that row.
        mProductHashMap.put(combinedCode, combinedCode);
        textView.setTextColor(Color.parseColor("#783118"));
    }

    /**
     * bind comment count with layout
     */
    private void bindCommentInfo(LinearLayout commentShowLayout, String commentNumStr, String rate, TextView commentNumText, TextView praiseText) {
        // A null, empty or "0" comment count hides the whole layout. Otherwise the count gets a
        // fixed suffix, and an empty rate clears the praise text.
        if (TextUtils.isEmpty(commentNumStr) || "0".equals(commentNumStr)) {
            commentShowLayout.setVisibility(View.GONE);
        } else {
            commentShowLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(rate)) {
                praiseText.setText("好评" + rate);
            } else {
                praiseText.setText("");
            }
            commentNumText.setText(commentNumStr + "条评价");
        }
    }

    private void setTitleColor(TextView titleText, GoodsModel goodsData, ProductItem item) {
        // A non-empty contractFlag counts as price type "1", so such rows are never greyed. The
        // visited colour takes priority over the grey used for price types "2" and "3".
        String priceType = item.priceType;
        if (!TextUtils.isEmpty(goodsData.contractFlag)) {
            priceType = "1";
        }
        if (mProductHashMap.containsKey(goodsData.combinedCode)) {
            titleText.setTextColor(Color.parseColor("#783118"));// 已浏览商品
        } else if ("3".equals(priceType) || "2".equals(priceType)) {
            titleText.setTextColor(Color.parseColor("#999999"));// 无货或暂时无货
        } else {
            titleText.setTextColor(Color.parseColor("#333333"));// 默认颜色
        }
    }

    private String buildImageUrl(GoodsModel goodsData, boolean bigSize, boolean doDownGrade) {
        // Starts from partNumber. If goodMobilePic is non-empty the subPartNumber is used instead,
        // otherwise a model with subs and a specifiedSub uses that. Size, downgrade flag,
        // salesCode and picVersion are passed through unchanged.
        String buildImageUrl = ImageUrlUtil.buildSearchImageUrl(bigSize, doDownGrade, goodsData.partNumber, goodsData.salesCode,
                goodsData.picVersion);
        if (!TextUtils.isEmpty(goodsData.goodMobilePic)) {
            buildImageUrl = ImageUrlUtil.buildSearchImageUrl(bigSize, doDownGrade, goodsData.subPartNumber, goodsData.salesCode,
                    goodsData.picVersion);
        } else if (goodsData.hasSubs && !TextUtils.isEmpty(goodsData.specifiedSub)) {
            buildImageUrl = ImageUrlUtil.buildSearchImageUrl(bigSize, doDownGrade, goodsData.specifiedSub, goodsData.salesCode,
                    goodsData.picVersion);
        }
        return buildImageUrl;
    }

    /**
     * 加载图片
     */
    private void bindImage(String imgUrl, ImageView imageView) {
        // An empty URL sets the placeholder directly, which also clears a recycled row's old
        // image; a non-empty URL loads through the image loader with the same placeholder.
        if (!TextUtils.isEmpty(imgUrl)) {
            Meteor.with(mContainer).loadImage(imgUrl, imageView, R.drawable.default_background_small);
        } else {
            imageView.setImageResource(R.drawable.default_background_small);
        }
    }

    private void loadImageWithVisibility(String imgUrl, ImageView imageView) {
        // Unlike bindImage, an empty URL hides the view instead of showing a placeholder; the
        // label binders rely on that.
        if (!TextUtils.isEmpty(imgUrl)) {
            Meteor.with(mContainer).loadImage(imgUrl, imageView, R.drawable.default_background_small);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void reset() {
        // Clears state for a new search. The running task is cancelled, product info, brand words
        // and the tip are dropped, the list is redrawn empty, menus close, and loadMore starts the
        // next load.
        super.reset();
        if (mSearchTask != null && mSearchTask.isRunning()) {
            mSearchTask.cancel();
        }
        // mProductMap may be the very map passed to setProductMap, so clearing it also empties
        // that caller's map.
        if (mProductMap != null) {
            mProductMap.clear();
        }
        if (null != mBrandDirectories) {
            mBrandDirectories.clear();
            mBrandDirectories = null;
        }
        mSearchTip = null;
        // The redraw happens before loadMore, so old rows disappear before the new request starts.
        notifyDataSetChanged();
        hideCartMenus();
        loadMore();
    }

    public void hideCartMenus() {
        // Hides only the last small and big menus recorded by the show methods; menus on other
        // recycled rows are not tracked.
        if (mSmallCartMenu != null && mSmallCartMenu.getVisibility() == View.VISIBLE) {
            mSmallCartMenu.setVisibility(View.GONE);
        }

        if (mBigCartMenu != null && mBigCartMenu.getVisibility() == View.VISIBLE) {
            mBigCartMenu.setVisibility(View.GONE);
        }
    }

    public void setSearchTip(SearchResult searchTip) {
        this.mSearchTip = searchTip;
        // A null tip just clears the field, and the brand, promo and directory values keep their
        // last values.
        if (searchTip != null) {
            mHasBrand = searchTip.hasAnalysed;
            // Promo mode and brand words are taken only while getPage() is 0, so later pages keep
            // the layout chosen by the first page.
            if (getPage() == 0) {
                mPromoMode = mSearchTip.waterfall;
                mBrandDirectories = mSearchTip.directories;
            }
        }
    }

    public void setProductMap(Map<String, ProductItem> productMap) {
        // The map is kept as given, not copied, and every row is rebound so prices and labels show
        // up for rows that were bound before the info arrived.
        mProductMap = productMap;
        notifyDataSetChanged();
    }

    public void setPriceText(String priceStr, TextView productPrice, boolean unavailable) {
        // The colour is chosen first: grey when unavailable, red otherwise. A price that is digits
        // once dots are removed gets the flag span; for example "12.50" becomes "1250" and is
        // formatted. Other text such as "N/A" is shown as is. Anything thrown inside falls back to
        // the prefixed plain text.
        if (!TextUtils.isEmpty(priceStr)) {
            try {
                if (unavailable) {
                    productPrice.setTextColor(Color.parseColor("#999999"));
                } else {
                    productPrice.setTextColor(Color.parseColor("#fa4b4b"));
                }
                boolean isPrice = TextUtils.isDigitsOnly(priceStr.replace(".", ""));
                if (isPrice) {
                    productPrice.setText(PriceSpanUtil.buildFlagPriceSpan(priceStr));
                } else {
                    productPrice.setText(priceStr);
                }
            } catch (Exception e) {
                productPrice.setText(PriceSpanUtil.prefixPriceFlag(priceStr));
            }
        } else {
            productPrice.setText("");
        }
    }

    public void setImageTextHtml(String text, TextView textView, int exchange) {
        Html.ImageGetter imgGetter = null;
        // exchange is a drawable resource id, and -1 means plain text. The id is written as the
        // img tag's source, and the getter parses it back to load that drawable in front of the
        // text.
        if (-1 != exchange) {
            imgGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int id = Integer.parseInt(source);
                    Drawable drawable = mContext.getResources().getDrawable(id);
                    if (drawable != null) {
                        // The bounds are set to the drawable's intrinsic size because the text
                        // view draws an inline image only within its bounds.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    }
                    return drawable;
                }
            };
            textView.setText(Html.fromHtml("<img src=\"" + exchange + "\"> " + text, imgGetter, null));
        } else {
            textView.setText(text);
        }
    }

    private void bindBigProduct(SearchBigProductViewHolder holder, GoodsModel goodsData, int position) {
        // With product info the full detail is bound and the exposure is recorded with the stock
        // value. Without it the price, labels, stock layout, promotion tag and logo are all hidden
        // with GONE, and no exposure is recorded here.
        if (mProductMap != null && mProductMap.get(goodsData.combinedCode) != null) {
            ProductItem item = mProductMap.get(goodsData.combinedCode);
            bindBigProductDetail(holder, item, goodsData);
            SearchStatUtil.trackExposure(goodsData, mSearchWord, position, item.storeStock);
        } else {
            // 大图无库存状态
            holder.priceLayout.setVisibility(View.GONE);
            holder.bombPostImage.setVisibility(View.GONE);
            holder.bombThreeImage.setVisibility(View.GONE);
            holder.bombFourImage.setVisibility(View.GONE);
            holder.noSaleLayout.setVisibility(View.GONE);
            holder.promotionTagView.setVisibility(View.GONE);
            holder.dacuLogoImage.setVisibility(View.GONE);
        }
    }

    private void bindBigProductDetail(SearchBigProductViewHolder holder, ProductItem item, GoodsModel goodsData) {
        // Fills price, title colour, name label, promotion tag, corner labels, stock overlay and
        // logo, in that order; the stock overlay must come after the labels because it hides two
        // of them.
        holder.priceLayout.showSearchPirce(item, isUnavailable(goodsData, item), true);
        holder.priceLayout.setVisibility(View.VISIBLE);
        setTitleColor(holder.productName, goodsData, item);
        // 是否是海外购，设置名称和海外购标签
        if (goodsData.hasHwg) {
            // hasHwg is checked before snFlag, so a model with both gets only the first inline
            // label.
            setImageTextHtml(goodsData.desc, holder.productName, R.drawable.label_hwg_title);
            // 是否自营，设置自营标签
        } else if (goodsData.snFlag) {
            setImageTextHtml(goodsData.desc, holder.productName, R.drawable.self_suning);
        } else {
            holder.productName.setText(goodsData.desc);
        }
        // 圈量活动标签展示
        if (item.promotionLimited || "4-9".equals(item.priceType) || goodsData.snFlag) {
            // Shown when the promotion is limited, when priceType is "4-9", or when snFlag is set;
            // otherwise it is hidden with GONE.
            holder.promotionTagView.showPromotionTag(goodsData, item);
            holder.promotionTagView.setVisibility(View.VISIBLE);
        } else {
            holder.promotionTagView.setVisibility(View.GONE);
        }
        // A count of exactly 1 binds one label and any count of 2 or more binds two. Zero or
        // negative hides all three label images.
        if (item.explosionCount > 0 && item.explosionCount < 2) {
            bindBigLabel(holder, item, item.patternCss);
        } else if (item.explosionCount >= 2) {
            bindBigLabels(holder, item, item.patternCss, item.secondPatternCss);
        } else {
            holder.bombPostImage.setVisibility(View.GONE);
            holder.bombThreeImage.setVisibility(View.GONE);
            holder.bombFourImage.setVisibility(View.GONE);
        }
        // For price types "2" and "3" this hides bombThree and bombFour again, overriding what the
        // label binders just showed.
        bindNoSaleLayout(holder.noSaleText, holder.noSaleLayout, item, goodsData, holder.bombThreeImage, holder.bombFourImage);
        // The logo shows only when remark holds a URL; an empty remark hides it.
        loadImageWithVisibility(item.remark, holder.dacuLogoImage);
    }

    /**
     * Handles three pairings of first and second pattern: "2"+"3", "2"+"4" and "3"+"4". Each shows
     * an image only when its place area and URL match, then hides the image slot the pairing does
     * not use. Any other pairing hides all three.
     */
    private void bindBigLabels(SearchBigProductViewHolder holder, ProductItem item, String patternCss, String secondPatternCss) {
        // 左上和左中
        if ("2".equals(patternCss) && "3".equals(secondPatternCss)) {
            if ("0100".equals(item.labelPlaceArea) && !TextUtils.isEmpty(item.imageUrl)) {
                holder.bombPostImage.setVisibility(View.VISIBLE);
                loadImageWithVisibility(item.imageUrl, holder.bombPostImage);
            } else {
                holder.bombPostImage.setVisibility(View.GONE);
            }

            if ("0010".equals(item.secondLabelPlaceArea) && !TextUtils.isEmpty(item.secondImageUrl)) {
                holder.bombThreeImage.setVisibility(View.VISIBLE);
                loadImageWithVisibility(item.secondImageUrl, holder.bombThreeImage);
            } else if ("0011".equals(item.secondLabelPlaceArea) && !TextUtils.isEmpty(item.secondImageUrl)) {
                holder.bombThreeImage.setVisibility(View.VISIBLE);
                // The LED height is half the usable width divided by 5, using integer division. On
                // a 1080-pixel screen where scaleWidth(20) gives 30: (1080 − 30) / 2 = 525, and
                // 525 / 5 = 105.
                int parentWidth = SearchViewUtil.getScreenWidth() - ((int) ScreenAdapter.getInstance().scaleWidth(20.0));
                int ledImgHeight = (parentWidth / 2) / 5;
                ViewGroup.LayoutParams layoutParams = holder.bombThreeImage.getLayoutParams();
                layoutParams.height = ledImgHeight;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.bombThreeImage.setLayoutParams(layoutParams);
                loadImageWithVisibility(item.secondImageUrl, holder.bombThreeImage);
            } else {
                holder.bombThreeImage.setVisibility(View.GONE);
            }
            holder.bombFourImage.setVisibility(View.GONE);
            // 左上和右下
        } else if ("2".equals(patternCss) && "4".equals(secondPatternCss)) {
            if ("0100".equals(item.labelPlaceArea) && !TextUtils.isEmpty(item.imageUrl)) {
                holder.bombPostImage.setVisibility(View.VISIBLE);
                loadImageWithVisibility(item.imageUrl, holder.bombPostImage);
            } else {
                holder.bombPostImage.setVisibility(View.GONE);
            }
            if ("0001".equals(item.secondLabelPlaceArea) && !TextUtils.isEmpty(item.secondImageUrl)) {
                holder.bombFourImage.setVisibility(View.VISIBLE);
                loadImageWithVisibility(item.secondImageUrl, holder.bombFourImage);
            } else {
                holder.bombFourImage.setVisibility(View.GONE);
            }
            holder.bombThreeImage.setVisibility(View.GONE);
            // 左中和右下
        } else if ("3".equals(patternCss) && "4".equals(secondPatternCss)) {
            if ("0010".equals(item.labelPlaceArea) && !TextUtils.isEmpty(item.imageUrl)) {
                holder.bombThreeImage.setVisibility(View.VISIBLE);
                loadImageWithVisibility(item.imageUrl, holder.bombThreeImage);
            } else if ("0011".equals(item.labelPlaceArea) && !TextUtils.isEmpty(item.imageUrl)) {
                holder.bombThreeImage.setVisibility(View.VISIBLE);
                int parentWidth = SearchViewUtil.getScreenWidth() - ((int) ScreenAdapter.getInstance().scaleWidth(20.0));
                int ledImgHeight = (parentWidth / 2) / 5;
                ViewGroup.LayoutParams layoutParams = holder.bombThreeImage.getLayoutParams();
                layoutParams.height = ledImgHeight;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.bombThreeImage.setLayoutParams(layoutParams);
                loadImageWithVisibility(item.imageUrl, holder.bombThreeImage);
            } else {
                holder.bombThreeImage.setVisibility(View.GONE);
            }
            // The bottom label is suppressed when the first label uses area "0011", so the wide
            // LED strip and the bottom label never show together.
            if ("0001".equals(item.secondLabelPlaceArea) && !TextUtils.isEmpty(item.secondImageUrl) && !"0011".equals(item.labelPlaceArea)) {
                holder.bombFourImage.setVisibility(View.VISIBLE);
                loadImageWithVisibility(item.secondImageUrl, holder.bombFourImage);
            } else {
                holder.bombFourImage.setVisibility(View.GONE);
            }
            holder.bombPostImage.setVisibility(View.GONE);
        } else {
            holder.bombPostImage.setVisibility(View.GONE);
            holder.bombThreeImage.setVisibility(View.GONE);
            holder.bombFourImage.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one label, picking the image slot from patternCss ("2", "3" or "4") with a matching
     * place area. The other two slots are hidden, as are all three for any other pattern.
     */
    private void bindBigLabel(SearchBigProductViewHolder holder, ProductItem item, String patternCss) {
        // 角标样式
        if ("2".equals(patternCss)) {
            if ("0100".equals(item.labelPlaceArea) && !TextUtils.isEmpty(item.imageUrl)) {
                holder.bombPostImage.setVisibility(View.VISIBLE);
                loadImageWithVisibility(item.imageUrl, holder.bombPostImage);
            } else {
                holder.bombPostImage.setVisibility(View.GONE);
            }
            holder.bombThreeImage.setVisibility(View.GONE);
            holder.bombFourImage.setVisibility(View.GONE);
            // led样式
        } else if ("3".equals(patternCss)) {
            if ("0010".equals(item.labelPlaceArea) && !TextUtils.isEmpty(item.imageUrl)) {
                holder.bombThreeImage.setVisibility(View.VISIBLE);
                loadImageWithVisibility(item.imageUrl, holder.bombThreeImage);
            } else if ("0011".equals(item.labelPlaceArea) && !TextUtils.isEmpty(item.imageUrl)) {
                holder.bombThreeImage.setVisibility(View.VISIBLE);
                int parentWidth = SearchViewUtil.getScreenWidth() - ((int) ScreenAdapter.getInstance().scaleWidth(20.0));
                // The single LED label is taller than in the two-label case, using a divisor of 3:
                // with the same 525 half-width it gets 175 pixels instead of 105.
                int ledImgHeight = (parentWidth / 2) / 3;
                ViewGroup.LayoutParams layoutParams = holder.bombThreeImage.getLayoutParams();
                layoutParams.height = ledImgHeight;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.bombThreeImage.setLayoutParams(layoutParams);
                loadImageWithVisibility(item.imageUrl, holder.bombThreeImage);
            } else {
                holder.bombThreeImage.setVisibility(View.GONE);
            }
            holder.bombPostImage.setVisibility(View.GONE);
            holder.bombFourImage.setVisibility(View.GONE);
            // bottom样式
        } else if ("4".equals(patternCss)) {
            if ("0001".equals(item.labelPlaceArea) && !TextUtils.isEmpty(item.imageUrl)) {
                holder.bombFourImage.setVisibility(View.VISIBLE);
                loadImageWithVisibility(item.imageUrl, holder.bombFourImage);
            } else {
                holder.bombFourImage.setVisibility(View.GONE);
            }
            holder.bombThreeImage.setVisibility(View.GONE);
            holder.bombPostImage.setVisibility(View.GONE);
        } else {
            holder.bombPostImage.setVisibility(View.GONE);
            holder.bombThreeImage.setVisibility(View.GONE);
            holder.bombFourImage.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as bindBigProduct. Without product info, though, the price layout and promotion
     * tag become INVISIBLE so the small row keeps its height, and the cart icon and second-hand
     * link are hidden as well.
     */
    private void bindSmallProduct(SearchSmallProductViewHolder holder, GoodsModel goodsData, int position) {
        if (mProductMap != null && mProductMap.get(goodsData.combinedCode) != null) {
            ProductItem item = mProductMap.get(goodsData.combinedCode);
            bindSmallProductDetail(holder, item, goodsData);
            SearchStatUtil.trackExposure(goodsData, mSearchWord, position, item.storeStock);
        } else {
            // 小图无库存状态
            holder.priceLayout.setVisibility(View.INVISIBLE);
            holder.secondHandSaleText.setVisibility(View.GONE);
            holder.bombPostImage.setVisibility(View.GONE);
            holder.bombThreeImage.setVisibility(View.GONE);
            holder.bombFourImage.setVisibility(View.GONE);
            holder.noSaleText.setVisibility(View.GONE);
            holder.addToCartImage.setVisibility(View.GONE);
            holder.promotionTagView.setVisibility(View.INVISIBLE);
            holder.dacuLogoImage.setVisibility(View.GONE);
        }
    }

    private void bindSmallProductDetail(SearchSmallProductViewHolder holder, ProductItem item, GoodsModel goodsData) {
        // False selects the small price style of showSearchPirce, versus true for big rows.
        holder.priceLayout.showSearchPirce(item, isUnavailable(goodsData, item), false);
        holder.priceLayout.setVisibility(View.VISIBLE);
        setTitleColor(holder.productName, goodsData, item);
        // 是否是海外购，设置名称和海外购标签
        if (goodsData.hasHwg) {
            setImageTextHtml(goodsData.desc, holder.productName, R.drawable.label_hwg_title);
            // 是否自营，设置自营标签
        } else if (goodsData.snFlag) {
            setImageTextHtml(goodsData.desc, holder.productName, R.drawable.self_suning);
        } else {
            holder.productName.setText(goodsData.desc);
        }
        // 圈量活动标签展示
        if (item.promotionLimited || "4-9".equals(item.priceType) || goodsData.snFlag) {
            holder.promotionTagView.showPromotionTag(goodsData, item);
            holder.promotionTagView.setVisibility(View.VISIBLE);
        } else {
            holder.promotionTagView.setVisibility(View.INVISIBLE);
        }
        // Only one of logo, second-hand link and cart icon is shown, in that priority. A non-empty
        // remark wins, then isBusinessType07, then canShowCart; otherwise all three are hidden.
        if (!TextUtils.isEmpty(item.remark)) {
            loadImageWithVisibility(item.remark, holder.dacuLogoImage);
            holder.addToCartImage.setVisibility(View.GONE);
            holder.secondHandSaleText.setVisibility(View.GONE);
        } else if (goodsData.isBusinessType07) {
            holder.secondHandSaleText.setVisibility(View.VISIBLE);
            holder.addToCartImage.setVisibility(View.GONE);
            holder.dacuLogoImage.setVisibility(View.GONE);
        } else if (canShowCart(goodsData, item)) {
            holder.addToCartImage.setVisibility(View.VISIBLE);
            holder.secondHandSaleText.setVisibility(View.GONE);
            holder.dacuLogoImage.setVisibility(View.GONE);
        } else {
            holder.addToCartImage.setVisibility(View.GONE);
            holder.secondHandSaleText.setVisibility(View.GONE);
            holder.dacuLogoImage.setVisibility(View.GONE);
        }
        // 单个角标
        if (item.explosionCount > 0 && item.explosionCount < 2) {
            // Reached for explosionCount exactly 1. Counts 2 and 3 go to bindSmallLabels, while 0,
            // negatives and 4 or more hide all three label images; the big-row path has no upper
            // limit.
            bindSmallLabel(holder, item, item.patternCss);

            // 两个角标
        } else if (item.explosionCount >= 2 && item.explosionCount < 4) {
            bindSmallLabels(holder, item, item.patternCss, item.secondPatternCss);
        } else {
            holder.bombPostImage.setVisibility(View.GONE);
            holder.bombThreeImage.setVisibility(View.GONE);
            holder.bombFourImage.setVisibility(View.GONE);
        }
        // Runs after the labels so that for price types "2" and "3" it can hide bombThree and
        // bombFour behind the stock text.
        bindStatusText(holder.noSaleText, item, goodsData, holder.bombThreeImage, holder.bombFourImage);
    }

    /**
     * The same pairing rules as bindBigLabels, but a wide "0011" LED strip uses a divisor of 8.
     * With a half-width of 525 that gives 65, after integer division drops the fraction of 65.6.
     */
    private void bindSmallLabels(SearchSmallProductViewHolder holder, ProductItem item, String firstAnimationType, String secondAnimationType) {
        // 小图左上和左中
        if ("2".equals(firstAnimationType) && "3".equals(secondAnimationType)) {
            if ("0100".equals(item.labelPlaceArea) && !TextUtils.isEmpty(item.imageUrl)) {
                holder.bombPostImage.setVisibility(View.VISIBLE);
                loadImageWithVisibility(item.imageUrl, holder.bombPostImage);
            } else {
                holder.bombPostImage.setVisibility(View.GONE);
            }

            if ("0010".equals(item.secondLabelPlaceArea) && !TextUtils.isEmpty(item.secondImageUrl)) {
                holder.bombThreeImage.setVisibility(View.VISIBLE);
                loadImageWithVisibility(item.secondImageUrl, holder.bombThreeImage);
            } else if ("0011".equals(item.secondLabelPlaceArea) && !TextUtils.isEmpty(item.secondImageUrl)) {
                holder.bombThreeImage.setVisibility(View.VISIBLE);
                int parentWidth = SearchViewUtil.getScreenWidth() - ((int) ScreenAdapter.getInstance().scaleWidth(20.0));
                int ledImgHeight = (parentWidth / 2) / 8;
                ViewGroup.LayoutParams layoutParams = holder.bombThreeImage.getLayoutParams();
                layoutParams.height = ledImgHeight;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.bombThreeImage.setLayoutParams(layoutParams);
                loadImageWithVisibility(item.secondImageUrl, holder.bombThreeImage);

            } else {
                holder.bombThreeImage.setVisibility(View.GONE);
            }
            holder.bombFourImage.setVisibility(View.GONE);
            // 左上和右下
        } else if ("2".equals(firstAnimationType) && "4".equals(secondAnimationType)) {
            if ("0100".equals(item.labelPlaceArea) && !TextUtils.isEmpty(item.imageUrl)) {
                holder.bombPostImage.setVisibility(View.VISIBLE);
                loadImageWithVisibility(item.imageUrl, holder.bombPostImage);
            } else {
                holder.bombPostImage.setVisibility(View.GONE);
            }
            if ("0001".equals(item.secondLabelPlaceArea) && !TextUtils.isEmpty(item.secondImageUrl)) {
                holder.bombFourImage.setVisibility(View.VISIBLE);
                loadImageWithVisibility(item.secondImageUrl, holder.bombFourImage);
            } else {
                holder.bombFourImage.setVisibility(View.GONE);
            }
            holder.bombThreeImage.setVisibility(View.GONE);
            // 左中和右下
        } else if ("3".equals(firstAnimationType) && "4".equals(secondAnimationType)) {
            if ("0010".equals(item.labelPlaceArea) && !TextUtils.isEmpty(item.imageUrl)) {
                holder.bombThreeImage.setVisibility(View.VISIBLE);
                loadImageWithVisibility(item.imageUrl, holder.bombThreeImage);
            } else if ("0011".equals(item.labelPlaceArea) && !TextUtils.isEmpty(item.imageUrl)) {
                holder.bombThreeImage.setVisibility(View.VISIBLE);
                int parentWidth = SearchViewUtil.getScreenWidth() - ((int) ScreenAdapter.getInstance().scaleWidth(20.0));
                int ledImgHeight = (parentWidth / 2) / 8;
                ViewGroup.LayoutParams layoutParams = holder.bombThreeImage.getLayoutParams();
                layoutParams.height = ledImgHeight;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.bombThreeImage.setLayoutParams(layoutParams);
                loadImageWithVisibility(item.imageUrl, holder.bombThreeImage);
            } else {
                holder.bombThreeImage.setVisibility(View.GONE);
            }
            if ("0001".equals(item.secondLabelPlaceArea) && !TextUtils.isEmpty(item.secondImageUrl) && !"0011".equals(item.labelPlaceArea)) {
                holder.bombFourImage.setVisibility(View.VISIBLE);
                loadImageWithVisibility(item.secondImageUrl, holder.bombFourImage);
            } else {
                holder.bombFourImage.setVisibility(View.GONE);
            }
            holder.bombPostImage.setVisibility(View.GONE);
        } else {
            holder.bombPostImage.setVisibility(View.GONE);
            holder.bombThreeImage.setVisibility(View.GONE);
            holder.bombFourImage.setVisibility(View.GONE);
        }
    }

    /**
     * Single-label version for small rows. A wide "0011" LED strip uses a divisor of 6, so a
     * half-width of 525 gives 87.
     */
    private void bindSmallLabel(SearchSmallProductViewHolder holder, ProductItem item, String animationType) {
        if ("2".equals(animationType)) {
            if ("0100".equals(item.labelPlaceArea) && !TextUtils.isEmpty(item.imageUrl)) {
                holder.bombPostImage.setVisibility(View.VISIBLE);
                loadImageWithVisibility(item.imageUrl, holder.bombPostImage);
            } else {
                holder.bombPostImage.setVisibility(View.GONE);
            }
            holder.bombThreeImage.setVisibility(View.GONE);
            holder.bombFourImage.setVisibility(View.GONE);
            // 小图led样式展示
        } else if ("3".equals(animationType)) {
            if ("0010".equals(item.labelPlaceArea) && !TextUtils.isEmpty(item.imageUrl)) {
                holder.bombThreeImage.setVisibility(View.VISIBLE);
                loadImageWithVisibility(item.imageUrl, holder.bombThreeImage);
            } else if ("0011".equals(item.labelPlaceArea) && !TextUtils.isEmpty(item.imageUrl)) {
                holder.bombThreeImage.setVisibility(View.VISIBLE);
                int parentWidth = SearchViewUtil.getScreenWidth() - ((int) ScreenAdapter.getInstance().scaleWidth(20.0));
                int ledImgHeight = (parentWidth / 2) / 6;
                ViewGroup.LayoutParams layoutParams = holder.bombThreeImage.getLayoutParams();
                layoutParams.height = ledImgHeight;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.bombThreeImage.setLayoutParams(layoutParams);
                loadImageWithVisibility(item.imageUrl, holder.bombThreeImage);
            } else {
                holder.bombThreeImage.setVisibility(View.GONE);
            }
            holder.bombPostImage.setVisibility(View.GONE);
            holder.bombFourImage.setVisibility(View.GONE);
            // bottom样式
        } else if ("4".equals(animationType)) {
            if ("0001".equals(item.labelPlaceArea) && !TextUtils.isEmpty(item.imageUrl)) {
                holder.bombFourImage.setVisibility(View.VISIBLE);
                loadImageWithVisibility(item.imageUrl, holder.bombFourImage);
            } else {
                holder.bombFourImage.setVisibility(View.GONE);
            }
            holder.bombThreeImage.setVisibility(View.GONE);
            holder.bombPostImage.setVisibility(View.GONE);
        } else {
            holder.bombPostImage.setVisibility(View.GONE);
            holder.bombThreeImage.setVisibility(View.GONE);
            holder.bombFourImage.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the item's unavailable flag unless the model has a non-empty contractFlag, which always
     * counts as available; that keeps such prices from turning grey.
     */
    private boolean isUnavailable(GoodsModel goodsDataModel, ProductItem item) {
        boolean isUnAvailable = item.unavailable;
        if (!TextUtils.isEmpty(goodsDataModel.contractFlag)) {
            isUnAvailable = false;
        }
        return isUnAvailable;
    }

    private void bindStatusText(TextView noSaleText, ProductItem item, GoodsModel goodsData, ImageView bombThreeImage, ImageView bombFourImage) {
        // A non-empty contractFlag forces price type "1", so no stock text shows. Type "3" and
        // type "2" each show their own text and hide the LED and bottom labels; any other type
        // hides the text.
        String priceType = item.priceType;
        if (!TextUtils.isEmpty(goodsData.contractFlag)) {
            priceType = "1";
        }
        // 无货
        if ("3".equals(priceType)) {
            noSaleText.setText(StringFormatUtil.getString(R.string.no_sales));
            bombThreeImage.setVisibility(View.GONE);
            bombFourImage.setVisibility(View.GONE);
            noSaleText.setVisibility(View.VISIBLE);
            // 暂时无货
        } else if ("2".equals(priceType)) {
            noSaleText.setText(StringFormatUtil.getString(R.string.act_search_no_product));
            bombThreeImage.setVisibility(View.GONE);
            bombFourImage.setVisibility(View.GONE);
            noSaleText.setVisibility(View.VISIBLE);
        } else {
            noSaleText.setVisibility(View.GONE);
        }
    }

    /**
     * Same rules as bindStatusText, but it toggles the whole overlay layout of the big row instead
     * of just the text.
     */
    private void bindNoSaleLayout(TextView noSaleText, FrameLayout noSaleLayout, ProductItem item, GoodsModel goodsData, ImageView bombThreeImage,
                                  ImageView bombFourImage) {
        String priceType = item.priceType;
        if (!TextUtils.isEmpty(goodsData.contractFlag)) {
            priceType = "1";
        }
        // 无货
        if ("3".equals(priceType)) {
            noSaleLayout.setVisibility(View.VISIBLE);
            bombThreeImage.setVisibility(View.GONE);
            bombFourImage.setVisibility(View.GONE);
            noSaleText.setText(StringFormatUtil.getString(R.string.no_sales));
            // 暂时无货
        } else if ("2".equals(priceType)) {
            noSaleLayout.setVisibility(View.VISIBLE);
            bombThreeImage.setVisibility(View.GONE);
            bombFourImage.setVisibility(View.GONE);
            noSaleText.setText(StringFormatUtil.getString(R.string.act_search_no_product));
        } else {
            noSaleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * bind comment count
     */
    private void bindCommentCount(String commentNumStr, String rate, TextView commentNumText, TextView praiseText) {
        // A null, empty or "0" count clears both texts rather than hiding them, so the views keep
        // their space. Otherwise the count gets a fixed suffix, and an empty rate clears the
        // praise text.
        if (TextUtils.isEmpty(commentNumStr) || "0".equals(commentNumStr)) {
            commentNumText.setText("");
            praiseText.setText("");
        } else {
            if (!TextUtils.isEmpty(rate)) {
                praiseText.setText("好评" + rate);
            } else {
                praiseText.setText("");
            }
            commentNumText.setText(commentNumStr + "条评价");
        }
    }

}
