/*
 * Shows paged goods results for a channel keyword or category search, with a sort bar, a quick
 * filter strip, a right-side filter drawer and floating tool buttons. onCreate builds the views
 * and reads the keyword, category and channel from the intent into a ChannelSearchParam. It then
 * hands that parameter to the list adapter, whose page results arrive through resultListener. The
 * first page fixes the layout mode, the default flags and the filter values, and price replies
 * fill a product map shared with the adapter. Drawer edits are kept in temp maps and tempParam and
 * copied into the live maps and searchParam before a reload; every sort, filter, promotion or city
 * change ends in loadSearchResults.
 */
package com.mivaro.mobile.hkebuy.display.channelsearch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.channelsearch.custom.ChannelLoadMoreRecycleView;
import com.mivaro.mobile.hkebuy.display.channelsearch.custom.ChannelSearchHeadView;
import com.mivaro.mobile.hkebuy.display.channelsearch.custom.ChannelSearchQuickFilterView;
import com.mivaro.mobile.hkebuy.display.channelsearch.custom.ChannelSearchSortView;
import com.mivaro.mobile.hkebuy.display.channelsearch.custom.GridSpacingDecoration;
import com.mivaro.mobile.hkebuy.display.search.custom.DrawerLayout;
import com.mivaro.mobile.hkebuy.display.search.model.ProductItem;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchResultActivity;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.history.ui.BrowseHistoryActivity;
import com.mivaro.mobile.hkebuy.search.adapter.ChannelSearchResultAdapter;
import com.mivaro.mobile.hkebuy.search.model.ChannelSearchParam;
import com.mivaro.mobile.hkebuy.search.model.Goods2;
import com.mivaro.mobile.hkebuy.search.model.SearchFilter;
import com.mivaro.mobile.hkebuy.search.model.SearchResult;
import com.mivaro.mobile.hkebuy.channelsearch.net.GoodsSearchTask;
import com.mivaro.mobile.hkebuy.channelsearch.tracker.CartAddHelper;
import com.mivaro.mobile.hkebuy.channelsearch.tracker.ProductParamBuilder;
import com.mivaro.mobile.hkebuy.channelsearch.tracker.SearchDataUtil;
import com.mivaro.mobile.hkebuy.channelsearch.tracker.SearchFilterUtil;
import com.mivaro.mobile.hkebuy.channelsearch.tracker.SearchStatistics;
import com.mivaro.mobile.hkebuy.search.history2.SearchPriceTask;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelSearchResultActivity extends SuningActivity implements View.OnClickListener,
        ChannelSearchSortView.SortChangeListener {
    
    /**
     * Holder of every view reference; it is created in setupViews, and every other method reads
     * through it, so nothing touching views may run before onCreate.
     */
    private ChannelSearchResultViews views;
    /**
     * Live query parameters sent with each page request; the sort handlers, flag handlers, filter
     * copies and loadSearchResults all rewrite fields on this one object.
     */
    private ChannelSearchParam searchParam;
    private ChannelSearchResultAdapter adapter;
    private ChannelSearchFilterFragment filterFragment;
    /**
     * Latest search response; kept so that later steps (layout mode, no-result tip, drawer data,
     * statistics) can read it after the callback returns.
     */
    private SearchResult searchResult;
    private List<SearchFilter> filters;
    
    /**
     * Set once the timed tip has been shown and never cleared, so the tip appears at most once per
     * activity instance.
     */
    private boolean bottomTipShown = false;
    private String cityCode = "025";
    /**
     * Live category and brand selections used to build the request; the temp pair below holds
     * edits that are not yet applied, in the drawer or the quick filter.
     */
    private Map<String, List<String>> categoryFilters = new HashMap<>();
    private Map<String, List<String>> brandFilters = new HashMap<>();
    private Map<String, List<String>> tempCategoryFilters = new HashMap<>();
    private Map<String, List<String>> tempBrandFilters = new HashMap<>();
    private CartAddHelper cartHelper;
    private String pageName = "";
    private boolean promoFlag = false;
    /**
     * Price entries keyed by product code plus biz code, filled across all price replies and
     * handed whole to the adapter each time.
     */
    private Map<String, ProductItem> productMap = new HashMap<>();
    private String categoryName; 
    /**
     * Becomes true once the list layout is chosen, either from the first response or by the user
     * toggling, so a later response cannot override it.
     */
    private boolean layoutInitialized = false;
    /**
     * Scratch copy of the filter-related fields of searchParam, edited by the drawer and copied
     * back only on apply.
     */
    private ChannelSearchParam tempParam; 
    
    // 3145748: price request, 3145752: search result page request
    SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {
        // A null adapter means the activity has been destroyed, so search-page results are ignored
        // then; price results are cached either way, and the loading view is hidden for any task
        // id.
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (suningNetTask.getId() == 3145748) {
                if (suningNetResult.isSuccess() && suningNetResult.getData() != null) {
                    cacheProducts((List<ProductItem>) suningNetResult.getData());
                }
            } else if (suningNetTask.getId() == 3145752 && adapter != null) {
                if (suningNetResult != null && suningNetResult.isSuccess() && suningNetResult.getData() != null) {
                    onSearchResult((SearchResult) suningNetResult.getData());
                } else {
                    adapter.showLoadError();
                    // A failed request with no page loaded yet switches to the empty-result
                    // layout; a failure on a later page only shows the adapter's error state.
                    if (adapter.getPageCount() == 0) {
                        showNoResult();
                    }
                }
                // Runs after success or failure, but the guard inside shows the tip only on the
                // first reply.
                showBottomTip();
            }
            
            hideLoadingView();
        }
    };
    
    ChannelSearchResultAdapter.ChannelActionListener actionListener = new ChannelSearchResultAdapter.ChannelActionListener() {

        @Override
        public void onItemActionClick(Goods2 goods, int position, View view) {
            // Adds the tapped goods to the cart, passing views so the helper can reach the layout.
            cartHelper.addToCart(goods, view, views);
            
            // Position is zero-based, so the tracking label is one-based: tapping the first card
            // of part P with sales code S gives "pro_1_buy_P_S" followed by the status suffix.
            String track = "pro_" + (position + 1) + "_buy_" + goods.partNumber + "_" + goods.salesCode 
                    + SearchStatistics.getStatusSuffix(goods);

            SearchStatistics.trackClickDetail(searchParam, track);
        }

        @Override
        public void onLoadMoreClick() {
            // Passes only the keyword to the general search screen; category, filters and sort are
            // not carried over.
            Intent intent = new Intent(ChannelSearchResultActivity.this, SearchResultActivity.class);
            intent.putExtra("keyword", searchParam.keyword);
            startActivity(intent);
        }
    };
    
    ChannelSearchHeadView.HeadClickListener headClickListener = new ChannelSearchHeadView.HeadClickListener() {

        @Override
        public void onBackClick() {
            // Back from the header either closes an open quick filter menu or finishes the
            // activity.
            handleBack();
            SearchStatistics.trackClickDetail(searchParam, "handle_back");
        }

        @Override
        public void onEditClick() {
            gotoSearch();
        }

        @Override
        public void onFilterMenuClick() {
            openDrawer(); 
        }

        @Override
        public void onSearchWordClick() {
            gotoChannelSearch();
        }
    };
    
    /**
     * Bridges list scroll events to the header slide, the floating page number and the floating
     * buttons.
     */
    ChannelLoadMoreRecycleView.ScrollCallback scrollListener = new ChannelLoadMoreRecycleView.ScrollCallback() {

        @Override
        public void showControls() {
            restoreHeaderPosition();
        }

        @Override
        public void hideControls() {
            hideHeaderAnimated();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState, int lastPosition) {
            // The page number is shown only while the list moves and hidden when it comes to rest.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                hidePageNum();
            } else {
                updatePageNum(lastPosition);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy, int lastPosition, int firstPosition) {
            // Thresholds on the first visible position: up to 10 only the layout switch shows; 11
            // to 20 shows back-to-top instead; above 20 also shows feedback. For example, position
            // 15 shows back-to-top and hides feedback.
            if (firstPosition > 10) {
                views.switchBigButton.setVisibility(View.GONE);
                showBackTop();
                
                if (firstPosition > 20) {
                    views.userFeedBackButton.setVisibility(View.VISIBLE);
                } else {
                    views.userFeedBackButton.setVisibility(View.GONE);
                }
            } else {
                views.switchBigButton.setVisibility(View.VISIBLE);
                views.userFeedBackButton.setVisibility(View.GONE);
                hideBackTop();
            }
        }
        
        @Override
        public void onScrollToTop() {
            hideBottomTip();
        }
    };
    
    DrawerLayout.DrawerStateListener drawerListener = new DrawerLayout.DrawerStateListener() {

        @Override
        public void onDrawerOpened(View drawerView) {
            // Calls the listener's own base handling first, then the activity's filter-state copy.
            super.onDrawerOpened(drawerView);
            ChannelSearchResultActivity.this.onDrawerOpened();
        }
        
        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            ChannelSearchResultActivity.this.onDrawerClosed();
        }
        
    };
    
    /**
     * Attached to the dim overlay behind an open quick filter menu; returning true consumes every
     * touch so the list underneath never receives it.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Raw Y is the screen coordinate, so any press below the top edge counts as a tap
                // on the overlay and closes the menu.
                int y = (int) motionEvent.getRawY();
                if (y > 0) {
                    views.quickFilterView.closeFilterMenu(true);
                }
            }
            
            return true;
        }
    };
    
    ChannelSearchQuickFilterView.ChannelQuickFilterListener quickFilterListener = new ChannelSearchQuickFilterView.ChannelQuickFilterListener() {
        @Override
        public void onFilterMenuVisibilityChanged(int visibility) {
            // The dim overlay follows the menu's visibility, so it shows only while the quick
            // filter menu is open.
            views.translucentOutView.setVisibility(visibility);
        }

        @Override
        public void onConfirm() {
            // Confirming in the quick filter copies the temp maps into the live maps and reloads.
            resetFilters();
        }
    };

    /**
     * Called from onDestroy; the filter lists and maps become null and the adapter is released, so
     * callbacks that arrive later must check for null.
     */
    private void releaseData() {
        if (filters != null) {
            filters.clear();
            filters = null;
        }
        
        if (categoryFilters != null) {
            categoryFilters.clear();
            categoryFilters = null;
        }
        
        if (brandFilters != null) {
            brandFilters.clear();
            brandFilters = null;
        }
        
        if (tempCategoryFilters != null) {
            tempCategoryFilters.clear();
            tempCategoryFilters = null;
        }
        
        if (tempBrandFilters != null) {
            tempBrandFilters.clear();
            tempBrandFilters = null;
        }
        
        if (adapter != null) {
            adapter.releaseItems();
            adapter = null;
        }
    }
    
    /**
     * Closing the drawer refills the temp maps and tempParam from the live state, discarding edits
     * not applied, and hides the keyboard opened by the drawer's inputs.
     */
    private void onDrawerClosed() {
        SearchFilterUtil.copyFilterMap(categoryFilters, tempCategoryFilters);
        SearchFilterUtil.copyFilterMap(brandFilters, tempBrandFilters);
        
        SearchDataUtil.copyFilterState(searchParam, tempParam);
        
        filterFragment.updateSearchParams(tempParam, tempCategoryFilters, tempBrandFilters);
        SearchViewUtil.hideKeyboard(this, views.headView);
    }
    
    /**
     * Opening gives the drawer fresh temp copies of the live selections plus the latest response,
     * so edits never touch the live state until applyFilters.
     */
    private void onDrawerOpened() {
        SearchFilterUtil.copyFilterMap(categoryFilters, tempCategoryFilters);
        SearchFilterUtil.copyFilterMap(brandFilters, tempBrandFilters);
        
        SearchDataUtil.copyFilterState(searchParam, tempParam);
        filterFragment.applySearchParams(tempParam, tempCategoryFilters, tempBrandFilters, searchResult);
    }

    /**
     * True until the first non-empty result is handled in initFilterOnce; it gates the intent
     * filter condition, the default flags and the layout choice.
     */
    private boolean firstLoad = true;
    
    private void initialize() {
        // Order matters: readIntentData writes into the head and sort views, so views must exist
        // first, and loadSearchResults needs the searchParam that readIntentData creates.
        setupViews();
        readIntentData();  
        loadSearchResults();
    }
    
    private void adjustRecyclerPadding() {
        // Posted so the header is measured after layout; an immediate read could return a height
        // of zero.
        views.titleFilterLayout.post(new Runnable() {
            @Override
            public void run() {
                SuningLog.e(TAG, "recycle view padding == " + views.titleFilterLayout.getHeight());
                // Top padding equal to the header height keeps the first row from starting
                // underneath the overlaid header.
                views.loadMoreList.setPaddingTop(views.titleFilterLayout.getHeight());
            }
        });
    }
    
    private void showBackTop() {
        views.backTopButton.setVisibility(View.VISIBLE);
    }
    
    private void showBottomTip() {
        if (!bottomTipShown) {
            bottomTipShown = true;
            
            // The tip sits 93dp below the top, or 133dp when the quick filter strip is visible, so
            // it clears the header; it is 40dp tall and full width.
            int overlap = DimenUtils.dip2px(this, 93);
            
            if (views.quickFilterView.getVisibility() == View.VISIBLE) {
                overlap = DimenUtils.dip2px(this, 133);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , DimenUtils.dip2px(this, 40));
            params.setMargins(0, overlap, 0, 0);
            views.tipText.setLayoutParams(params);
            views.tipText.setVisibility(View.VISIBLE);
            
            // The tip removes itself after 3000 ms unless a scroll to the top has already hidden
            // it.
            views.tipText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ChannelSearchResultActivity.this.hideBottomTip();
                }
            }, 3000);
        }
    }
    
    /**
     * Runs when the first page of a query is in: it takes the response's top filters, records
     * filter values and statistics once, then resets the strip and header.
     */
    private void onFirstResult() {
        filters = searchResult.topFilters;
        
        initFilterOnce();
        
        SuningLog.e(TAG, "currentPage ===== " + 0);
        
        updateFilterVisibility();
        adjustRecyclerPadding();
        restoreHeaderPosition();
    }
    
    private void updateFilterVisibility() {
        // The quick filter strip shows only for category browsing (empty keyword) when the
        // response has top filters; for keyword searches it stays hidden.
        if (filters == null || filters.isEmpty() || !TextUtils.isEmpty(searchParam.keyword)) {
            views.quickFilterView.setVisibility(View.GONE);
        } else {
            views.quickFilterView.setVisibility(View.VISIBLE);
            
            // The strip gets both live and temp maps, so its selections are staged in the temp
            // maps until onConfirm copies them over.
            views.quickFilterView.setMoreFilterData(filters, categoryFilters, brandFilters,
                tempCategoryFilters, tempBrandFilters, searchParam);
        }
    }
    
    private void restoreHeaderPosition() {
        views.titleFilterLayout.post(new Runnable() {
            @Override
            public void run() {
                // Slides the header back to its resting place and puts the filter strip back below
                // the title.
                views.titleFilterLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
                views.titleFilterLayout.requestLayout();
                
                views.quickFilterView.setFilterOnTop(false);
            }
        });
    }
    
    /**
     * With the promotion switch on, the request carries a fixed comma-separated list of tags; with
     * it off the result is an empty string.
     */
    private String buildPromoTags() {
        StringBuilder promoTags = new StringBuilder();
        
        if (promoFlag) {
            promoTags.append("zxtc,");
            promoTags.append("qdzx,");
            promoTags.append("djh,");
            promoTags.append("qg,");
            promoTags.append("tg,");
            promoTags.append("zj,");
            promoTags.append("fq,");
            promoTags.append("mptm,");
            promoTags.append("lq");
        }
        
        SuningLog.e(TAG, "sp ===== " + promoTags.toString());
        
        return promoTags.toString();
    }
    
    private void hidePageNum() {
        views.pageNumView.setVisibility(View.GONE);
    }
    
    private void hideBackTop() {
        views.backTopButton.setVisibility(View.GONE);
    }
    
    private void hideBottomTip() {
        if (views.tipText.getVisibility() == View.VISIBLE) {
            views.tipText.setVisibility(View.GONE);
        }
    }
    
    private void hideHeaderAnimated() {
        // Moves the header up by the title bar's height only, so the part below the title stays on
        // screen and is marked as sitting at the top.
        views.titleFilterLayout.animate()
                .translationY(-views.titleLayout.getHeight())
                .setInterpolator(new AccelerateInterpolator(2));
        
        views.quickFilterView.setFilterOnTop(true);
    }

    /**
     * Single entry point for reloading; every query change funnels here, and the adapter performs
     * the page requests using the parameters set below.
     */
    private void loadSearchResults() {
        showLoadingView();
        
        // On the first load the filter condition from the intent is kept as is; after that it is
        // rebuilt from the live category selections.
        if (!firstLoad) {
            searchParam.filterCondition = SearchFilterUtil.joinFilterValues(categoryFilters);
            SuningLog.e(TAG, "cf=======++++" + searchParam.filterCondition);
        }

        searchParam.promotionTags = buildPromoTags();

        SuningLog.e(TAG, "cf === " + searchParam.filterCondition );
        
        // The first call creates the adapter and gives it resultListener; later calls reuse it
        // with the new parameters and clear the list so paging restarts.
        if (adapter == null) {
            adapter = new ChannelSearchResultAdapter(this, resultListener, this);
            adapter.setSearchParam(searchParam, cityCode, firstLoad);
            adapter.setActionListener(actionListener);
            views.loadMoreList.setAdapter(adapter);
        } else {
            adapter.setSearchParam(searchParam, cityCode, firstLoad);
            views.loadMoreList.clearAdapter();
        }
    }
    
    /**
     * Handles every page reply. A page count of zero means this is the first page of the current
     * query; extra goods, layout, filters and prices all branch from that.
     */
    private void onSearchResult(SearchResult result) {
        if (result != null) {
            searchResult = result;
            views.sortView.setVisibility(View.VISIBLE);
            views.loadMoreList.setVisibility(View.VISIBLE);
            views.noResultLayout.setVisibility(View.GONE);
            List<Goods2> goods = result.goods;
            
            if (adapter != null) {
                int pageCount = adapter.getPageCount();
                if (pageCount == 0) {
                    views.sortView.showSnServiceLayout(searchResult.snServiceHiddenFlag);
                    
                    // Only on the very first query can the response set default flags; user
                    // changes made later are not overwritten by later replies.
                    if (firstLoad) {
                        if (searchResult.isDefaultCt) {
                            searchParam.snServiceFlag = "2";
                        }
                        if (searchResult.isDefaultIv) {
                            searchParam.stockFlag = "1";    
                        }
                        views.sortView.updateSnServiceState(searchParam.snServiceFlag, searchParam.stockFlag);
                    }
                }
                // Short first pages of a keyword search wait for a second request; the appending
                // then happens in appendGoods instead of here.
                if (shouldFetchExtra(pageCount, goods)) { 
                    loadGoodsDetails(goods);
                } else {
                    if (goods != null && !goods.isEmpty()) {
                        adapter.setChannelInfo(searchResult);
                        adapter.setTotalCount(searchResult.goodsCount);
                        
                        initLayoutMode();
                        
                        adapter.appendItems(goods);
                        
                        // After the append a count of 1 means this reply was the first page, so
                        // the once-per-query setup runs.
                        if (adapter.getPageCount() == 1) { 
                            onFirstResult();
                        }
                        requestPrices(goods);
                    } else {
                        adapter.showLoadError();
                        
                        if (adapter.getPageCount() == 0) {
                            updateFilterVisibility();
                            showNoResult();   
                        }
                    }
                }
            }
        }
    }
    
    private void initLayoutMode() {
        // The server's picture flag decides the layout only during the first load and only if
        // nothing has set it yet: "1" gives two columns, anything else one.
        if (firstLoad) {
            if (layoutInitialized) {
                return;
            }
            layoutInitialized = true;
            if ("1".equals(searchResult.bigPicture)) {
                adapter.setListMode(1);
                views.loadMoreList.setSpanCount(2);
                views.switchBigButton.setSelected(true);
            } else {
                adapter.setListMode(0);
                views.loadMoreList.setSpanCount(1);
                views.switchBigButton.setSelected(false);
            }
        }
    }

    // A keyword search whose first page has fewer than six items also loads extra goods
    private boolean shouldFetchExtra(int pageCount, List<Goods2> goods) {
        // Example: a keyword search whose first page returns 4 goods with a valid status triggers
        // the extra request; 6 or more goods, a category browse, or a later page does not.
        return searchParam != null
                && !TextUtils.isEmpty(searchParam.keyword)
                && SearchDataUtil.isValidStatus(searchResult)
                && pageCount == 0 && (goods == null || goods.size() < 6);
    }
    
    /**
     * Requests extra goods for the same keyword, category and city; success or failure both land
     * in appendGoods, with null as the extras on failure.
     */
    private void loadGoodsDetails(List<Goods2> goods) {
        GoodsSearchTask task = new GoodsSearchTask(searchParam.keyword, searchParam.categoryId, cityCode);
        task.setLoadingType(0);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult result) {
                if (result.isSuccess()) {
                    List<Goods2> extraGoods = (List<Goods2>) result.getData();
                    appendGoods(goods, extraGoods);
                } else {
                    appendGoods(goods, null);
                }
            }
        });

        task.execute();
    }
    
    /**
     * Merges the short first page with the extra goods; it only runs for a first page, so it
     * always calls onFirstResult when anything was appended.
     */
    private void appendGoods(List<Goods2> goods, List<Goods2> extraGoods) {
        if (adapter != null) {
            if (goods == null) {
                goods = new ArrayList<Goods2>();
            }
            
            if (extraGoods != null && !extraGoods.isEmpty()) {
                // A marker item built with "tip" separates the regular goods from the extra goods
                // in the list.
                goods.add(new Goods2("tip"));
                goods.addAll(extraGoods);
                adapter.setLoadFlags(true, false);
            } else if (!goods.isEmpty()) {
                adapter.setLoadFlags(false, false);
            }
            
            // With no regular goods and no extra goods the page counts as empty and the no-result
            // layout is shown.
            if (!goods.isEmpty()) {
                adapter.setChannelInfo(searchResult);
                adapter.setTotalCount(searchResult.goodsCount);
                
                initLayoutMode();
                
                adapter.appendItems(goods);
                onFirstResult();
                requestPrices(goods);
            } else {
                adapter.showLoadError();
                updateFilterVisibility();
                showNoResult();
            }
        }
    }
    
    private void requestPrices(List<Goods2> goods) {
        // No price request is made when the builder returns an empty string, for example when no
        // goods yield a parameter.
        String params = ProductParamBuilder.buildCfParam(goods);
        
        if (!TextUtils.isEmpty(params)) {
            SearchPriceTask priceTask = new SearchPriceTask();
            priceTask.setLoadingType(0);
            priceTask.setId(3145748);
            // Prices depend on the city code and the customer number from the user service, so
            // each new city reload asks again.
            priceTask.setParams(params, cityCode, getUserService().getCustNum());
            priceTask.setOnResultListener(resultListener);
            priceTask.execute();
        }
    }
    
    private void showNoResult() {
        views.sortView.setVisibility(View.VISIBLE);
        views.loadMoreList.setVisibility(View.GONE);
        views.noResultLayout.setVisibility(View.VISIBLE);
        // The no-result layout builds its tip from searchResult, so the last response must be
        // stored before this runs.
        views.noResultLayout.setChannelNoResultTip(searchResult);
        
        restoreHeaderPosition();
        
        // The page title used for statistics is rebuilt with the no-result flag set.
        pageName = SearchStatistics.buildSearchTitle(searchParam, categoryName, true);
    }

    private void setupViews() {
        views = new ChannelSearchResultViews(this);
        filterFragment = (ChannelSearchFilterFragment) getFragmentManager()
            .findFragmentById(R.id.channel_search_filter_fragment);
        
        views.drawerLayout.setDrawerListener(drawerListener);
        
        // The list starts as a single-column staggered grid; initLayoutMode or the toggle switches
        // it between one and two columns.
        views.loadMoreList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        views.loadMoreList.addItemDecoration(new GridSpacingDecoration());
        views.loadMoreList.setOnScrollListener(scrollListener);
        
        views.headView.setOnHeadClickListener(headClickListener);
        views.quickFilterView.setOnChannelQuikFilterClickListener(quickFilterListener);
        views.translucentOutView.setOnTouchListener(touchListener);
    }
    
    /**
     * Also creates the cart helper and the temp parameter object, and must run after setupViews
     * because it writes into views.
     */
    private void readIntentData() {
        cartHelper = new CartAddHelper(this);
        searchParam = new ChannelSearchParam();
        tempParam = new ChannelSearchParam();
        
        searchParam.keyword = getIntent().getStringExtra("keyword");
        
        views.headView.showSearchText(searchParam.keyword);
        searchParam.categoryId = getIntent().getStringExtra("categoryCi");
        // The category filter condition from the intent is used as is until the first result
        // arrives; later loads rebuild it from the live category selections.
        searchParam.filterCondition = getIntent().getStringExtra("categoryCf");
        searchParam.channelId = getIntent().getStringExtra("channelId");
        
        categoryName = getIntent().getStringExtra("categoryName");
        
        views.sortView.setData(searchParam);

        // The city is read here as well as on resume, so the first onResume finds no change and
        // does not trigger a second load.
        cityCode = SearchViewUtil.getCityId();

        pageName = SearchStatistics.buildSearchTitle(searchParam, categoryName, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_search_result);

        initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; only the first event of a held key acts, closing the drawer if
        // open, otherwise handling back like the header.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                if (views.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    views.drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    handleBack();
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Reloads only if the selected city changed while this screen was in the background.
        onCityChanged(SearchViewUtil.getCityId());
    }
    
    private void updatePageNum(int position) {
        // Rounds the position up to a page of 10: position 25 gives page 3, position 20 gives page
        // 2, and position 0 gives page 0.
        int page = position % 10 != 0 ? position / 10 + 1 : position / 10;
        views.pageNumView.updatePage(page, adapter);
        views.pageNumView.setVisibility(View.VISIBLE);
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        StatisticsData data = super.getPageStatisticsData();

        // An empty keyword marks a category browse, which uses its own test code and layer values
        // and records the category id in the second layer.
        if (TextUtils.isEmpty(searchParam.keyword)) {
            data.setTestCode("appchannel_list_@");
            data.setLayer1("10006");
            data.setLayer2(searchParam.categoryId);
        } else {
            data.setTestCode("appchannel_search_@");
            data.setLayer1("10007");
        }

        if (!TextUtils.isEmpty(searchParam.channelId)) {
            // The third layer is the channel id followed by "/null", or "null/null" when no
            // channel id was passed.
            data.setLayer3(searchParam.channelId + "/" + "null");
        } else {
            data.setLayer3("null" + "/" + "null");
        }

        data.setLayer4(pageName);
        return data;
    }

    @Override
    public String getStatisticsTitle() {

        // Keyword searches are titled with the channel and keyword; category browses with the
        // channel, category name and category id.
        if (!TextUtils.isEmpty(searchParam.keyword)) {
            return "搜索-" + searchParam.channelId + "/搜索结果-自然搜索-" + searchParam.keyword;
        } else {
            return "类目-" + searchParam.channelId + "/搜索结果-" + categoryName + "@" + searchParam.categoryId;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_channel_search_show_cart_num:
                new ActivityNavigator(this).openShopcart();
                SearchStatistics.trackClickDetail(searchParam, "handle_buycar");
                break;
            // This restores the buttons to their top-of-list state, the same state onScrolled
            // sets up to position 10.
            case R.id.img_channel_search_back_top:
                views.backTopButton.setVisibility(View.GONE);
                views.userFeedBackButton.setVisibility(View.GONE);
                views.switchBigButton.setVisibility(View.VISIBLE);
                views.loadMoreList.scrollToTop();
                SearchStatistics.trackClickDetail(searchParam, "handle_backtop");
                break;

            case R.id.img_channel_search_foot_print:
                openFootPrint();
                SearchStatistics.trackClickDetail(searchParam, "tool_footmark");
                break;
            case R.id.img_channel_search_switch_big:
                SearchStatistics.trackClickDetail(searchParam, "tool_switch");
                toggleLayoutSpan();
                break;
            case R.id.img_channel_search_user_feed_back:
                // Routes to the feedback page through the page router with a fixed page id.
                PageRouterUtils.getInstance().route(0, 1044, "");
                SearchStatistics.trackClickDetail(searchParam, "tool_feedback");
                break;
            default:
                break;
        }
    }
    
    private void toggleLayoutSpan() {
        // Marks the layout as chosen by the user so initLayoutMode leaves it alone on later
        // responses.
        layoutInitialized = true;
        
        if (adapter != null) {
            // Flips between one and two columns, keeping the switch button's selected state in
            // step and making the adapter redraw in the matching mode.
            if (views.loadMoreList.getSpanCount() == 1) {
                views.switchBigButton.setSelected(true);
                views.loadMoreList.setSpanCount(2);
                adapter.setListModeAndRefresh(1);
            } else {
                views.switchBigButton.setSelected(false);
                views.loadMoreList.setSpanCount(1);
                adapter.setListModeAndRefresh(0);
            }
            
            restoreHeaderPosition();
        }
    }
    
    private void openFootPrint() {
        // The history screen opens only when the login callback reports type 1.
        new ActivityNavigator(this).openBrowseHistory(new LoginListener() {
            @Override
            public void onLoginResult(int type) {
                if (1 == type) {
                    Intent intent = new Intent(ChannelSearchResultActivity.this, BrowseHistoryActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
    
    /**
     * Opens the channel search input with the current keyword and channel and finishes this
     * screen, so back does not return here.
     */
    private void gotoSearch() {
        Intent intent = new Intent(this, ChannelSearchActivity.class);
        intent.putExtra("keyword", searchParam.keyword);
        intent.putExtra("channelId", searchParam.channelId);

        startActivity(intent);
        
        finish();
    }
    
    private void initFilterOnce() {
        // Runs once: collects the brand and category values from the top filters, rebuilds the
        // page title and sends the search-result statistics, then clears firstLoad.
        if (firstLoad) {
            firstLoad = false;
            
            SearchFilterUtil.collectFilterValues(brandFilters, categoryFilters, filters);
            pageName = SearchStatistics.buildSearchTitle(searchParam, categoryName, false);
            SearchStatistics.trackSearchResult(searchParam, searchResult, categoryName);
        }
    }
    
    /**
     * Like gotoSearch but passes no keyword, so the input screen starts empty for the same
     * channel.
     */
    private void gotoChannelSearch() {
        Intent intent = new Intent(this, ChannelSearchActivity.class);
        intent.putExtra("channelId", searchParam.channelId);
        startActivity(intent);
        
        finish();
    }

    /**
     * A city change clears the live and temp filter selections and the sort state before
     * reloading, since the old selections may not match the new city's results.
     */
    public void setCityAndReload(String cityCode) {
        this.cityCode = cityCode;
        
        SearchFilterUtil.resetFilterParams(categoryFilters, brandFilters, searchParam);
        SearchFilterUtil.resetFilterParams(tempCategoryFilters, tempBrandFilters, tempParam);
        
        views.sortView.resetSortState();
        loadSearchResults();
    }
    
    private void onCityChanged(String currentCityCode) {
        // A null or empty city is ignored, as is the current one.
        if (!TextUtils.isEmpty(currentCityCode) && !currentCityCode.equals(this.cityCode)) {
            setCityAndReload(currentCityCode);
        }
    }

    /**
     * Commits drawer edits: temp maps and tempParam go into the live state, the sort bar shows the
     * new flags, the query reloads and the drawer closes.
     */
    public void applyFilters() {
        SearchFilterUtil.copyFilterMap(tempCategoryFilters, categoryFilters);
        SearchFilterUtil.copyFilterMap(tempBrandFilters, brandFilters);
        
        SearchDataUtil.copyFilterState(tempParam, searchParam);
        views.sortView.updateSnServiceState(searchParam.snServiceFlag, searchParam.stockFlag);
        loadSearchResults();
        
        views.drawerLayout.closeDrawer(Gravity.RIGHT);
    }

    public void resetFilters() {
        // Copies only the temp maps, not tempParam, into the live state before reloading.
        SearchFilterUtil.copyFilterMap(tempCategoryFilters, categoryFilters);
        SearchFilterUtil.copyFilterMap(tempBrandFilters, brandFilters);
        
        loadSearchResults();
    }
    
    public String getCityCode() {
        return cityCode;
    }
    
    public void handleBack() {
        // An open quick filter menu takes the first back press; only the next one finishes the
        // activity.
        if (views.quickFilterView.getFilterOpen()) { 
            views.quickFilterView.closeFilterMenu(false);
        } else {
            finish();
        }
    }

    public void refreshSearchWord() {
        if (searchParam != null && !TextUtils.isEmpty(searchParam.keyword)) {
            views.headView.showSearchText(searchParam.keyword);
        }
    }

    private void openDrawer() {
        // Opening the drawer also closes the quick filter menu and any open sort layout, so only
        // one filter panel is visible.
        views.drawerLayout.openDrawer(Gravity.RIGHT);
        views.quickFilterView.closeFilterMenu(true);
        views.sortView.closeLayoutOpen();
    }

    private void cacheProducts(List<ProductItem> products) {
        if (products != null && !products.isEmpty()) {
            for (ProductItem product : products) {
                // Code and biz code are joined with no separator to form the key; a later entry
                // with the same key replaces the earlier one.
                productMap.put(product.productCode + product.bizCode, product);
            }
            
            if (adapter != null) {
                adapter.setPriceMap(productMap);
            }
        }
    }

    @Override
    public void onDefaultSelected() {
        // Each sort handler sets its own sort code ("0" default, "8" sales, "9" price up, "10"
        // price down) and reloads from the first page.
        searchParam.sortType = "0";
        views.quickFilterView.closeFilterMenu(true);
        loadSearchResults();
        
        SearchStatistics.trackClickDetail(searchParam, "sort_mix");
    }

    @Override
    public void onSalesSelected() {
        views.quickFilterView.closeFilterMenu(true);
        searchParam.sortType = "8";
        loadSearchResults();
        
        SearchStatistics.trackClickDetail(searchParam, "sort_sales");
    }

    @Override
    public void onPriceUpSelected() {
        views.quickFilterView.closeFilterMenu(true);
        searchParam.sortType = "9";
        loadSearchResults();
        
        SearchStatistics.trackClickDetail(searchParam, "sort_priceup");
    }

    @Override
    public void onPriceDownSelected() {
        views.quickFilterView.closeFilterMenu(true);
        searchParam.sortType = "10";
        loadSearchResults();
        
        SearchStatistics.trackClickDetail(searchParam, "sort_pricedown");
    }

    @Override
    public void onPromotionChanged(boolean isChecked) {
        views.quickFilterView.closeFilterMenu(true);
        // Stored as a flag rather than in searchParam; buildPromoTags turns it into the tag list
        // on the next load.
        this.promoFlag = isChecked;
        loadSearchResults();
        
        SearchStatistics.trackClickDetail(searchParam, "handle_cx");
    }

    @Override
    public void onSnServiceChanged(String snServiceFlag) {
        // The flag from the sort view is stored directly in searchParam and the list reloads right
        // away.
        searchParam.snServiceFlag = snServiceFlag;
        views.quickFilterView.closeFilterMenu(true);
        loadSearchResults();
    }

    @Override
    public void onYouHuoChanged(String param) {
        searchParam.stockFlag = param;
        views.quickFilterView.closeFilterMenu(true);
        loadSearchResults();
        SearchStatistics.trackClickDetail(searchParam, "handle_stock");
    }
}
