/*
 * Search results screen: it reads the keyword, category and filter extras from the launching
 * intent, then has SearchResultAdapter run the query built from searchParams. Responses come back
 * through netListener, and onResultReceived applies the result's rewritten word, list layout and
 * filter selections on the first page, then asks for extra per-product data. The applied filter
 * state lives in categoryFilters/categoryFiltersTemp plus searchParams, and the drawer works on
 * brandFilters/brandFiltersTemp plus filterParams; the two sides are copied across when the drawer
 * opens or closes and when filters are applied. Sort tabs, directory clicks, filter application
 * and channel changes edit searchParams and then call refreshSearch. The firstLoad flag lets
 * result-derived settings apply once per new search, and every path that starts a new search sets
 * it back to true.
 */
package com.mivaro.mobile.hkebuy.display.search.ui;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.search.custom.DrawerLayout;
import com.mivaro.mobile.hkebuy.display.search.custom.PullLoadRecycleView;
import com.mivaro.mobile.hkebuy.display.search.custom.SearchNetErrorView;
import com.mivaro.mobile.hkebuy.display.search.custom.SearchNoResultLayout;
import com.mivaro.mobile.hkebuy.display.search.custom.SearchTab;
import com.mivaro.mobile.hkebuy.display.search.custom.StaggeredGridItemDecoration;
import com.mivaro.mobile.hkebuy.display.search.custom.subpage.SearchResultHeadView;
import com.mivaro.mobile.hkebuy.display.search.model.DirectoryItem;
import com.mivaro.mobile.hkebuy.display.search.model.GoodsListResult;
import com.mivaro.mobile.hkebuy.display.search.model.GoodsModel;
import com.mivaro.mobile.hkebuy.display.search.model.ProductItem;
import com.mivaro.mobile.hkebuy.display.search.model.SearchEvent;
import com.mivaro.mobile.hkebuy.display.search.model.SearchFilter;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.model.SearchResult;
import com.mivaro.mobile.hkebuy.display.search.model.SearchSuggestion;
import com.mivaro.mobile.hkebuy.display.search.model.WordItem;
import com.mivaro.mobile.hkebuy.display.search.util.PriceSpanUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchAbTestUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchBannerLoader;
import com.mivaro.mobile.hkebuy.display.search.util.SearchFilterUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchItemListUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchStatUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchUtils;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.display.search.adapter.SearchResultAdapter;
import com.mivaro.mobile.hkebuy.search.favorite.CartAdder;
import com.mivaro.mobile.hkebuy.search.favorite.FavoriteHelper;
import com.mivaro.mobile.hkebuy.search.favorite.LoginFavoriteChecker;
import com.mivaro.mobile.hkebuy.search.favorite.SearchResultPanel;
import com.mivaro.mobile.hkebuy.search.history2.SearchPriceTask;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.NetUtils;

import common.sdk.base.ui.util.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class Note:
 * 搜索结果页
 */
