/*
 * Shows channel search results in a list adapter that also pages them in from the network.
 * loadPage hands the stored ChannelSearchParam, keyword, page number and first-load flag to one
 * shared ChannelSearchTask, whose results go to the listener the activity passed in. Price, stock
 * and cart data arrive separately through setPriceMap, keyed by full part number, and every bind
 * looks them up. resolveItemType picks a row type from the item's goodsType, listMode and the
 * loading state, and each type has its own create and bind method pair. Clicks go to the
 * ChannelActionListener, ProductNavigator or a web page, and SearchStatistics records exposures
 * and clicks.
 */
package com.mivaro.mobile.hkebuy.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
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
import com.mivaro.mobile.hkebuy.display.channelsearch.ui.ChannelSearchResultActivity;
import com.mivaro.mobile.hkebuy.display.search.custom.FlowLayout;
import com.mivaro.mobile.hkebuy.display.search.model.ProductItem;
import com.mivaro.mobile.hkebuy.display.search.util.ImageUrlUtil;
import com.mivaro.mobile.hkebuy.display.search.util.PriceSpanUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.channelsearch.adapter.holder.AfterSearchBigViewHolder;
import com.mivaro.mobile.hkebuy.channelsearch.adapter.holder.AfterSearchSmallViewHolder;
import com.mivaro.mobile.hkebuy.channelsearch.adapter.holder.BigProductViewHolder;
import com.mivaro.mobile.hkebuy.channelsearch.adapter.holder.LoadMoreViewHolder;
import com.mivaro.mobile.hkebuy.channelsearch.adapter.holder.SearchTipViewHolder;
import com.mivaro.mobile.hkebuy.channelsearch.adapter.holder.SmallProductViewHolder;
import com.mivaro.mobile.hkebuy.search.model.ChannelSearchParam;
import com.mivaro.mobile.hkebuy.search.model.Goods2;
import com.mivaro.mobile.hkebuy.search.model.SearchResult;
import com.mivaro.mobile.hkebuy.channelsearch.net.ChannelSearchTask;
import com.mivaro.mobile.hkebuy.channelsearch.tracker.ProductNavigator;
import com.mivaro.mobile.hkebuy.channelsearch.tracker.SearchStatistics;
import com.mivaro.mobile.hkebuy.channel.base.BaseSearchViewHolder;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道搜索结果页面adapter
 */
public class ChannelSearchResultAdapter extends ChannelBaseRecycleAdapter<Goods2> {
    // 用于标记是否是列表样式
    private int listMode = 0;
    // 是否显示标签内容
    private boolean showTag = false;
    // 是否需要显示标记字样
    private boolean showReview = false;
    /**
     * 频道信息
     */
    private SearchResult channelInfo;
    /**
     * Keyed by Goods2.fullPartNumber. A missing entry means price, stock and cart details are not
     * known yet, so binders hide those views. setPriceMap replaces this reference, and reset
     * clears whatever map it holds at that moment.
     */
    private Map<String, ProductItem> priceMap = new HashMap<>();
    /**
     * isEnd and showMoreButton are set together by setLoadFlags and set back to false and true by
     * setSearchParam. While isEnd is false and a load is running, getItemCount adds a footer row.
     */
    private boolean isEnd;
    /**
     * Only read in fillFootItem, where it must be true, along with a keyword, for the go-to-all
     * link to show.
     */
    private boolean showMoreButton = true;
    private Context context;
    /**
     * Used to show the loading view for the first page and as the context for the image loader.
     */
    private ChannelSearchResultActivity activity;
    /**
     * 频道搜索网络请求task
     */
    private ChannelSearchTask searchTask;
    // 频道搜所结果listener
    private SuningNetTask.OnResultListener resultListener;
    /**
     * May stay null. Every click path checks it before calling it.
     */
    private ChannelActionListener actionListener;

    /**
     * Read by the request, the tip row and all statistics and navigation calls, so it must be set
     * before the first bind or load.
     */
    private ChannelSearchParam searchParam;
    private String keyword;
    /**
     * Passed to the request and then dropped to false by loadPage, so only the first request after
     * setSearchParam(..., true) carries it.
     */
    private boolean firstLoad = true;
    /**
     * 总页数
     */
    private int totalPageCount;

    /**
     * Both callbacks fire only from views this adapter binds. onLoadMoreClick comes from the tip
     * row and the footer's go-to-all link. onItemActionClick comes from the small item's
     * add-to-cart image, and only when a price entry exists for that goods.
     */
    public interface ChannelActionListener {

        /**
         * 加载跳转全部搜索结果
         */
        void onLoadMoreClick();

        /**
         * 处理商品点击
         *
         * @param goods        点击的商品item
         * @param processorIdx 此商品在整个商品序列中的位置
         * @param sender       事件发送人
         */
        void onItemActionClick(Goods2 goods, int processorIdx, View sender);
    }

    /**
     * showTag and showReview are read from SearchViewUtil once, here, so a later change of that
     * mode does not reach them. fillFootItem reads the mode again on every bind. The task is
     * created once and reused for every page.
     */
    public ChannelSearchResultAdapter(Context context, SuningNetTask.OnResultListener listener,
                                      ChannelSearchResultActivity activity) {
        this.context = context;
        this.showTag = SearchViewUtil.isModeEnabled();
        this.showReview = SearchViewUtil.isModeEnabled();
        this.activity = activity;
        this.resultListener = listener;
        searchTask = new ChannelSearchTask();
    }

    /**
     * Starts a new search. The end flag and go-to-all button are put back to their defaults, so
     * the footer can show again until setLoadFlags reports the end of this search.
     */
    public void setSearchParam(ChannelSearchParam paramBean, String keyword, boolean firstLoad) {
        searchParam = paramBean;
        this.keyword = keyword;
        isEnd = false;
        showMoreButton = true;
        this.firstLoad = firstLoad;
    }

    @Override
    public boolean hasMoreData() {
        // totalPageCount stays 0 until setTotalCount is called, so before that this reports no more
        // data for any non-negative page count.
        return super.getPageCount() < totalPageCount;
    }

    /**
     * Stays 0 until setTotalCount runs.
     */
    public int getTotalPageCount() {
        return totalPageCount;
    }

    /**
     * Rounds the total up to whole pages of 10. Example: 25 results give 25 % 10 = 5, not zero, so
     * 25 / 10 + 1 = 3 pages. 20 give 2 pages, and 0 give 0 pages, so hasMoreData is false.
     */
    public void setTotalCount(int totalCount) {
        int count = totalCount % 10;
        if (count != 0) {
            totalPageCount = totalCount / 10 + 1;
        } else {
            totalPageCount = totalCount / 10;
        }
    }

    /**
     * Called with the page to fetch. The same task object is set up again on every call, so its
     * listener and parameters always match the current search.
     */
    @Override
    public void loadPage(int currentPage) {
        searchTask.setId(3145752);
        searchTask.setLoadingType(0);
        searchTask.setOnResultListener(resultListener);
        // firstLoad is sent before it is cleared, so only this request carries the first-load
        // value.
        searchTask.setRequestParams(searchParam, currentPage, keyword, firstLoad);
        searchTask.execute();
        // Only the first page shows the full loading view. Later pages rely on the footer row that
        // getItemCount adds while loading.
        if (currentPage == 1) {
            activity.showLoadingView();
        }
        if (firstLoad) {
            firstLoad = false;
        }
    }

    /**
     * The extra last row that getItemCount adds while loading maps to type 3, the footer. Every
     * other row takes its type from its goods.
     */
    @Override
    public int resolveItemType(int idx) {
        // Same condition as the extra count in getItemCount. If the two differ, the footer would
        // land on a real item or be cut off.
        if (idx == this.getItemCount() - 1 && isLoading() && !isEnd) {
            return 3;
        }
        return getItemType(idx);
    }

    /**
     * Example: goodsType "p" with listMode 1 gives 14. "tip" gives 2. Any other type, or a null
     * item, gives listMode itself, so 0 means small rows and 1 means big ones. "p" with a listMode
     * other than 0 or 1 also falls back to listMode.
     */
    public int getItemType(int idx) {
        Goods2 item = getItem(idx);
        if (null != item) {
            if ("p".equals(item.goodsType) && listMode == 0) {
                return 13;
            } else if ("p".equals(item.goodsType) && listMode == 1) {
                return 14;
            } else if ("tip".equals(item.goodsType)) {
                // 添加全站搜索跳转提示
                return 2;
            }
        }
        // This fallback means listMode must be 0 or 1 for a matching createHolderType method to
        // exist here.
        return listMode;
    }

    @Override
    public BaseSearchViewHolder createHolderType0(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root layout's own layout params are not applied from
        // the RecyclerView parent.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_channel_search_small_item, null);
        return new SmallProductViewHolder(viewType, view);
    }