public class SearchResultActivity extends SuningActivity
        implements View.OnClickListener, SearchTab.OnTabClickListener {

    /**
     * Built in setupViews; initData and its helpers take views from it, so it must exist before
     * initData runs.
     */
    private SearchResultViews viewHolder;
    private SearchResultAdapter adapter;
    /**
     * searchParams is the query sent to the adapter; filterParams is the filter drawer's working
     * copy, synced when the drawer opens or closes and copied back by applyFilterChanges.
     */
    private SearchParams searchParams, filterParams;
    private LoginFavoriteChecker resultProcessor;
    private FavoriteHelper collectHelper;
    private CartAdder cartHelper;
    private SearchFilterFragment filterFragment;
    private SearchResultPanel suggestHelper;
    /**
     * Latest response stored by onResultReceived and null before the first one. Most readers check
     * for null, but applyResultWord, applyResultSettings and applyLayoutSpan dereference it
     * directly and are reached only after it has been set.
     */
    private SearchResult searchResult;

    // Filter related fields
    private List<SearchFilter> filterItems;

    private String categoryName;
    private String searchType;
    private String fromType;

    /**
     * firstLoad is true until the first result of a search has been applied. shouldFetch is passed
     * to the adapter and cleared after any response to the search task. isFirstFilter is passed to
     * the filter fragment on the first drawer open. userSelected is set by a directory click.
     */
    private boolean firstLoad = true;
    private boolean shouldFetch = true;
    private boolean isFirstFilter = true;
    private boolean userSelected = false;

    /**
     * Initial value, replaced in initData by the current city id; onResume compares it with the
     * city id again and switches channel when they differ.
     */
    private String sourceCode = "025";

    /**
     * Applied filter selections, read by loadProducts (joined into priceRange) and by
     * applyResultSettings.
     */
    private Map<String, List<String>> categoryFilters = new HashMap<>();
    private Map<String, List<String>> categoryFiltersTemp = new HashMap<>();
    /**
     * Drawer-side copies of the two maps above, handed to the filter fragment.
     */
    private Map<String, List<String>> brandFilters = new HashMap<>();
    private Map<String, List<String>> brandFiltersTemp = new HashMap<>();

    private boolean resultReceived;
    /**
     * Set by toggleSpanCount or applyLayoutSpan and never reset, so once the user switches layout,
     * or the first result chooses one, later results no longer change the span count.
     */
    private boolean layoutInitialized = false;
    private boolean dataLoaded;
    private boolean updatePending;

    /**
     * Statistics page name and layer-4 tag, rebuilt at startup, on the first result of each search
     * and when the no-result view is shown.
     */
    private String pageName = "";
    private String layer4Name = "";

    /**
     * Set by event 4099 and passed to the adapter on the next loadProducts call.
     */
    private boolean refreshRequested = false;
    /**
     * True when the intent carried a non-empty "dacu_sp" value. It adds "ztcx" to the status
     * flags, and the reset paths clear it.
     */
    private boolean promoFlag = false;

    /**
     * Words shown in the header; seeded from the intent keyword and replaced by corrections,
     * rewrites, directory picks and new words.
     */
    private List<SearchSuggestion> searchWords = new ArrayList<>();
    /**
     * Extra product data keyed by productCode followed by bizCode, accumulated across responses
     * and handed to the adapter.
     */
    private Map<String, ProductItem> extraDataMap = new HashMap<>();
    /**
     * Flipped by pagerListener; it chooses the soft-page statistics data and title.
     */
    private boolean softPageMode = false;

    /**
     * Builds the value that loadProducts writes into filterValues. With sortOrder "1" and
     * promoFlag set it returns "hwg,ztcx"; with only sortOrder "1" it returns "hwg," with the
     * trailing comma; with only promoFlag it returns "ztcx"; otherwise it returns an empty string.
     * Because of this, the intent's raw dacu_sp value survives only as promoFlag.
     */
    private String buildStatusFlags() {
        StringBuilder statusFlags = new StringBuilder();

        if (searchParams != null && "1".equals(searchParams.sortOrder)) {
            statusFlags.append("hwg").append(",");
        }
        if (promoFlag) {
            statusFlags.append("ztcx");
        }
        SuningLog.e(TAG, "sp ===== " + statusFlags.toString());
        return statusFlags.toString();
    }

    private boolean hasCategory() {
        return searchParams != null && !TextUtils.isEmpty(searchParams.categoryId);
    }

    private void hideBackTop() {
        viewHolder.backTopView.setVisibility(View.GONE);
    }

    /**
     * Slides the filter title bar up by the title layout's height; showHeader slides it back to 0.
     */
    private void hideHeader() {
        viewHolder.filterTitleLayout.animate()
                .translationY(-viewHolder.titleLayout.getHeight())
                .setInterpolator(new AccelerateInterpolator(2));
    }

    private void hidePageBar() {
        viewHolder.pageNumView.setVisibility(View.GONE);
    }

    /**
     * Order matters: the views must exist before initData, and the data before any request.
     * Offline, the error view is shown and its retry goes through retryLoad.
     */
    private void initAndLoad() {
        setupViews();
        initData();

        if (isNetworkAvailable()) {
            refreshSearch();
        } else {
            viewHolder.netErrorView.setVisibility(View.VISIBLE);
            viewHolder.netErrorView.setOnLoadRetryListener(
                    new SearchNetErrorView.OnLoadRetryListener() {
                        @Override
                        public void onRetry() {
                            retryLoad();
                        }
                    });
        }
    }

    /**
     * Fills searchParams from the intent. The keyword also becomes the first header word, and a
     * non-empty dacu_sp value turns on promoFlag.
     */
    private void initData() {
        searchParams = new SearchParams();
        filterParams = new SearchParams();

        resultProcessor = new LoginFavoriteChecker();
        collectHelper = new FavoriteHelper(this);
        cartHelper = new CartAdder(this);
        suggestHelper = new SearchResultPanel(viewHolder, this, pagerListener);

        searchParams.keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(searchParams.keyword)) {
            SearchSuggestion suggestion = new SearchSuggestion();
            suggestion.text = searchParams.keyword;
            searchWords.add(suggestion);
        }
        searchParams.categoryId = getIntent().getStringExtra("categoryCi");
        searchParams.priceRange = getIntent().getStringExtra("categoryCf");
        searchParams.filterValues = getIntent().getStringExtra("dacu_sp");

        if (!TextUtils.isEmpty(searchParams.filterValues)) {
            promoFlag = true;
        }

        categoryName = getIntent().getStringExtra("categoryName");
        searchType = getIntent().getStringExtra("searchType");
        fromType = getIntent().getStringExtra("fromType");

        // Overrides the "025" default, so onResume only switches channel if the city changes after
        // startup.
        sourceCode = SearchViewUtil.getCityId();

        initNavigation();

        // searchResult is still null here, so the page tag is built from the intent data only.
        pageName = SearchStatUtil.buildPageTitle(categoryName, searchParams);
        layer4Name = SearchStatUtil.buildPageTag(searchResult, categoryName, searchParams, false);
    }

    /**
     * Starts as a single-column vertical staggered grid; applyLayoutSpan or toggleSpanCount may
     * later switch it to two columns.
     */
    private void setupViews() {
        viewHolder = new SearchResultViews(this);
        filterFragment = (SearchFilterFragment)
                getFragmentManager().findFragmentById(R.id.search_filter_fragment);

        viewHolder.drawerLayout.setDrawerListener(drawerListener);
        viewHolder.pullLoadRecycleView.setLayoutManager(
                new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        viewHolder.pullLoadRecycleView.addItemDecoration(new StaggeredGridItemDecoration());
        viewHolder.pullLoadRecycleView.setOnScrollListener(scrollListener);
        viewHolder.headView.setOnHeadClickListener(headListener);
    }

    /**
     * Result type "4" marks the soft page for the no-result tip.
     */
    private boolean isSoftPage() {
        return searchResult != null && "4".equals(searchResult.resultType);
    }

    /**
     * Runs only for page 0. A rewritten word moves the typed keyword into attrs, searches the
     * rewrite and sets freeShipping to "0"; getKeyword then returns attrs, and a result type "0"
     * recommendation searches attrs again with freeShipping "1".
     */
    private void applyResultWord() {
        filterItems = searchResult.filters;

        if (!TextUtils.isEmpty(searchResult.rewriteWord)) {
            searchParams.attrs = searchParams.keyword;
            searchParams.keyword = searchResult.rewriteWord;
            searchParams.freeShipping = "0";
        }

        applyResultSettings();
        setListPadding(0);
        showHeader();
    }

    /**
     * Called after super.onDestroy. The filter maps, filter list and adapter are cleared and
     * nulled, so nothing may reach them after this.
     */
    private void releaseData() {
        if (filterItems != null) {
            filterItems.clear();
            filterItems = null;
        }
        if (categoryFilters != null) {
            categoryFilters.clear();
            categoryFilters = null;
        }
        if (categoryFiltersTemp != null) {
            categoryFiltersTemp.clear();
            categoryFiltersTemp = null;
        }
        if (brandFilters != null) {
            brandFilters.clear();
            brandFilters = null;
        }
        if (brandFiltersTemp != null) {
            brandFiltersTemp.clear();
            brandFiltersTemp = null;
        }
        if (adapter != null) {
            adapter.clearItems();
            adapter = null;
        }
    }

    /**
     * Shows a network toast when there is no connected active network, otherwise reloads. The
     * click is tracked in either case.
     */
    private void retryLoad() {
        NetworkInfo networkInfo = NetUtils.getActiveNetwork(this);
        if (networkInfo == null || !networkInfo.isConnected()) {
            ToastUtil.show(this, R.string.act_logon_net_error);
        } else {
            refreshSearch();
        }
        SearchStatUtil.trackClickDetail("1230626", "1230626", searchParams, "handle_refresh");
    }

    /**
     * Uses the same argument order as onFilterOpened and the reverse of applyFilterChanges, so the
     * drawer's working copies are re-paired with the applied state, then the keyboard is hidden.
     */
    private void onFilterClosed() {
        SearchFilterUtil.copyFilterMap(categoryFilters, brandFilters);
        SearchFilterUtil.copyFilterMap(categoryFiltersTemp, brandFiltersTemp);
        SearchFilterUtil.copySearchParams(searchParams, filterParams);
        filterFragment.updateFilterData(filterParams, brandFilters, brandFiltersTemp);
        SearchViewUtil.hideKeyboard(this, viewHolder.headView);
    }

    /**
     * Same sync as on close, but the fragment also gets userSelected and isFirstFilter;
     * isFirstFilter is cleared so only the first open after a new search sees true.
     */
    private void onFilterOpened() {
        SearchFilterUtil.copyFilterMap(categoryFilters, brandFilters);
        SearchFilterUtil.copyFilterMap(categoryFiltersTemp, brandFiltersTemp);
        SearchFilterUtil.copySearchParams(searchParams, filterParams);
        filterFragment.setFilterData(filterParams, brandFilters, brandFiltersTemp,
                userSelected, isFirstFilter);
        isFirstFilter = false;
    }

    /**
     * The no-result view is shown only when a failure happens before any page has loaded (page 0);
     * failures on later pages only mark the adapter as errored.
     */
    private void onLoadFailed() {
        if (adapter != null) {
            adapter.showError();
            if (adapter.getPage() == 0) {
                showNoResult();
            }
        }
    }

    /**
     * Shows loading, closes the soft-page panel if it is open, and rebuilds the query. Except on a
     * search's first load, priceRange is rebuilt from the applied categoryFilters, so the intent's
     * categoryCf value counts only for the first request. The adapter is created once; later calls
     * pass the new params and clear the list instead.
     */
    private void loadProducts() {
        showLoadingView();
        if (softPageMode) {
            suggestHelper.hideResult();
        }
        viewHolder.headView.setAdapterData(searchWords);

        if (!firstLoad) {
            searchParams.priceRange = SearchFilterUtil.joinFilterValues(categoryFilters);
            SuningLog.e(TAG, "cf=======++++" + searchParams.priceRange);
        }

        searchParams.filterValues = buildStatusFlags();
        SuningLog.e(TAG, "cf === " + searchParams.priceRange);

        if (adapter == null) {
            adapter = new SearchResultAdapter(this, netListener, categoryName, this);
            adapter.setSearchParams(searchParams, sourceCode, refreshRequested, shouldFetch);
            adapter.setResultActionListener(adapterListener);
            viewHolder.pullLoadRecycleView.setAdapter(adapter);
        } else {
            adapter.setSearchParams(searchParams, sourceCode, refreshRequested, shouldFetch);
            viewHolder.pullLoadRecycleView.clearAdapter();
        }
    }

    private void showBackTop() {
        viewHolder.backTopView.setVisibility(View.VISIBLE);
    }

    /**
     * Posted so it runs after layout, when heights are known; slides the filter bar back to its
     * resting position.
     */
    private void showHeader() {
        viewHolder.filterTitleLayout.post(new Runnable() {
            @Override
            public void run() {
                viewHolder.filterTitleLayout.animate()
                        .translationY(0)
                        .setInterpolator(new DecelerateInterpolator(2));
                viewHolder.filterTitleLayout.requestLayout();
            }
        });
    }

    /**
     * Header words are replaced by the correction first, otherwise by the rewritten word,
     * otherwise by the sub-search key if subSearch is set. With no result, the current words are
     * only re-bound.
     */
    private void refreshWordList() {
        if (searchResult != null) {
            if (!TextUtils.isEmpty(searchResult.correction)) {
                SearchItemListUtil.resetWithText(searchWords, searchResult.correction);
            } else if (!TextUtils.isEmpty(searchResult.rewriteWord)) {
                SearchItemListUtil.resetWithText(searchWords, searchResult.rewriteWord);
            } else if (searchResult.subSearch) {
                SearchItemListUtil.resetWithText(searchWords, searchResult.subSearchKey);
            }
        }
        viewHolder.headView.setAdapterData(searchWords);
    }

    private void initNavigation() {
        SearchBannerLoader bannerLoader =
                new SearchBannerLoader(this, viewHolder.headView.mLayoutNav);
        bannerLoader.loadSwitchConfig();
    }

    /**
     * Shows the tab bar and the no-result view in place of the list, wires its filter button to
     * the drawer, and rebuilds the statistics names in no-result form.
     */
    private void showNoResult() {
        viewHolder.searchTab.setVisibility(View.VISIBLE);
        viewHolder.pullLoadRecycleView.setVisibility(View.GONE);
        viewHolder.noResultLayout.setVisibility(View.VISIBLE);
        viewHolder.noResultLayout.setNoResultTip(isSoftPage(), searchParams);
        viewHolder.noResultLayout.setOnNoResultClickListener(
                new SearchNoResultLayout.OnNoResultClickListener() {
                    @Override
                    public void onOpenFilterClick() {
                        openFilterDrawer();
                        SearchStatUtil.trackClickDetail("", "", searchParams, "handle_changefilt");
                    }
                });

        showHeader();
        adjustNoResultMargin();

        pageName = SearchStatUtil.buildResultTitle(searchResult, categoryName, searchParams, true);
        layer4Name = SearchStatUtil.buildPageTag(searchResult, categoryName, searchParams, true);
    }

    /**
     * Posted so the filter bar has its measured height; the no-result view's top margin is set to
     * that height so the view is not hidden under the bar.
     */
    private void adjustNoResultMargin() {
        if (viewHolder.noResultLayout.getVisibility() == View.VISIBLE) {
            viewHolder.filterTitleLayout.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params =
                            (RelativeLayout.LayoutParams) viewHolder.noResultLayout.getLayoutParams();
                    params.topMargin = viewHolder.filterTitleLayout.getHeight();
                    viewHolder.noResultLayout.requestLayout();
                }
            });
        }
    }

    /**
     * Does nothing before the adapter exists. One column goes to two with 5dp extra top padding
     * and display mode 1; otherwise it goes back to one column with 1dp and mode 0. getDimension
     * returns a float, which the cast truncates.
     */
    private void toggleSpanCount() {
        layoutInitialized = true;
        if (adapter != null) {
            if (viewHolder.pullLoadRecycleView.getSpanCount() == 1) {
                viewHolder.pullLoadRecycleView.setSpanCount(2);
                try {
                    setListPadding((int) getResources().getDimension(R.dimen.android_public_space_5dp));
                } catch (ClassCastException cce) {
                    cce.printStackTrace();
                }
                adapter.changeDisplayMode(1);
            } else {
                viewHolder.pullLoadRecycleView.setSpanCount(1);
                setListPadding((int) getResources().getDimension(R.dimen.android_public_space_1dp));
                adapter.changeDisplayMode(0);
            }
            showHeader();
        }
    }

    /**
     * Header words are refreshed before the reload, so loadProducts binds the updated list.
     */
    private void refreshSearch() {
        refreshWordList();
        loadProducts();
    }

    private String getPageTitleArg() {
        return (searchResult != null && !TextUtils.isEmpty(searchResult.analysisedDirectory))
                ? searchResult.analysisedDirectory : "";
    }

    /**
     * Keyword searches use layer1 "10007", with the analysed directory as layer2 when present;
     * category browsing with no keyword uses "10006", with the category id as layer2.
     */
    private StatisticsData buildStatisticsData() {
        StatisticsData data = new StatisticsData();
        data.setPageName(pageName);
        data.setTestCode(SearchAbTestUtil.buildAbTestKey(searchParams));
        if (searchParams != null) {
            if (TextUtils.isEmpty(searchParams.keyword)) {
                data.setLayer1("10006");
                if (!TextUtils.isEmpty(searchParams.categoryId)) {
                    data.setLayer2(searchParams.categoryId);
                }
            } else {
                data.setLayer1("10007");
                if (!TextUtils.isEmpty(getPageTitleArg())) {
                    data.setLayer2(getPageTitleArg());
                }
            }
            data.setLayer3("null/null");
            data.setLayer4(layer4Name);
        }
        return data;
    }

    /**
     * Used while the soft-page panel is shown; the layer-4 tag ends with the current keyword.
     */
    private StatisticsData buildSoftStatisticsData() {
        StatisticsData data = new StatisticsData();
        data.setPageName(getStatisticsTitle());
        data.setLayer1("10005");
        data.setLayer3("100034/null");
        data.setLayer4("嗨购/搜索/" + searchParams.keyword);
        return data;
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        return softPageMode ? buildSoftStatisticsData() : buildStatisticsData();
    }

    @Override
    public String getStatisticsTitle() {
        if (softPageMode) {
            return getString(R.string.act_search_soft_page_old) + searchParams.keyword;
        }
        return pageName == null ? "" : pageName;
    }

    /**
     * Feedback routes to page 1044, back-to-top hides the floating buttons and scrolls to the top,
     * and the cart button opens the shopping cart; each click is tracked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_user_feed_back:
                StatisticsTools.setClickEvent("129009006");
                PageRouterUtils.getInstance().route(0, 1044, "");
                SearchStatUtil.trackClickDetail("820717", "820717", searchParams, "tool_feedback");
                break;
            case R.id.img_search_back_top:
                viewHolder.backTopView.setVisibility(View.GONE);
                viewHolder.feedbackView.setVisibility(View.GONE);
                viewHolder.pullLoadRecycleView.scrollToTop();
                SearchStatUtil.trackClickDetail("820701", "820701", searchParams, "handle_backtop");
                break;
            case R.id.layout_search_show_cart_num:
                ActivityNavigator navigator = new ActivityNavigator(this);
                navigator.openShopcart();
                SearchStatUtil.trackClickDetail("1230617", "1230617", searchParams, "handle_buycar");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        initAndLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseData();
    }

    /**
     * Every back-key event is consumed, even repeats, which do nothing. A first press closes the
     * right drawer if it is open, otherwise it finishes the activity; other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (viewHolder.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                viewHolder.drawerLayout.closeDrawer(Gravity.RIGHT);
            } else {
                finishActivity();
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Only successful responses of task 3145730 are handled, and their goods data goes to
     * loadFilterData unless the option check says it is enabled.
     */
    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        if (task.getId() == 3145730
                && result != null && result.isSuccess()) {
            GoodsListResult data = (GoodsListResult) result.getData();
            if (data != null) {
                List<GoodsModel> items = data.goods;
            }
            if (!SearchViewUtil.isOptionEnabled()) {
                loadFilterData(data);
            }
        }
    }

    /**
     * Catches a city change made while this screen was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkChannelChange(SearchViewUtil.getCityId());
    }

    /**
     * Only event id 4099 has an effect; it flags the next load as a refresh.
     */
    public void onSuningEvent(SearchEvent event) {
        SuningLog.e(TAG, "event event");
        if (event != null) {
            SuningLog.e(TAG, "eventId == " + event.id);
            if (event.id == 4099) {
                refreshRequested = true;
            }
        }
    }

    /**
     * An empty city id or one equal to the current channel is ignored.
     */
    private void checkChannelChange(String newChannel) {
        if (!TextUtils.isEmpty(newChannel) && !newChannel.equals(sourceCode)) {
            changeChannel(newChannel);
        }
    }

    /**
     * Applies only on a search's first load and only if no layout was chosen yet: bigPicture "1"
     * selects two columns (mode 1), any other value selects one column (mode 0). The header's
     * list-state icon is kept in step.
     */
    private void applyLayoutSpan() {
        if (firstLoad && !layoutInitialized) {
            layoutInitialized = true;
            if ("1".equals(searchResult.bigPicture)) {
                adapter.setDisplayMode(1);
                viewHolder.pullLoadRecycleView.setSpanCount(2);
                viewHolder.headView.changeListState(true);
            } else {
                adapter.setDisplayMode(0);
                viewHolder.pullLoadRecycleView.setSpanCount(1);
                viewHolder.headView.changeListState(false);
            }
        }
    }

    /**
     * Returns the flags to their new-search state and resets both filter map pairs and both param
     * sets, so the next result re-applies its settings.
     */
    private void resetSearchState() {
        firstLoad = true;
        isFirstFilter = true;
        shouldFetch = true;
        promoFlag = false;

        SearchFilterUtil.resetFilterState(categoryFilters, categoryFiltersTemp, searchParams);
        SearchFilterUtil.resetFilterState(brandFilters, brandFiltersTemp, filterParams);
    }

    private void openFilterDrawer() {
        viewHolder.drawerLayout.openDrawer(Gravity.RIGHT);
    }

    /**
     * Passes the keyword from before a rewrite when there was one, otherwise the joined header
     * words, then finishes this screen.
     */
    private void goBackToSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        if (!TextUtils.isEmpty(getKeyword())) {
            intent.putExtra("keyword", getKeyword());
        } else {
            intent.putExtra("keyword", SearchItemListUtil.joinTexts(searchWords));
        }
        intent.putExtra("fromType", fromType);
        startActivity(intent);
        finish();
    }

    /**
     * Runs once per search. Default flags from the result set sortField "2" and stockFlag "1" in
     * searchParams for later loads. Span reassignment is turned off only when the result has
     * expanded products and at most one product; the applied filter selections are then collected
     * from the result's filters.
     */
    private void applyResultSettings() {
        if (firstLoad) {
            applyLayoutSpan();
            if (searchResult.defaultCt) {
                searchParams.sortField = "2";
            }
            if (searchResult.defaultIv) {
                searchParams.stockFlag = "1";
            }
            if (searchResult.hasExpandProducts && searchResult.goodsCount <= 1) {
                viewHolder.pullLoadRecycleView.setInvalidateSpanAssignments(false);
            } else {
                viewHolder.pullLoadRecycleView.setInvalidateSpanAssignments(true);
            }

            SearchFilterUtil.collectFilterSelections(categoryFiltersTemp, categoryFilters, filterItems);
            pageName = SearchStatUtil.buildResultTitle(searchResult, categoryName, searchParams, false);
            layer4Name = SearchStatUtil.buildPageTag(searchResult, categoryName, searchParams, false);
            SearchStatUtil.trackSearch(searchParams, searchResult, searchType, categoryName);

            firstLoad = false;
        }
    }

    /**
     * An ignore-case match on a word item routes to its url; otherwise an exact match opens a new
     * results screen with search type "accu". Any other word starts a fresh search here: it resets
     * the state, replaces the header words and saves the keyword to history. The reload is started
     * through the default tab's click.
     */
    public void onChangeWord(String word) {
        if (SearchUtils.findItemByKeyIgnoreCase(word) != null) {
            PageRouterUtils.homeBtnForward(SearchUtils.findItemByKeyIgnoreCase(word).url);
        } else if (SearchUtils.findItemByKey(word) != null) {
            WordItem wordItem = SearchUtils.findItemByKey(word);
            SearchUtils.startNewSearchResult(this, wordItem.word, wordItem.url, "accu");
        } else {
            searchType = "ds";
            SearchItemListUtil.resetWithText(searchWords, word);

            resetSearchState();
            searchParams.keyword = SearchItemListUtil.joinTextsWithoutSub(searchWords);
            viewHolder.headView.setAdapterData(searchWords);
            SuningLog.e(TAG, "recommend word search =" + searchParams.keyword);

            viewHolder.searchTab.onDefaultClick();
            SearchViewUtil.saveHistory(searchParams.keyword, getUserService().getCustNum());
        }
    }

    /**
     * Starts a new search for a word without the clearFilters reset: flags go back to their
     * first-load values, the header words are replaced, and the request is sent straight through
     * loadProducts.
     */
    public void searchWithWord(String newWord) {
        firstLoad = true;
        isFirstFilter = true;
        shouldFetch = true;

        SearchItemListUtil.resetWithText(searchWords, newWord);
        searchParams.keyword = SearchItemListUtil.joinTextsWithoutSub(searchWords);
        viewHolder.headView.setAdapterData(searchWords);

        SearchFilterUtil.resetFilterState(categoryFilters, categoryFiltersTemp, searchParams);
        SearchFilterUtil.resetFilterState(categoryFilters, categoryFiltersTemp, searchParams);
        loadProducts();
    }

    /**
     * Copies the drawer's working state into the applied state. If a sub-word in the header no
     * longer matches the chosen category, it is removed and userSelected cleared. The search
     * reloads before the drawer closes, and the close event then syncs the working copies again.
     */
    public void applyFilterChanges() {
        SearchFilterUtil.copyFilterMap(brandFilters, categoryFilters);
        SearchFilterUtil.copyFilterMap(brandFiltersTemp, categoryFiltersTemp);
        SearchFilterUtil.copySearchParams(filterParams, searchParams);

        if (SearchItemListUtil.hasSubTextWithoutCategory(searchWords, searchParams)) {
            userSelected = false;
            SearchItemListUtil.removeSubSuggestion(searchWords, searchParams);
            viewHolder.headView.setAdapterData(searchWords);
        }
        refreshSearch();
        viewHolder.drawerLayout.closeDrawer(Gravity.RIGHT);
    }

    /**
     * Returns the keyword the user typed only when the result carries a rewritten word, since
     * applyResultWord saved it in attrs; otherwise it returns an empty string.
     */
    public String getKeyword() {
        if (searchResult != null && !TextUtils.isEmpty(searchResult.rewriteWord)
                && searchParams != null) {
            return searchParams.attrs;
        }
        return "";
    }

    public void finishActivity() {
        finish();
    }

    /**
     * Expanded products take priority over resultType. Types "1", "2", "4" and "0" start a new
     * search with the correction, the sub-search key, the sub-search key again, or the saved
     * original keyword; type "3" clears the filters and reloads from page index "0".
     */
    public void onRecommendClick() {
        if (searchResult != null) {
            String resultType = searchResult.resultType;
            if (searchResult.hasExpandProducts) {
                searchType = "exte";
                searchWithWord(searchResult.expandSearchResult);
                SearchStatUtil.trackSearchClick("820804", searchParams, "tzword_" + searchResult.expandSearchResult);
            } else if ("1".equals(resultType)) {
                searchType = "repl";
                searchWithWord(searchResult.correction);
                SearchStatUtil.trackSearchClick("820801", searchParams, "jcword_" + searchResult.correction);
            } else if ("2".equals(resultType)) {
                searchType = "subt";
                searchWithWord(searchResult.subSearchKey);
            } else if ("3".equals(resultType)) {
                SearchFilterUtil.resetFilterState(categoryFilters, categoryFiltersTemp, searchParams);
                SearchFilterUtil.resetFilterState(brandFilters, brandFiltersTemp, filterParams);
                searchParams.pageIndex = "0";
                refreshSearch();
                StatisticsTools.setClickEvent("820802");
            } else if ("4".equals(resultType)) {
                searchType = "sens";
                searchWithWord(searchResult.subSearchKey);
                SearchStatUtil.trackSearchClick("820805", searchParams, "mgword_" + searchResult.subSearchKey);
            } else if ("0".equals(resultType)) {
                searchType = "rewr";
                searchParams.freeShipping = "1";
                searchWithWord(searchParams.attrs);
                SearchStatUtil.trackSearchClick("820803", searchParams, "gxword_" + searchResult.subSearchKey);
            }
        }
    }

    public void refreshHeadIfNeeded() {
        if (searchParams != null && !TextUtils.isEmpty(searchParams.keyword)) {
            refreshWordList();
        }
    }

    /**
     * An item whose key repeats an earlier productCode + bizCode replaces that entry; an empty or
     * null list changes nothing.
     */
    private void cacheRatings(List<ProductItem> items) {
        if (items != null && !items.isEmpty()) {
            for (ProductItem item : items) {
                extraDataMap.put(item.productCode + item.bizCode, item);
            }
            if (adapter != null) {
                adapter.setProductMap(extraDataMap);
            }
        }
    }

    /**
     * Skips the request when no key string can be built; the response arrives in netListener as
     * task 3145748.
     */
    private void requestAdditionalInfo(List<GoodsModel> items) {
        String productKeys = PriceSpanUtil.buildProductKeys(items);
        if (!TextUtils.isEmpty(productKeys)) {
            SearchPriceTask task = new SearchPriceTask();
            task.setLoadingType(0);
            task.setId(3145748);
            task.setParams(productKeys, sourceCode, getUserService().getCustNum());
            task.setOnResultListener(netListener);
            task.execute();
        }
    }

    /**
     * Converts the last visible position to a page of 10 items, rounding up: position 25 gives 25
     * / 10 + 1 = 3, position 20 gives exactly 2, and positions 1 to 10 give page 1.
     */
    private void updatePaging(int visiblePos) {
        int pageNum = visiblePos % 10 != 0
                ? visiblePos / 10 + 1
                : visiblePos / 10;
        viewHolder.pageNumView.updatePage(pageNum, searchResult, adapter);
        viewHolder.pageNumView.setVisibility(View.VISIBLE);
    }

    /**
     * Price ascending is sent as brandId "9" and reloads the search.
     */
    @Override
    public void onPriceUpSelected() {
        searchParams.brandId = "9";
        refreshSearch();
        SearchStatUtil.trackClickDetail("820203", "1230303", searchParams, "sort_priceup");
    }

    /**
     * Price descending is sent as brandId "10".
     */
    @Override
    public void onPriceDownSelected() {
        searchParams.brandId = "10";
        refreshSearch();
        SearchStatUtil.trackClickDetail("820204", "1230304", searchParams, "sort_pricedown");
    }

    /**
     * Sales order is sent as brandId "8".
     */
    @Override
    public void onSalesSelected() {
        searchParams.brandId = "8";
        refreshSearch();
        SearchStatUtil.trackClickDetail("820202", "1230305", searchParams, "sort_sales");
    }

    /**
     * The default mixed order is sent as brandId "0".
     */
    @Override
    public void onDefaultSelected() {
        searchParams.brandId = "0";
        refreshSearch();
        SearchStatUtil.trackClickDetail("820201", "1230301", searchParams, "sort_mix");
    }

    @Override
    public void onFilterSelected() {
        openFilterDrawer();
        SearchStatUtil.trackClickDetail("820401", "1230401", searchParams, "handle_filt");
    }

    @Override
    public void onSuningSoftSelected(String catTabFlag, String tabId) {
        suggestHelper.showResult(catTabFlag, tabId);
        SearchStatUtil.trackClickDetail("", "", searchParams, "handle_ruanwen");
    }

    /**
     * Reloads without refreshing the header words first.
     */
    @Override
    public void onResetDefault() {
        loadProducts();
    }

    /**
     * Clears all filter maps and resets sort, stock, price and filter values to their cleared
     * forms before reloading under the new channel. The category id is cleared only for keyword
     * searches, so a pure category browse keeps its category.
     */
    public void changeChannel(String newChannel) {
        sourceCode = newChannel;
        SearchFilterUtil.clearFilterMaps(categoryFilters, categoryFiltersTemp);
        SearchFilterUtil.clearFilterMaps(brandFilters, brandFiltersTemp);

        if (searchParams != null) {
            searchParams.sortField = "-1";
            searchParams.stockFlag = "-1";
            searchParams.sortOrder = "-1";
            if (!TextUtils.isEmpty(searchParams.keyword)) {
                searchParams.categoryId = "";
            }
            searchParams.priceRange = "";
            searchParams.filterValues = "";
        }
        refreshSearch();
    }

    /**
     * Posted so the filter bar's height is measured; the list's top padding becomes that height
     * plus the extra value, keeping the first row below the bar.
     */
    private void setListPadding(final int topPadding) {
        viewHolder.filterTitleLayout.post(new Runnable() {
            @Override
            public void run() {
                SuningLog.e(TAG, "recycle view padding == " + viewHolder.filterTitleLayout.getHeight());
                viewHolder.pullLoadRecycleView.setPaddingTop(
                        viewHolder.filterTitleLayout.getHeight() + topPadding);
            }
        });
    }

    /**
     * Takes the keyword from the header words without the sub-word, resets the first-load flags
     * and filters, and sets brandId back to "0". It does not load itself; the search tab's
     * resetDefault follows.
     */
    public void resetSearch(boolean resetAll) {
        String keyword = SearchItemListUtil.joinTextsWithoutSub(searchWords);
        firstLoad = true;
        isFirstFilter = true;
        shouldFetch = true;
        if (resetAll) {
            userSelected = false;
        }
        clearFilters(resetAll);
        searchParams.keyword = keyword;
        viewHolder.headView.setAdapterData(searchWords);
        SuningLog.e(TAG, "recommend word search =" + searchParams.keyword);
        searchParams.brandId = "0";
        viewHolder.searchTab.resetDefault();
    }

    /**
     * When the checker reports back, whatever its outcome, the list padding is recomputed and
     * resultReceived is set.
     */
    private void loadFilterData(GoodsListResult data) {
        resultProcessor.check(data, hasCategory(),
                new LoginFavoriteChecker.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                setListPadding(0);
                resultReceived = true;
            }
        });
    }

    /**
     * Ignored until the adapter exists or when the result is null. The result replaces
     * searchResult before the page count is computed, so applyResultWord sees the new data on page
     * 0. A non-empty goods list is appended and its extra data requested; an empty list on page 0
     * shows the no-result view with the result's filters.
     */
    private void onResultReceived(SearchResult result) {
        if (adapter != null && result != null) {
            viewHolder.searchTab.showSuningSoft(searchParams);
            viewHolder.searchTab.setVisibility(View.VISIBLE);
            viewHolder.pullLoadRecycleView.setVisibility(View.VISIBLE);
            viewHolder.noResultLayout.setVisibility(View.GONE);
            viewHolder.netErrorView.setVisibility(View.GONE);

            searchResult = result;
            adapter.setSearchTip(searchResult);
            adapter.computePageCount(searchResult.goodsCount);
            int currentPage = adapter.getPage();

            if (currentPage == 0) {
                applyResultWord();
            }

            List<GoodsModel> resultList = result.goods;
            if (resultList != null && !resultList.isEmpty()) {
                adapter.addItems(resultList);
                requestAdditionalInfo(resultList);
            } else {
                adapter.showError();
                if (currentPage == 0) {
                    filterItems = searchResult.filters;
                    showNoResult();
                }
            }
        }
    }

    /**
     * Resets the sort, stock, price, filter and extra params. The category id survives only when
     * clearAll is false and the header still holds a sub-word.
     */
    private void clearFilters(boolean clearAll) {
        promoFlag = false;
        SearchFilterUtil.clearFilterMaps(categoryFilters, categoryFiltersTemp);
        SearchFilterUtil.clearFilterMaps(brandFilters, brandFiltersTemp);
        if (searchParams != null) {
            searchParams.sortField = "-1";
            searchParams.stockFlag = "-1";
            searchParams.filterValues = "";
            if (clearAll || !SearchItemListUtil.hasSubText(searchWords)) {
                searchParams.categoryId = "";
            }
            searchParams.priceRange = "";
            searchParams.sortOrder = "-1";
            searchParams.extra = "";
        }
    }

    /**
     * Shared by the adapter's search task (3145728) and the extra-data task (3145748). A search
     * response, success or not, clears shouldFetch; the loading view is hidden for every task id.
     */
    SuningNetTask.OnResultListener netListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            switch (task.getId()) {
                case 3145728:
                    if (result.isSuccess() && result.getData() != null) {
                        onResultReceived((SearchResult) result.getData());
                    } else {
                        onLoadFailed();
                    }
                    shouldFetch = false;
                    dataLoaded = true;
                    break;
                case 3145748:
                    if (result.isSuccess() && result.getData() != null) {
                        cacheRatings((List<ProductItem>) result.getData());
                    }
                    break;
                default:
                    break;
            }
            hideLoadingView();
        }
    };

    /**
     * Tracking strings are built from a one-based position for cart actions: position 0 with part
     * number P and sales code S gives "pro_1_buy_P_S" plus the display suffix.
     */
    SearchResultAdapter.ResultActionListener adapterListener = new SearchResultAdapter.ResultActionListener() {
        @Override
        public void onCartMenuClick(GoodsModel goodsItem, int position, View snackbarView) {
            cartHelper.addToCart(goodsItem, snackbarView, viewHolder);
            StringBuffer trackArg = new StringBuffer();
            trackArg.append("pro_");
            trackArg.append(position + 1);
            trackArg.append("_buy_");
            trackArg.append(goodsItem.partNumber);
            trackArg.append("_");
            trackArg.append(goodsItem.salesCode);
            trackArg.append(SearchStatUtil.getDisplaySuffix(goodsItem));
            SearchStatUtil.trackClickDetail("", "", searchParams, trackArg.toString());
        }

        @Override
        public void onRelatedWordClick(String noResultWord, int position) {
            SearchStatUtil.trackClickDetail("", "", searchParams,
                    "changeword_" + noResultWord + "-" + position);
            onChangeWord(noResultWord);
        }

        @Override
        public void onSearchTipClick() {
            onRecommendClick();
        }

        @Override
        public void onAddToCartClick(GoodsModel goodsItem, int position, ImageView src) {
            cartHelper.addToCart(goodsItem, src, viewHolder);
            StringBuffer trackArg = new StringBuffer();
            trackArg.append("pro_");
            trackArg.append(position + 1);
            trackArg.append("_buy_");
            trackArg.append(goodsItem.partNumber);
            trackArg.append("_");
            trackArg.append(goodsItem.salesCode);
            trackArg.append(SearchStatUtil.getDisplaySuffix(goodsItem));
            SearchStatUtil.trackClickDetail("820722", "820723", searchParams, trackArg.toString());
        }

        // The product is added to favorites; this tag uses the position as passed, with
        // "_collect_".
        @Override
        public void onProductClick(GoodsModel goodsItem, int position) {
            collectHelper.addFromModel(goodsItem);
            StringBuffer trackArg = new StringBuffer();
            trackArg.append("pro_");
            trackArg.append(position);
            trackArg.append("_collect_");
            trackArg.append(goodsItem.partNumber);
            trackArg.append("_");
            trackArg.append(goodsItem.salesCode);
            trackArg.append(SearchStatUtil.getDisplaySuffix(goodsItem));
            SearchStatUtil.trackClickDetail("", "", searchParams, trackArg.toString());
        }

        // userSelected is set even when dirItem is null. For a real item, the tracking id is
        // 820744 plus the position (position 2 gives 820746), the search state is reset, the
        // header word is replaced by the directory, and the reload runs with the directory id as
        // category.
        @Override
        public void onDirectoryClick(DirectoryItem dirItem, int position) {
            userSelected = true;
            if (dirItem != null) {
                StringBuffer trackArg = new StringBuffer();
                trackArg.append(dirItem.dirName);
                trackArg.append("_");
                trackArg.append(dirItem.dirId);
                int dirPos = 820744 + position;
                SearchStatUtil.trackClickDetail("" + dirPos, "" + dirPos, searchParams, trackArg.toString());
                resetSearchState();
                SearchItemListUtil.replaceDirectoryItem(searchWords, dirItem);
                viewHolder.headView.setAdapterData(searchWords);
                updatePending = false;
                if (searchParams != null) {
                    searchParams.categoryId = dirItem.dirId;
                }
                refreshSearch();
            }
        }
    };

    /**
     * Back finishes the screen, tapping the words returns to the search input, the switch toggles
     * one or two columns, and deleting a word either restarts from the search input or resets this
     * search.
     */
    SearchResultHeadView.OnHeadClickListener headListener = new SearchResultHeadView.OnHeadClickListener() {
        @Override
        public void onBackClicked() {
            finishActivity();
            SearchStatUtil.trackClickDetail("820809", "1230607", searchParams, "handle_back");
        }

        @Override
        public void onWordsClicked() {
            goBackToSearch();
        }

        @Override
        public void onSwitchClicked() {
            toggleSpanCount();
            SearchStatUtil.trackClickDetail("", "", searchParams, "tool_switch");
        }

        // clearKeyword opens the search input with no keyword and finishes this screen; otherwise
        // resetAll decides whether the category and userSelected are cleared as well.
        @Override
        public void onWordDeleted(boolean clearKeyword, boolean resetAll) {
            if (clearKeyword) {
                Intent intent = new Intent(SearchResultActivity.this, SearchActivity.class);
                intent.putExtra("fromType", fromType);
                startActivity(intent);
                finish();
            } else {
                resetSearch(resetAll);
            }
        }
    };

    /**
     * The page indicator shows only while scrolling and hides when the list goes idle.
     */
    PullLoadRecycleView.ScrollCallback scrollListener = new PullLoadRecycleView.ScrollCallback() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState, int lastItemPosition) {
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                hidePageBar();
            } else {
                updatePaging(lastItemPosition);
            }
        }

        @Override
        public void showControls() {
            showHeader();
        }

        @Override
        public void hideControls() {
            hideHeader();
        }

        // Past a scroll distance of 10 the back-to-top and feedback buttons appear; at 10 or less
        // they hide. Any scroll closes open cart menus.
        @Override
        public void onScrolled(RecyclerView view, int horizontalOffset,
                                    int verticalOffset, int scrollDistance, int lastScrollDistance) {
            if (scrollDistance > 10) {
                showBackTop();
                viewHolder.feedbackView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.feedbackView.setVisibility(View.GONE);
                hideBackTop();
            }
            if (adapter != null) {
                adapter.hideCartMenus();
            }
        }
    };

    /**
     * Both callbacks call the superclass first, then sync the filter state for that direction.
     */
    DrawerLayout.DrawerStateListener drawerListener = new DrawerLayout.DrawerStateListener() {
        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            onFilterClosed();
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            onFilterOpened();
        }
    };

    /**
     * Each change ends the current statistics span and starts a new one, then sets softPageMode,
     * which picks the statistics data and title the screen reports.
     */
    SearchResultPanel.PanelListener pagerListener = new SearchResultPanel.PanelListener() {
        @Override
        public void onHide() {
            pagerStatisticsOnPause();
            pagerStatisticsOnResume();
            softPageMode = false;
        }

        @Override
        public void onShow() {
            pagerStatisticsOnPause();
            pagerStatisticsOnResume();
            softPageMode = true;
        }
    };
}