    @Override
    public BaseSearchViewHolder createHolderType1(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_channel_search_big_item, null);
        return new BigProductViewHolder(viewType, view);
    }

    @Override
    public BaseSearchViewHolder createHolderType2(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_channel_result_tip, null);
        return new SearchTipViewHolder(viewType, view);
    }

    @Override
    public BaseSearchViewHolder createHolderType3(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_channel_search_foot_load_more, null);
        return new LoadMoreViewHolder(viewType, view);
    }

    @Override
    public BaseSearchViewHolder createHolderType13(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_channel_search_after_small, null);
        return new AfterSearchSmallViewHolder(viewType, view);
    }

    @Override
    public BaseSearchViewHolder createHolderType14(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_channel_search_after_big, null);
        return new AfterSearchBigViewHolder(viewType, view);
    }

    /**
     * Counts the items plus one footer slot while a page is loading and the end has not been
     * reached. If items is null, the count is 0 even while loading.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (null != items) {
            itemCount = items.size();
            SuningLog.e("ChannelSearchResultAdapter", "mDataList.size()===" + itemCount);
            if (isLoading() && !isEnd) {
                itemCount++;
            }
        }
        SuningLog.e("ChannelSearchResultAdapter", "itemCount === " + itemCount);
        return itemCount;
    }

    @Override
    public void bindHolderType0(BaseSearchViewHolder holder, int position) {
        fillSmallItem(holder, position);
    }

    @Override
    public void bindHolderType1(BaseSearchViewHolder holder, int position) {
        fillBigItem(holder, position);
    }

    @Override
    public void bindHolderType2(BaseSearchViewHolder holder, int position) {
        fillTipItem(holder, position);
    }

    @Override
    public void bindHolderType3(BaseSearchViewHolder holder, int pos) {
        fillFootItem(holder, pos);
    }

    @Override
    public void bindHolderType13(BaseSearchViewHolder holder, int position) {
        fillAfterSmallItem(holder, position);
    }

    @Override
    public void bindHolderType14(BaseSearchViewHolder holder, int position) {
        fillAfterBigItem(holder, position);
    }

    /**
     * Clears the list and starts over from the current parameters. A running request is cancelled
     * first, because loadMore issues a new request on the same task object.
     */
    @Override
    public void reset() {
        super.reset();
        if (searchTask != null && searchTask.isRunning()) {
            searchTask.cancel();
        }

        // Old prices are dropped so rows from the new result do not show prices that belong to the
        // previous search under the same part number.
        if (priceMap != null) {
            priceMap.clear();
        }

        // Without channel info, getChannelTitle returns an empty string, so the footer falls back
        // to its generic no-more text until setChannelInfo is called again.
        channelInfo = null;
        notifyDataSetChanged();
        loadMore();
    }

    /**
     * Keeps the given map itself rather than a copy, and redraws every row so price, stock and
     * cart views pick up the new entries.
     */
    public void setPriceMap(Map<String, ProductItem> priceMap) {
        this.priceMap = priceMap;
        notifyDataSetChanged();
    }

    public void setActionListener(ChannelActionListener l) {
        actionListener = l;
    }

    /**
     * 直接刷新列表
     *
     * @param mode 列表模式2类型
     */
    public void setListModeAndRefresh(int mode) {
        listMode = mode;
        notifyDataSetChanged();
    }

    /**
     * 切换样式
     *
     * @param mode 列表模式2类型
     */
    public void setListMode(int mode) {
        // Does not notify the list. Visible rows keep their old layout until the caller refreshes,
        // unlike setListModeAndRefresh.
        listMode = mode;
    }

    public void setLoadFlags(boolean isEnd, boolean showMoreButton) {
        this.isEnd = isEnd;
        this.showMoreButton = showMoreButton;
    }

    /**
     * 设置频道信息
     *
     * @param result 新结果
     */
    public void setChannelInfo(SearchResult result) {
        this.channelInfo = result;
    }

    /**
     * 填充普通搜索item
     *
     * @param holder   item view holder
     * @param position item 位置
     */
    private void fillSmallItem(final BaseSearchViewHolder holder, final int position) {
        // Binds one small-layout product row: image, title, tags, rating, price block, and three
        // click targets. The listeners capture this position and goods, so they must be set again
        // on each bind of a recycled holder.
        SuningLog.e("ChannelSearchResultAdapter", "on bind small position ===" + position);
        final SmallProductViewHolder smallItemHolder = (SmallProductViewHolder) holder;
        final Goods2 goods2 = getItem(position);
        String url = "";
        if (goods2 != null) {
            if (!TextUtils.isEmpty(goods2.url)) {
                // A non-empty goods url is used as is when it starts with "http:", and otherwise
                // gets "http:" in front and the size and webp suffixes appended. Otherwise the
                // URL is built from the part number.
                if (goods2.url.startsWith("http:")) {// 外网图片
                    url = goods2.url;
                } else {
                    url = "http:" + goods2.url + "_" + ImageUrlUtil.getImageSizeSuffix(false,
                            false) + "_4e_85Q.webp";
                }
                loadImage12(url, smallItemHolder.image);
            } else {
                // Without a goods URL, the image comes from the part number, or from the contract
                // or sub part chosen in buildImageUrl, at small size.
                url = buildImageUrl(goods2, false, false);
                loadImage12(url, smallItemHolder.image);
            }
            smallItemHolder.name.setText(goods2.title);
            bindFlowTags(goods2.appAttrTitles, smallItemHolder.attrFlowLayout);
            bindRatingText(goods2.commentShow, goods2.praiseRate, smallItemHolder.commentNumText,
                    smallItemHolder.praiseText);

            // Fills or hides the price area, stock text and action icons depending on whether
            // priceMap has this goods.
            bindSmallPrice(smallItemHolder, goods2, position);

            smallItemHolder.lookSimilarText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the find-similar web page for this goods and records the click.
                    openAppFindPage(goods2.salesCode, goods2.partNumber, position, goods2.isSuningSale);
                }
            });

            smallItemHolder.addToCartImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looked up at click time, not bind time, so a price map that arrives after
                    // binding still enables the action.
                    ProductItem productItem = priceMap.get(goods2.fullPartNumber);
                    if (null != productItem) {
                        if (null != actionListener) {
                            actionListener.onItemActionClick(goods2, position, smallItemHolder.addToCartImage);
                        }
                    }

                }
            });

            smallItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row opens the product and records it, with the row position as
                    // its index.
                    ProductNavigator.trackAndOpenProduct(context, position, goods2, searchParam);
                }
            });
        }
    }


    /**
     * 填充全站搜索提示item
     * <br/>
     * as:4A_21个频道内没有更多了~<br/>
     * 以下是"5A...."的全站搜索结果集
     *
     * @param holder   item view holder
     * @param position 对应的位置
     */
    private void fillTipItem(BaseSearchViewHolder holder, int position) {
        // Fills the divider row between channel results and site-wide results: a "no more in this
        // channel" line and a keyword line. The whole row opens the site-wide results through the
        // listener.
        SearchTipViewHolder tipViewHolder = (SearchTipViewHolder) holder;
        tipViewHolder.tipText1.setText(getChannelTitle() + "内没有更多了~");
        String keyArg = searchParam.keyword;
        // Keywords longer than 5 characters are cut. Example: "abcdefgh" shows as "abcde...". A
        // keyword of 5 or fewer characters shows whole.
        if (!TextUtils.isEmpty(keyArg) && keyArg.length() > 5) {
            keyArg = keyArg.substring(0, 5) + "...";
        }
        // Html.fromHtml turns the font tag into a color span around the quoted keyword.
        tipViewHolder.tipText2.setText(Html.fromHtml(
                "以下是<font color='#ffaa00'>\"" + keyArg + "\"</font>的全站搜索结果集"));
        tipViewHolder.tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != actionListener) {
                    actionListener.onLoadMoreClick();
                }
            }
        });
    }


    /**
     * 填充底部加载更多布局
     *
     * @param holder   item view holder
     * @param position 位置
     */
    private void fillFootItem(final BaseSearchViewHolder holder, int position) {
        // Footer row below the list. What it shows depends on the mode flag and the base class
        // state.
        LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
        // With the mode off, only the error text shows, and the state is not looked at.
        if (!SearchViewUtil.isModeEnabled()) {
            loadMoreViewHolder.loadingLayout.setVisibility(View.GONE);
            loadMoreViewHolder.footTipLayout.setVisibility(View.GONE);
            loadMoreViewHolder.errorText.setVisibility(View.VISIBLE);
            return;
        }

        // State 101 shows the spinner, and state 103 shows the end-of-channel tip. For any other
        // state, the views keep whatever visibility the recycled holder had.
        if (state == 101) {
            loadMoreViewHolder.footTipLayout.setVisibility(View.GONE);
            loadMoreViewHolder.loadingLayout.setVisibility(View.VISIBLE);
            loadMoreViewHolder.errorText.setVisibility(View.GONE);
        } else if (state == 103) {
            // Example: channel name "家电" becomes "家电频道" followed by the no-more string. Without a
            // channel name, the second string is used alone.
            if (!TextUtils.isEmpty(getChannelTitle())) {
                loadMoreViewHolder.noMoreText.setText(
                        getChannelTitle() + context.getString(R.string.act_search_channel_no_more));
            } else {
                loadMoreViewHolder.noMoreText.setText(
                        context.getString(R.string.act_search_channel_no_more2));
            }
            // The go-to-all link needs both a keyword and showMoreButton. Its listener is set
            // either way, but it is only tappable while visible.
            if (hasKeyword() && showMoreButton) {
                loadMoreViewHolder.gotoAllText.setVisibility(View.VISIBLE);
            } else {
                loadMoreViewHolder.gotoAllText.setVisibility(View.GONE);
            }
            loadMoreViewHolder.footTipLayout.setVisibility(View.VISIBLE);
            loadMoreViewHolder.loadingLayout.setVisibility(View.GONE);
            loadMoreViewHolder.errorText.setVisibility(View.GONE);
            loadMoreViewHolder.gotoAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != actionListener) {
                        actionListener.onLoadMoreClick();
                    }
                }
            });
        }
    }

    /**
     * True only when a search parameter exists and its keyword is non-empty.
     */
    private boolean hasKeyword() {
        return searchParam != null && !TextUtils.isEmpty(searchParam.keyword);
    }

    /**
     * Adds the "频道" suffix unless the name already ends with it. Example: "家电" becomes "家电频道", and
     * "家电频道" stays the same. Missing channel info or an empty name gives "".
     */
    private String getChannelTitle() {
        String title = "";
        if (channelInfo != null && !TextUtils.isEmpty(channelInfo.channelName)) {
            title = channelInfo.channelName;
            if (!title.endsWith("频道")) {
                title += "频道";
            }
        }
        return title;
    }

    /**
     * 填充大号item
     *
     * @param holder   item view holder
     * @param position item 位置
     */
    private void fillBigItem(final BaseSearchViewHolder holder, final int position) {
        // Binds one big-layout product row. Unlike the small row, stock status sits in an overlay
        // layout and there is no add-to-cart icon.
        final BigProductViewHolder bigItemHolder = (BigProductViewHolder) holder;
        final Goods2 goods2 = getItem(position);
        // The image URL built from part data is the default. A non-empty goods URL replaces it,
        // used as is for "http:" URLs and otherwise given the big size suffix and a "_1e_1c"
        // ending.
        String url = buildImageUrl(goods2, true, false);
        if (!TextUtils.isEmpty(goods2.url)) {
            if (goods2.url.startsWith("http:")) {// 外网图片
                url = goods2.url;
            } else {
                url = "http:" + goods2.url + "_" + ImageUrlUtil.getImageSizeSuffix(true,
                        true) + "_1e_1c";
            }
        }

        // The image is sized to half width before loading, so the loader fills a view that already
        // has its final size.
        SearchViewUtil.setHalfWidthImage(bigItemHolder.image);

        if (goods2 != null) {
            loadImage12(url, bigItemHolder.image);
            bigItemHolder.name.setText(goods2.title);
            bindFlowTags(goods2.appAttrTitles, bigItemHolder.attrFlowLayout);
            // The bomb image is sized before bindBigPrice. The price binding then decides last,
            // hiding it or loading its image.
            SearchViewUtil.setThirdWidthImage(bigItemHolder.bombImage);
            // Unlike the small row, this hides the whole praise layout when there are no comments.
            bindRating(bigItemHolder.praiseLayout, goods2.commentShow, goods2.praiseRate, bigItemHolder.commentNumText,
                    bigItemHolder.praiseText);


            bindBigPrice(bigItemHolder, goods2, position);

            bigItemHolder.lookSimilarText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same find-similar action as the small row. Its visibility is set in
                    // bindSalesLayout.
                    openAppFindPage(goods2.salesCode, goods2.partNumber, position, goods2.isSuningSale);
                }
            });
            bigItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductNavigator.trackAndOpenProduct(context, position, goods2, searchParam);
                }
            });

        }
    }


    /**
     * 填充全站搜索结果的大图item
     *
     * @param holder   item view holder
     * @param position item 位置
     */
    private void fillAfterBigItem(BaseSearchViewHolder holder, final int position) {
        // Binds a big row in the site-wide results section. The image comes straight from
        // mobilePic, with no URL building, and the price text hides when no price entry exists.
        final AfterSearchBigViewHolder afterSearchBigViewHolder = (AfterSearchBigViewHolder) holder;

        final Goods2 goods2 = getItem(position);

        String url = goods2.mobilePic;
        SearchViewUtil.setHalfWidthImage(afterSearchBigViewHolder.image);
        loadImage12(url, afterSearchBigViewHolder.image);
        afterSearchBigViewHolder.name.setText(goods2.title);

        if (null != priceMap && null != priceMap.get(goods2.fullPartNumber)) {
            ProductItem productItem = priceMap.get(goods2.fullPartNumber);
            //     set price
            boolean shouldDrawLine = shouldShowTag(goods2, productItem);
            setPriceTextOrHide(productItem.price, afterSearchBigViewHolder.price, shouldDrawLine);

        } else {
            afterSearchBigViewHolder.price.setVisibility(View.GONE);
        }

        afterSearchBigViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These rows open product detail directly, unlike channel rows, which go through
                // trackAndOpenProduct.
                ProductNavigator.openProductDetail(goods2.partNumber, goods2.salesCode, searchParam, position);
            }
        });
        // Exposure is recorded on every bind, with or without a price entry. Channel rows record
        // it only inside bindSmallPrice and bindBigPrice when a price exists.
        SearchStatistics.trackExposure(goods2, position, searchParam);
    }


    /**
     * 填充全站搜索结果的小图item
     *
     * @param holder   item view holder
     * @param position item 位置
     */
    private void fillAfterSmallItem(final BaseSearchViewHolder holder, final int position) {
        // Small row in the site-wide results section. It shows the shop name, and its price text
        // is cleared rather than hidden when no price entry exists.
        final AfterSearchSmallViewHolder afterSmallItemHolder = (AfterSearchSmallViewHolder) holder;
        final Goods2 goods2 = getItem(position);
        String url = goods2.mobilePic;
        loadImage12(url, afterSmallItemHolder.image);
        // The price view is tagged with the full part number, tying the view to the goods it
        // shows.
        afterSmallItemHolder.price.setTag(goods2.fullPartNumber);
        afterSmallItemHolder.shopName.setText(goods2.salesName);
        afterSmallItemHolder.name.setText(goods2.title);

        if (null != priceMap && null != priceMap.get(goods2.fullPartNumber)) {
            ProductItem productItem = priceMap.get(goods2.fullPartNumber);
            boolean shouldDrawLine = shouldShowTag(goods2, productItem);
            setPriceText(productItem.price, afterSmallItemHolder.price, shouldDrawLine);
        } else {
            afterSmallItemHolder.price.setText("");
        }

        afterSmallItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductNavigator.openProductDetail(goods2.partNumber, goods2.salesCode, searchParam, position);
            }
        });
        SearchStatistics.trackExposure(goods2, position, searchParam);
    }


    /**
     * 设置价格
     *
     * @param price        价格
     * @param textView     显示控件
     * @param setLineFlash 是否显示为灰色
     */
    public void setPriceText(String price, TextView textView, boolean setLineFlash) {
        // Colors the text #999999 when setLineFlash is true, otherwise #fa4b4b. A price made of
        // digits and dots goes through the flag price span, and anything else is shown as plain
        // text. Example: "12.50" becomes "1250", which is all digits, so it gets the span. "面议"
        // stays plain.
        if (!TextUtils.isEmpty(price)) {
            Spannable priceSpan;
            try {
                if (setLineFlash) {
                    textView.setTextColor(Color.parseColor("#999999"));
                } else {
                    textView.setTextColor(Color.parseColor("#fa4b4b"));
                }
                String realPrice = price.replace(".", "");
                if (TextUtils.isDigitsOnly(realPrice)) {
                    priceSpan = PriceSpanUtil.buildFlagPriceSpan(price);
                    textView.setText(priceSpan);
                } else {
                    textView.setText(price);
                }
            } catch (Exception e) {
                textView.setText(PriceSpanUtil.prefixPriceFlag(price));
            }
        } else {
            // An empty or null price clears the text but keeps the view visible, so the row height
            // stays the same.
            textView.setText("");
        }
    }


    /**
     * 设置价格控件
     *
     * @param price        价格
     * @param textView     显示控件
     * @param setLineFlash 是否显示为灰色
     */
    public void setPriceTextOrHide(String price, TextView textView, boolean setLineFlash) {
        // Same formatting as setPriceText, but an empty price hides the view. The view is made
        // visible again for a price, because a recycled holder may have been hidden by an earlier
        // bind.
        if (!TextUtils.isEmpty(price)) {
            textView.setVisibility(View.VISIBLE);
            Spannable priceSpan;
            try {
                if (setLineFlash) {
                    textView.setTextColor(Color.parseColor("#999999"));
                } else {
                    textView.setTextColor(Color.parseColor("#fa4b4b"));
                }
                String realPrice = price.replace(".", "");
                if (TextUtils.isDigitsOnly(realPrice)) {
                    priceSpan = PriceSpanUtil.buildFlagPriceSpan(price);
                    textView.setText(priceSpan);
                } else {
                    textView.setText(price);
                }
            } catch (Exception e) {
                textView.setText(PriceSpanUtil.prefixPriceFlag(price));
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }


    /**
     * A new AttrAdapter is built on every bind from the goods' attribute titles. A null or empty
     * list hides the flow layout.
     */
    private void bindFlowTags(List<String> tags, FlowLayout attrFlowLayout) {
        if (tags != null && !tags.isEmpty()) {
            attrFlowLayout.setVisibility(View.VISIBLE);
            AttrAdapter flowAdapter = new AttrAdapter(context, tags);
            attrFlowLayout.setAdapter(flowAdapter);
        } else {
            attrFlowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Decides whether the small row shows the add-to-cart icon. All of these must hold: channel
     * info, goods and price entry are present, the channel's showShoppingCart is "1", the entry is
     * in the cart, showReview is on, and the goods is neither isGd nor isMptm.
     */
    private boolean isReviewVisible(Goods2 goods2, ProductItem productItem) {
        return channelInfo != null && goods2 != null && productItem != null
                && "1".equals(channelInfo.showShoppingCart)
                && productItem.inCart//在购物车
                && showReview//在配置里的
                && !goods2.isGd && !goods2.isMptm;
    }

    /**
     * Returns the entry's unavailable flag, except that any non-empty buyTypeFlag forces false.
     * Callers use it as the gray-price flag and, in bindSmallDetail, as the condition for showing
     * find-similar.
     */
    private boolean shouldShowTag(Goods2 goods2, ProductItem productItem) {
        boolean shouldDrawLine = productItem.unavailable;
        if (!TextUtils.isEmpty(goods2.buyTypeFlag)) {
            shouldDrawLine = false;
        }
        return shouldDrawLine;
    }

    /**
     * An empty URL sets the placeholder directly instead of calling the loader, so a recycled view
     * does not keep an earlier row's image.
     */
    private void loadImage12(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            Meteor.with(activity).loadImage(url, imageView, R.drawable.default_background_small);
        } else {
            imageView.setImageResource(R.drawable.default_background_small);
        }
    }

    /**
     * Inventory status "2" or "3" turns the title #999999, and anything else #333333. A non-empty
     * buyTypeFlag counts as status "1", so such goods always get the normal color.
     */
    private void setSalesStatus(TextView textView, Goods2 goods2, ProductItem productItem) {
        String status = productItem.invStatus;
        if (!TextUtils.isEmpty(goods2.buyTypeFlag)) {
            status = "1";
        }
        if ("3".equals(status)
                || "2".equals(status)) {
            textView.setTextColor(Color.parseColor("#999999"));
        } else {
            textView.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * With a price entry, the row gets its price and status details and an exposure record.
     * Without one, the price area is kept INVISIBLE, so it still takes space, while the badges and
     * actions are removed.
     */
    private void bindSmallPrice(final SmallProductViewHolder smallItemHolder, final Goods2 goods2,
                                final int position) {
        if (null != priceMap && null != priceMap.get(goods2.fullPartNumber)) {
            ProductItem productItem = priceMap.get(goods2.fullPartNumber);
            bindSmallDetail(smallItemHolder, productItem, goods2);
            SearchStatistics.trackExposure(goods2, position, searchParam);

        } else {
            smallItemHolder.priceLayout.setVisibility(View.INVISIBLE);
            smallItemHolder.bombImage.setVisibility(View.GONE);
            smallItemHolder.noSaleText.setVisibility(View.GONE);
            smallItemHolder.lookSimilarText.setVisibility(View.GONE);
            smallItemHolder.addToCartImage.setVisibility(View.GONE);
            smallItemHolder.promotionTagView.setVisibility(View.INVISIBLE);
            smallItemHolder.dacuLogoImage.setVisibility(View.GONE);
        }
    }


    /**
     * Same choice as bindSmallPrice, but here the missing-price case uses GONE for the price
     * layout, so the big row collapses.
     */
    private void bindBigPrice(final BigProductViewHolder bigItemHolder, final Goods2 goods2, final int position) {
        if (null != priceMap && null != priceMap.get(goods2.fullPartNumber)) {
            ProductItem productItem = priceMap.get(goods2.fullPartNumber);
            bindBigDetail(bigItemHolder, productItem, goods2);
            SearchStatistics.trackExposure(goods2, position, searchParam);

        } else {
            bigItemHolder.priceLayout.setVisibility(View.GONE);
            bigItemHolder.bombImage.setVisibility(View.GONE);
            bigItemHolder.noSaleLayout.setVisibility(View.GONE);
            bigItemHolder.promotionTagView.setVisibility(View.INVISIBLE);
            bigItemHolder.dacuLogoImage.setVisibility(View.GONE);
        }
    }

    /**
     * The title is written again here, with a leading icon for isHwg or snFlag goods, so it
     * replaces the plain title fillBigItem set earlier. isHwg is checked first, so it wins when
     * both are true.
     */
    private void bindBigDetail(BigProductViewHolder bigItemHolder, ProductItem productItem, Goods2 goods2) {
        boolean shouldDrawLine = shouldShowTag(goods2, productItem);
        bigItemHolder.priceLayout.showSearchPirce(productItem, shouldDrawLine, true);
        bigItemHolder.priceLayout.setVisibility(View.VISIBLE);
        setSalesStatus(bigItemHolder.name, goods2, productItem);
        if (goods2.isHwg) {
            setHtmlTextWithIcon(bigItemHolder.name, goods2.title, R.drawable.label_hwg_title);
        } else if (goods2.snFlag) {
            setHtmlTextWithIcon(bigItemHolder.name, goods2.title, R.drawable.self_suning);
        } else {
            bigItemHolder.name.setText(goods2.title);
        }
        bindSalesLayout(bigItemHolder.noSaleText, bigItemHolder.lookSimilarText, bigItemHolder.noSaleLayout,
                productItem, goods2);
        // The promotion tag shows only for limited promotions. The big row uses GONE here, where
        // the small row uses INVISIBLE.
        if (productItem.promotionLimited) {
            bigItemHolder.promotionTagView.showPromotionTag(null, productItem);
            bigItemHolder.promotionTagView.setVisibility(View.VISIBLE);
        } else {
            bigItemHolder.promotionTagView.setVisibility(View.GONE);
        }

        // Both badge images hide when their URL is empty. productItem.remark is used as an image
        // URL.
        loadImageOrHide(productItem.imageUrl, bigItemHolder.bombImage);
        loadImageOrHide(productItem.remark, bigItemHolder.dacuLogoImage);
    }

    /**
     * Status "3" shows the no_sales text and "2" shows the no-product text, each with the overlay
     * and find-similar link visible. Any other status hides the overlay. The else branch does not
     * change the find-similar link. As above, a non-empty buyTypeFlag counts as status "1".
     */
    private void bindSalesLayout(TextView noSaleText, TextView lookSimilarText, FrameLayout noSaleLayout,
                                 ProductItem productItem, Goods2 model) {
        String status = productItem.invStatus;
        if (!TextUtils.isEmpty(model.buyTypeFlag)) {
            status = "1";
        }
        if ("3".equals(status)) {
            noSaleLayout.setVisibility(View.VISIBLE);
            lookSimilarText.setVisibility(View.VISIBLE);
            noSaleText.setText(StringFormatUtil.getString(R.string.no_sales));
        } else if ("2".equals(status)) {
            noSaleLayout.setVisibility(View.VISIBLE);
            lookSimilarText.setVisibility(View.VISIBLE);
            noSaleText.setText(StringFormatUtil.getString(R.string.act_search_no_product));
        } else {
            noSaleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike loadImage12, an empty URL hides the view instead of showing a placeholder.
     */
    private void loadImageOrHide(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            Meteor.with(activity).loadImage(url, imageView, R.drawable.default_background_small);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the small row once a price entry exists. Only one of the badge, find-similar and
     * add-to-cart actions is shown, by priority: a remark badge first, then find-similar for
     * unavailable goods when showTag is on, then add-to-cart when isReviewVisible holds, otherwise
     * none.
     */
    private void bindSmallDetail(SmallProductViewHolder smallItemHolder, ProductItem productItem, Goods2 goods2) {
        boolean shouldDrawLine = shouldShowTag(goods2, productItem);
        smallItemHolder.priceLayout.showSearchPirce(productItem, shouldDrawLine, false);
        smallItemHolder.priceLayout.setVisibility(View.VISIBLE);
        setSalesStatus(smallItemHolder.name, goods2, productItem);
        if (goods2.isHwg) {
            setHtmlTextWithIcon(smallItemHolder.name, goods2.title, R.drawable.label_hwg_title);
        } else if (goods2.snFlag) {
            setHtmlTextWithIcon(smallItemHolder.name, goods2.title, R.drawable.self_suning);
        } else {
            smallItemHolder.name.setText(goods2.title);
        }
        bindSalesText(smallItemHolder.noSaleText, productItem, goods2);
        if (productItem.promotionLimited) {
            smallItemHolder.promotionTagView.showPromotionTag(null, productItem);
            smallItemHolder.promotionTagView.setVisibility(View.VISIBLE);
        } else {
            smallItemHolder.promotionTagView.setVisibility(View.INVISIBLE);
        }

        // When a remark is present, the badge takes the slot and both actions are hidden, even for
        // unavailable or in-cart goods.
        if (!TextUtils.isEmpty(productItem.remark)) {
            loadImageOrHide(productItem.remark, smallItemHolder.dacuLogoImage);
            smallItemHolder.addToCartImage.setVisibility(View.GONE);
            smallItemHolder.lookSimilarText.setVisibility(View.GONE);
        } else if (showTag && shouldShowTag(goods2, productItem)) {
            smallItemHolder.lookSimilarText.setVisibility(View.VISIBLE);
            smallItemHolder.addToCartImage.setVisibility(View.GONE);
            smallItemHolder.dacuLogoImage.setVisibility(View.GONE);
        } else if (isReviewVisible(goods2, productItem)) {
            smallItemHolder.addToCartImage.setVisibility(View.VISIBLE);
            smallItemHolder.lookSimilarText.setVisibility(View.GONE);
            smallItemHolder.dacuLogoImage.setVisibility(View.GONE);
        } else {
            smallItemHolder.addToCartImage.setVisibility(View.GONE);
            smallItemHolder.lookSimilarText.setVisibility(View.GONE);
            smallItemHolder.dacuLogoImage.setVisibility(View.GONE);
        }
        // The bomb image is loaded or hidden separately from the branches above, by its own URL.
        loadImageOrHide(productItem.imageUrl, smallItemHolder.bombImage);
    }

    /**
     * Puts a drawable before the text by writing an img tag whose src is the resource id. The
     * ImageGetter parses that id back and loads the drawable. Example: with resource id 42, the
     * HTML is "<img src=\"42\"> title". -1 means no icon, and the plain content is set.
     */
    public void setHtmlTextWithIcon(TextView textView, String content, final int atrres) {
        if (-1 != atrres) {
            Html.ImageGetter imgGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int id = Integer.parseInt(source);
                    Drawable d = context.getResources().getDrawable(id);
                    if (d != null) {
                        // Html draws an image span at its drawable's bounds, so without this the
                        // icon would have zero size.
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    }
                    return d;
                }
            };
            String src = "<img src=\"" + atrres + "\"> " + content;
            Spanned spanned = Html.fromHtml(src, imgGetter, null);
            textView.setText(spanned);
        } else {
            textView.setText(content);
        }
    }

    /**
     * Small-row version of the stock text. "3" shows no_sales, "2" shows the no-product text, and
     * anything else hides the text. A non-empty buyTypeFlag forces "1", which hides it.
     */
    private void bindSalesText(TextView saleText, ProductItem productItem, Goods2 goods2) {
        String status = productItem.invStatus;
        if (!TextUtils.isEmpty(goods2.buyTypeFlag)) {
            status = "1";
        }
        if ("3".equals(status)) {
            saleText.setText(StringFormatUtil.getString(R.string.no_sales));
            saleText.setVisibility(View.VISIBLE);
        } else if ("2".equals(status)) {
            saleText.setText(StringFormatUtil.getString(R.string.act_search_no_product));
            saleText.setVisibility(View.VISIBLE);
        } else {
            saleText.setVisibility(View.GONE);
        }
    }

    /**
     * An empty count or "0" clears both texts but keeps the views. Example: count "120" with rate
     * "98%" shows "120条评价" and "好评98%". A rate that is empty leaves the praise text empty.
     */
    private void bindRatingText(String commentNum, String praiseRate, TextView commentNumText,
                                TextView praiseText) {
        if (TextUtils.isEmpty(commentNum) || "0".equals(commentNum)) {
            commentNumText.setText("");
            praiseText.setText("");
        } else {
            if (!TextUtils.isEmpty(praiseRate)) {
                praiseText.setText("好评" + praiseRate);
            } else {
                praiseText.setText("");
            }

            commentNumText.setText(commentNum + "条评价");
        }
    }

    /**
     * Same texts as bindRatingText, but a missing or "0" count hides the whole praise layout
     * instead of clearing it.
     */
    private void bindRating(LinearLayout praiseLayout, String commentNum, String praiseRate, TextView commentNumText,
                            TextView praiseText) {
        if (TextUtils.isEmpty(commentNum) || "0".equals(commentNum)) {
            praiseLayout.setVisibility(View.GONE);
        } else {
            praiseLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(praiseRate)) {
                praiseText.setText("好评" + praiseRate);
            } else {
                praiseText.setText("");
            }

            commentNumText.setText(commentNum + "条评价");
        }
    }

    // 打开找相似页面并记录点击
    private void openAppFindPage(String vendorId, String partNumber, int position,
                                 boolean isSuningSale) {
        // Example: vendorId "V1", partNumber "P1" give base + "show/appfind/V1/P1.html". The
        // recorded ad info for position 3 with the sale flag true is "pro_3_zxs_P1_V1_0", and it
        // ends in "_1" when the flag is false.
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(SuningUrl.REC_SUNING_COM).append("show/appfind/")
                .append(vendorId).append("/").append(partNumber).append(".html");
        ActivityNavigator acNavigator = new ActivityNavigator(context);
        acNavigator.openWebView(urlBuffer.toString());
        String adInfo = "pro_" + position + "_zxs_" + partNumber + "_" + vendorId + (isSuningSale
                ? "_0" : "_1");
        SearchStatistics.trackClickDetail(searchParam, adInfo);
    }

    /**
     * The default URL uses the part number. A non-empty contractInfo switches to contractPart1.
     * Otherwise, hasSubs together with a non-empty specifiedSub switches to that sub part.
     * salesCode and picVersion are used in every case.
     */
    private String buildImageUrl(Goods2 goods2, boolean bigSize, boolean isZdm) {
        String url = ImageUrlUtil.buildSearchImageUrl(bigSize, isZdm, goods2.partNumber, goods2.salesCode,
                goods2.picVersion);
        if (!TextUtils.isEmpty(goods2.contractInfo)) {
            url = ImageUrlUtil.buildSearchImageUrl(bigSize, isZdm, goods2.contractPart1, goods2.salesCode,
                    goods2.picVersion);
        } else if (goods2.hasSubs && !TextUtils.isEmpty(goods2.specifiedSub)) {
            url = ImageUrlUtil.buildSearchImageUrl(bigSize, isZdm, goods2.specifiedSub, goods2.salesCode,
                    goods2.picVersion);
        }
        return url;
    }


}
