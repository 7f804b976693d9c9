/*
 * Android screen that shows product search results in a staggered grid, with a sliding header, a
 * sort bar, a right-hand filter drawer, a banner and floating buttons. onCreate calls init, which
 * builds the views, reads the query from the Intent extras and, when online, starts the
 * brand-goods, product-list and banner requests. Search, product-state and banner responses come
 * back through netListener, which switches on the task id; brand goods come back through
 * onNetResult. Every new search goes through the shared searchParams and the firstLoad,
 * searchPending and resetPending flags. The drawer edits working copies of the filter maps, which
 * are synced with the applied maps when it opens or closes and copied back on confirm.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.ui;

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
import com.mivaro.mobile.hkebuy.display.newsearch.custom.NewSearchHeadView;
import com.mivaro.mobile.hkebuy.display.newsearch.custom.NewSearchSortView;
import com.mivaro.mobile.hkebuy.display.newsearch.custom.PullLoadMoreRecycleView;
import com.mivaro.mobile.hkebuy.display.newsearch.custom.StaggeredItemDecoration;
import com.mivaro.mobile.hkebuy.display.search.custom.DrawerLayout;
import com.mivaro.mobile.hkebuy.display.search.custom.LuckyNotLoginDialog;
import com.mivaro.mobile.hkebuy.display.search.custom.SearchNetErrorView;
import com.mivaro.mobile.hkebuy.display.search.custom.SearchNoResultLayout;
import com.mivaro.mobile.hkebuy.display.search.model.DirectoryItem;
import com.mivaro.mobile.hkebuy.display.search.model.ProductItem;
import com.mivaro.mobile.hkebuy.display.search.model.SearchFilter;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.model.SearchSuggestion;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchActivity;
import com.mivaro.mobile.hkebuy.display.search.util.SearchAbTestUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchBannerLoader;
import com.mivaro.mobile.hkebuy.display.search.util.PriceSpanUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchItemListUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchUtils;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchFilterUtil;
import com.mivaro.mobile.hkebuy.history.ui.BrowseHistoryActivity;
import com.mivaro.mobile.hkebuy.search.adapter2.NewSearchResultAdapter;
import com.mivaro.mobile.hkebuy.search.result.GoodsItem;
import com.mivaro.mobile.hkebuy.search.result.SearchResult;
import com.mivaro.mobile.hkebuy.search.result.CpcGoodsList;
import com.mivaro.mobile.hkebuy.search.result.ElementInfo;
import com.mivaro.mobile.hkebuy.search.favorite.ItemsLoader;
import com.mivaro.mobile.hkebuy.search.favorite.FavoriteHelper;
import com.mivaro.mobile.hkebuy.search.history2.SearchPriceTask;
import com.mivaro.mobile.hkebuy.search.list.cart.CartAddHandler;
import com.mivaro.mobile.hkebuy.search.list.cart.SearchContentController;
import com.mivaro.mobile.hkebuy.search.task.BrandGoodsTask;
import com.mivaro.mobile.hkebuy.search.task.CouponTagTask;
import com.mivaro.mobile.hkebuy.search.stat.SearchStatisticsReporter;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.mobile.utils.NetUtils;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides its own taps, the activity receives sort-bar callbacks; each one sets
 * searchParams.brandId and reloads the list.
 */
public class NewSearchResultActivity extends SuningActivity implements View.OnClickListener,
        NewSearchSortView.OnSortClickListener {

    /**
     * Passed to the filter fragment when the drawer opens and then cleared, so only the first
     * opening after a new search carries true.
     */
    private boolean resetPending = true;
    private ResultViews viewHolder;
    /**
     * Passed as the last argument of setSearchParams in reloadProducts; it is set true when a new
     * search starts and false once any search-result response arrives.
     */
    private boolean searchPending = true;
    private SearchParams searchParams;
    private SearchResult searchResult;
    /**
     * Set when a directory wall item is tapped and passed to the filter fragment; cleared when a
     * confirmed filter removes the sub chip, or when resetToRecommend keeps filter words.
     */
    private boolean wallSelected = false;
    private ItemsLoader recordHelper;
    /**
     * Drawer working copy of searchParams; it is synced with searchParams on drawer open and
     * close, and copied back into it by onFilterConfirm.
     */
    private SearchParams originalParams;
    /**
     * While true, reloadProducts keeps the current priceRange instead of rebuilding it from
     * selectedFilters, so the categoryCf extra reaches the first request; initFirstPageState
     * clears it after the first page is applied.
     */
    private boolean firstLoad = true;
    /**
     * Brand goods from the task with id 3145730; only the first entry is ever inserted into the
     * list, by addRecommendItem.
     */
    private List<GoodsItem> recommendItems;
    private List<SearchFilter> filterItems;
    private FavoriteHelper collectHelper;
    /**
     * Replaced in initHelpers by the city id from SearchViewUtil; a later change seen in onResume
     * resets the filters and reloads.
     */
    private String cityCode = "025";
    private String pageName = "";
    /**
     * The applied filter selection. priceRange is rebuilt from this map on every reload after the
     * first page.
     */
    private Map<String, List<String>> selectedFilters = new HashMap<>();
    private Map<String, List<String>> tempFilters = new HashMap<>();
    private boolean spanInitialized = false;
    /**
     * The drawer's working copies pair with selectedFilters and tempFilters; releaseData clears
     * and nulls all four, which is why the clear helpers null-check them.
     */
    private Map<String, List<String>> selectedFilterValues = new HashMap<>();
    private Map<String, List<String>> tempFilterValues = new HashMap<>();
    /**
     * True only while the default order is shown with no confirmed filter; it gates the
     * brand-goods request and the insertion of a recommended item.
     */
    private boolean defaultList = true;
    private NewSearchFilterFragment filterFragment;

    private List<SearchSuggestion> searchWords = new ArrayList<>();
    private boolean hasSpecialTag = false;

    private boolean listLoaded;
    /**
     * True while headerManager's content is shown; it switches the statistics title and data to
     * the soft-page variant.
     */
    private boolean oldPage = false;
    private NewSearchResultAdapter productAdapter;
    private SearchContentController headerManager;
    /**
     * Product states keyed by productCode followed directly by bizCode; entries accumulate across
     * pages, and the shown code only adds to the map.
     */
    private Map<String, ProductItem> filterCache = new HashMap<>();
    private boolean searchFinished;
    private String coreUrl;
    private boolean filterOnly = false;

    private String fromType;
    private boolean loginGuideShown = false;
    private CartAddHandler buyHelper;

    /**
     * Runs only when the coreUrl extra is present and the SearchViewUtil option is off. Its id,
     * 3145749, makes netListener treat the response as banner data.
     */
    private void requestCoreUrl() {
        if (!TextUtils.isEmpty(coreUrl) && !SearchViewUtil.isOptionEnabled()) {
            CouponTagTask task = new CouponTagTask(coreUrl);
            task.setId(3145749);
            task.setOnResultListener(netListener);
            task.setLoadingType(0);
            task.execute();
        }
    }

    /**
     * Layer 4 is first blanked when a category is known, but it is then overwritten with the page
     * label plus the keyword whenever searchParams exists, so the category case only adds layer 2.
     */
    private StatisticsData buildPageStatistics() {
        StatisticsData data = new StatisticsData();
        data.setPageName(pageName);
        data.setTestCode(SearchAbTestUtil.buildAbTestKey(searchParams));
        data.setLayer1("10007");
        data.setLayer3("null/null");
        if (!TextUtils.isEmpty(getCategoryCi())) {
            data.setLayer2(getCategoryCi());
            data.setLayer4("");
        }
        if (searchParams != null) {
            data.setLayer4(getString(R.string.act_search_hx_page) + searchParams.keyword);
        }

        return data;
    }

    /**
     * Used only while oldPage is true; unlike buildPageStatistics it reads searchParams.keyword
     * without a null check.
     */
    private StatisticsData buildSoftStatistics() {
        StatisticsData data = new StatisticsData();
        data.setPageName(getStatisticsTitle());
        data.setLayer1("10005");
        data.setLayer3("100034/null");
        data.setLayer4("样例商城/搜索/" + searchParams.keyword);
        return data;
    }

    /**
     * Example: sortOrder "1" with hasSpecialTag gives "hwg,ztcx"; sortOrder "1" alone gives "hwg,"
     * with its trailing comma; the tag alone gives "ztcx"; neither gives "". The result overwrites
     * searchParams.filterValues on every reload.
     */
    private String buildSpecialFlags() {
        StringBuilder flags = new StringBuilder();
        if (searchParams != null && "1".equals(searchParams.sortOrder)) {
            flags.append("hwg").append(",");
        }
        if (hasSpecialTag) {
            flags.append("ztcx");
        }
        SuningLog.e(TAG, "sp ===== " + flags.toString());
        return flags.toString();
    }

    private void hideMask() {
        viewHolder.backTopView.setVisibility(View.GONE);
    }

    /**
     * Slides the whole title/filter block up by the height of the title part only, and speeds up
     * toward the end of the motion.
     */
    private void hideHeader() {
        viewHolder.titleFilterLayout.animate()
                .translationY(-viewHolder.resultTitleLayout.getHeight())
                .setInterpolator(new AccelerateInterpolator(2));
    }

    private void hidePageBar() {
        viewHolder.pageNumView.setVisibility(View.GONE);
    }


    /**
     * initViews must run first, because initHelpers hands viewHolder to SearchContentController
     * and loadSwitchConfig reads the head view. When offline, nothing is requested until the retry
     * listener fires.
     */
    private void init() {
        initViews();
        initHelpers();
        if (isNetworkAvailable()) {
            requestSearchData();
            reloadProducts();
            requestCoreUrl();
        } else {
            viewHolder.netErrorView.setVisibility(View.VISIBLE);
            viewHolder.netErrorView.setOnLoadRetryListener(new SearchNetErrorView.OnLoadRetryListener() {
                @Override
                public void onRetry() {
                    retryRequest();
                }
            });
        }
    }

    /**
     * The keyword extra becomes the first chip in searchWords. A non-empty dacu_sp extra only
     * survives as hasSpecialTag, since buildSpecialFlags overwrites filterValues before every
     * request. pageName is built last, after all params are set.
     */
    private void initHelpers() {
        recordHelper = new ItemsLoader();
        collectHelper = new FavoriteHelper(this);
        buyHelper = new CartAddHandler(this);
        headerManager = new SearchContentController(viewHolder, this,
                headerListener);
        searchParams = new SearchParams();
        originalParams = new SearchParams();
        searchParams.keyword = getIntent().getStringExtra("keyword");
        if (! TextUtils.isEmpty(searchParams.keyword)) {
            SearchSuggestion suggestion = new SearchSuggestion();
            suggestion.text = searchParams.keyword;
            searchWords.add(suggestion);
        }
        searchParams.categoryId = getIntent().getStringExtra("categoryCi");
        searchParams.priceRange = getIntent().getStringExtra("categoryCf");
        searchParams.filterValues = getIntent().getStringExtra("dacu_sp");
        if (! TextUtils.isEmpty(searchParams.filterValues)) {
            hasSpecialTag = true;
        }
        getIntent().getStringExtra("categoryName");
        fromType = getIntent().getStringExtra("fromType");
        coreUrl = getIntent().getStringExtra("coreUrl");
        cityCode = SearchViewUtil.getCityId();

        loadSwitchConfig();
        pageName = SearchStatisticsReporter.buildHexinTitle(searchParams);
    }

    /**
     * Starts as a single-column vertical staggered grid; applyDefaultLayout or switchLayout may
     * later change it to two columns. The fragment lookup needs the layout that onCreate sets
     * before init.
     */
    private void initViews() {
        viewHolder = new ResultViews(this);
        filterFragment = (NewSearchFilterFragment) getFragmentManager().findFragmentById(R.id
                .new_search_filter_fragment);
        viewHolder.drawerLayout.setDrawerListener(drawerListener);
        viewHolder.listView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager
                .VERTICAL));
        viewHolder.listView.addItemDecoration(new StaggeredItemDecoration());
        viewHolder.listView.setOnScrollListener(scrollListener);
        viewHolder.headView.setOnHeadClickListener(headListener);
    }

    /**
     * Example: with 8 items, index 5 holding goodsType "1" and at least one recommended item,
     * recommendItems[0] is inserted at index 5 and becomes the sixth card. With 5 items, or "0" at
     * index 5, nothing changes. This runs on every scroll-idle, so the slot check is what decides
     * whether insertion happens again.
     */
    private void addRecommendItem() {
        if (defaultList && productAdapter != null) {
            List<GoodsItem> datas = productAdapter.dataList;
            if (datas != null && !datas.isEmpty() && datas.size() >= 6 && recommendItems != null &&
                    !recommendItems.isEmpty()) {
                GoodsItem itemAtSlot = datas.get(5);
                if (! "0".equals(itemAtSlot.goodsType)) {
                    datas.add(5, recommendItems.get(0));
                    productAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private boolean isSpecialMode() {
        return searchResult != null && "4".equals(searchResult.resultType);
    }


    /**
     * A login result of 1 is treated as success and continues to onLoginSuccess.
     */
    private void requireLogin() {
        gotoLogin(new LoginListener() {
            @Override
            public void onLoginResult(int i) {
                if (i == 1) {
                    onLoginSuccess();
                }
            }
        });
    }

    private void onLoginSuccess() {
    }

    /**
     * Runs for page 0 only. The analysed directory overrides categoryId. A corrected word wins
     * over a rewrite word, which wins over a sub-search; each moves the typed keyword into attrs.
     * Example: typed "ipone" corrected to "iphone" leaves attrs "ipone" and keyword "iphone". A
     * rewrite also sets freeShipping to "1".
     */
    private void applyResultParams() {
        filterItems = searchResult.filters;
        if (! TextUtils.isEmpty(searchResult.analysedDirectory)) {
            searchParams.categoryId = searchResult.analysedDirectory;
        }
        if (! TextUtils.isEmpty(searchResult.correctedWord)) {
            searchParams.attrs = searchParams.keyword;
            searchParams.keyword = searchResult.correctedWord;
        } else if (! TextUtils.isEmpty(searchResult.rewriteWord)) {
            searchParams.attrs = searchParams.keyword;
            searchParams.keyword = searchResult.rewriteWord;
            searchParams.freeShipping = "1";
        } else if (searchResult.isSubSearch) {
            searchParams.attrs = searchParams.keyword;
            searchParams.keyword = searchResult.subKeyWord;
        }
        // These must follow the keyword swap, because initFirstPageState builds the title and
        // reports statistics from the updated searchParams.
        initFirstPageState();
        adjustHeaderPadding();
        showHeader();
        checkLoginGuide();
    }

    /**
     * Called from onDestroy. Nulling the maps means that any later use goes through the null
     * checks in the clear helpers.
     */
    private void releaseData() {
        if (filterItems != null) {
            filterItems.clear();
            filterItems = null;
        }
        if (selectedFilters != null) {
            selectedFilters.clear();
            selectedFilters = null;
        }
        if (tempFilters != null) {
            tempFilters.clear();
            tempFilters = null;
        }
        if (selectedFilterValues != null) {
            selectedFilterValues.clear();
            selectedFilterValues = null;
        }

        if (tempFilterValues != null) {
            tempFilterValues.clear();
            tempFilterValues = null;
        }

        if (productAdapter != null) {
            productAdapter.clearData();
            productAdapter = null;
        }
    }

    /**
     * Fetches only brand goods (task 3145730), and only when the feature switch is on, the default
     * order is shown and no price range is set. A keyword takes precedence over the category as
     * the query. The response is handled by onNetResult, not netListener.
     */
    private void requestSearchData() {

        if (SearchViewUtil.isFeatureEnabled()) {
            if (defaultList) {
                BrandGoodsTask cpcTask = new BrandGoodsTask();
                cpcTask.setId(3145730);
                cpcTask.setLoadingType(0);
                if (!TextUtils.isEmpty(searchParams.keyword)) {
                    cpcTask.setParams(searchParams.keyword, "", cityCode);
                } else {
                    cpcTask.setParams("", searchParams.categoryId, cityCode);
                }
                if (TextUtils.isEmpty(searchParams.priceRange)) {
                    executeNetTask(cpcTask);
                }
            }
        }
    }

    /**
     * Repeats the three requests that init makes when online, after checking that the active
     * network is connected; the refresh click is reported whether or not the network is up.
     */
    private void retryRequest() {
        NetworkInfo networkInfo = NetUtils.getActiveNetwork(this);
        if (networkInfo != null && networkInfo.isConnected()) {
            requestSearchData();
            reloadProducts();
            requestCoreUrl();
        } else {
            ToastUtil.showToast(this, R.string.act_logon_net_error);
        }
        SearchStatisticsReporter.reportHexinClick("793001005", searchParams, "handle_refresh");
    }

    /**
     * Closing the drawer without confirming resyncs the working maps and originalParams with the
     * applied state, so unconfirmed drawer edits are not carried over.
     */
    private void onFilterClosed() {
        SearchFilterUtil.copyFilterMap(selectedFilters, selectedFilterValues);
        SearchFilterUtil.copyFilterMap(tempFilters, tempFilterValues);
        SearchFilterUtil.copySearchParams(searchParams, originalParams);
        filterFragment.updateFilterParams(originalParams, selectedFilterValues, tempFilterValues);
        SearchViewUtil.hideKeyboard(this, viewHolder.headView);
    }

    /**
     * The fragment receives fresh working copies plus the wall and reset flags; clearing
     * resetPending afterward limits the reset to the first opening after each new search.
     */
    private void onFilterOpened() {
        SearchFilterUtil.copyFilterMap(selectedFilters, selectedFilterValues);
        SearchFilterUtil.copyFilterMap(tempFilters, tempFilterValues);
        SearchFilterUtil.copySearchParams(searchParams, originalParams);
        filterFragment.updateFilter(originalParams, selectedFilterValues, tempFilterValues,
                wallSelected, resetPending);
        resetPending = false;
    }

    /**
     * Reached through onDefaultReset. Unlike reloadProducts, it passes firstLoad rather than
     * searchPending to the adapter, keeps the current chips instead of applying result words, and
     * leaves the back-top and feedback buttons untouched.
     */
    private void loadProductList() {
        showLoadingView();
        headerManager.hideContent();
        viewHolder.headView.setAdapterData(searchWords);
        // After the first page, priceRange is rebuilt from the applied filters; before it, the
        // value from the Intent extra is kept.
        if (!firstLoad) {
            searchParams.priceRange = SearchFilterUtil.joinFilterValues(selectedFilters);
            SuningLog.e(TAG, "cf=======++++" + searchParams.priceRange);
        }
        searchParams.filterValues = buildSpecialFlags();
        SuningLog.e(TAG, "cf === " + searchParams.priceRange);
        // The adapter is created once and reused. clearAdapter restarts paging with the updated
        // params instead of attaching a new adapter.
        if (productAdapter == null) {
            productAdapter = new NewSearchResultAdapter(this, netListener, this);
            productAdapter.setSearchParams(searchParams, cityCode, filterOnly, firstLoad);
            productAdapter.setItemListener(productListener);
            viewHolder.listView.setAdapter(productAdapter);
        } else {
            productAdapter.setSearchParams(searchParams, cityCode, filterOnly, firstLoad);
            viewHolder.listView.clearAdapter();
        }
    }

    /**
     * Posted so that the header height is read after layout. The list gets top padding equal to
     * that height, so its first rows are not hidden under the overlaying header; it is rerun when
     * header content may have changed, such as after the banner task.
     */
    private void adjustHeaderPadding() {
        viewHolder.titleFilterLayout.post(new Runnable() {
            @Override
            public void run() {
                SuningLog.e(TAG, "recycle view padding == " + viewHolder.titleFilterLayout.getHeight());
                viewHolder.listView.setPaddingTop(viewHolder.titleFilterLayout.getHeight());
            }
        });
    }

    private void showBackTop() {
        viewHolder.backTopView.setVisibility(View.VISIBLE);
    }

    /**
     * Posted for the same measured-layout reason; it undoes hideHeader by animating back to zero
     * offset, slowing toward the end.
     */
    private void showHeader() {
        viewHolder.titleFilterLayout.post(new Runnable() {
            @Override
            public void run() {
                viewHolder.titleFilterLayout.animate()
                        .translationY(0)
                        .setInterpolator(new DecelerateInterpolator(2));
                viewHolder.titleFilterLayout.requestLayout();
            }
        });
    }

    /**
     * Uses the previous response with the same precedence as applyResultParams (corrected, then
     * rewrite, then sub-search), so the chips show the word that was actually searched before the
     * next request.
     */
    private void applyFilterWords() {
        if (searchResult != null) {
            if (! TextUtils.isEmpty(searchResult.correctedWord)) {
                SearchItemListUtil.resetWithText(searchWords, searchResult.correctedWord);
            } else {
                if (! TextUtils.isEmpty(searchResult.rewriteWord)) {
                    SearchItemListUtil.resetWithText(searchWords, searchResult.rewriteWord);
                } else {
                    if (searchResult.isSubSearch) {
                        SearchItemListUtil.resetWithText(searchWords, searchResult.subKeyWord);
                    }
                }
            }
        }
        viewHolder.headView.setAdapterData(searchWords);
    }

    /**
     * Needs viewHolder, so it can only run after initViews.
     */
    private void loadSwitchConfig() {
        SearchBannerLoader loader = new SearchBannerLoader(this, viewHolder.headView
                .mLayoutNav);
        loader.loadSwitchConfig();
    }

    /**
     * The sort bar stays visible so the user can still change order, and the tip's button opens
     * the filter drawer. The title is rebuilt with the no-result flag set to true.
     */
    private void showNoResult() {
        viewHolder.sortView.setVisibility(View.VISIBLE);
        viewHolder.listView.setVisibility(View.GONE);
        viewHolder.noResultLayout.setVisibility(View.VISIBLE);
        viewHolder.noResultLayout.setNoResultTip(isSpecialMode(), searchParams);
        viewHolder.noResultLayout.setOnNoResultClickListener(new SearchNoResultLayout.OnNoResultClickListener() {
            @Override
            public void onOpenFilterClick() {
                openFilterDrawer();
                SearchStatisticsReporter.reportHexinClick("", searchParams, "handle_changefilt");
            }
        });
        showHeader();
        adjustNoResultMargin();
        pageName = SearchStatisticsReporter.buildResultTitle(searchResult, searchParams, true);
    }

    /**
     * Runs only while the no-result layout is visible. It is posted so that the header height is
     * measured before it becomes the layout's top margin.
     */
    private void adjustNoResultMargin() {
        if (viewHolder.noResultLayout.getVisibility() == View.VISIBLE) {
            viewHolder.titleFilterLayout.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder
                            .noResultLayout.getLayoutParams();
                    params.topMargin = viewHolder.titleFilterLayout.getHeight();
                    viewHolder.noResultLayout.requestLayout();
                }
            });
        }
    }

    /**
     * Acts at most once per activity, and only when the result carries souquInfo and the "sssqkg"
     * switch is "1". loginGuideShown is set before either branch, so a dismissed dialog is not
     * shown again.
     */
    private void checkLoginGuide() {
        if (!loginGuideShown && searchResult != null && searchResult.souquInfo != null) {
            String sssqkg = SearchViewUtil.getSwitchValue("sssqkg");
            if ("1".equals(sssqkg)) {
                loginGuideShown = true;
                if (!isLogin() && searchResult.souquInfo.drawAward) {
                    new LuckyNotLoginDialog(this, new LuckyNotLoginDialog.LoginListener() {
                        @Override
                        public void onGoToLogin() {
                            requireLogin();
                        }
                    }).show();
                } else {
                    onLoginSuccess();
                }
            }
        }
    }

    /**
     * Toggles between one and two columns, keeping the adapter's view mode in step (1 for two
     * columns, 0 for one). Setting spanInitialized stops applyDefaultLayout from overriding the
     * user's choice on later searches.
     */
    private void switchLayout() {
        spanInitialized = true;
        if (productAdapter != null) {
            if (viewHolder.listView.getSpanCount() == 1) {
                viewHolder.listView.setSpanCount(2);
                productAdapter.setViewMode(1);
            } else {
                viewHolder.listView.setSpanCount(1);
                productAdapter.setViewMode(0);
            }
            showHeader();
        }
    }


    /**
     * The navigator reports 1 on successful login, and only then is the history screen started.
     */
    private void openBrowseHistory() {
        ActivityNavigator navigator = new ActivityNavigator(this);
        navigator.openBrowseHistory(new LoginListener() {
            @Override
            public void onLoginResult(int i) {
                if (1 == i) {
                    Intent intent = new Intent(NewSearchResultActivity.this, BrowseHistoryActivity.class);
                    NewSearchResultActivity.this.startActivity(intent);
                }
            }
        });
    }

    /**
     * Soft-page statistics apply while headerManager's content is shown; otherwise the search-page
     * statistics apply.
     */
    @Override
    public StatisticsData getPageStatisticsData() {
        if (oldPage) {
            return buildSoftStatistics();
        } else {
            return buildPageStatistics();
        }
    }

    @Override
    public String getStatisticsTitle() {
        if (oldPage) {
            return getString(R.string.act_search_soft_page_old) + searchParams.keyword;
        } else {
            return pageName == null ? "" : pageName;
        }
    }

    /**
     * Every handled tap also reports a click event with its own code. Any other view id is
     * ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_new_search_show_cart_num://查看购物车
                new ActivityNavigator(this).openShopcart();
                SearchStatisticsReporter.reportHexinClick("793001011", searchParams, "handle_buycar");
                break;
            // Hides both floating buttons before scrolling, since onScrolled only brings them back
            // after position 10.
            case R.id.img_new_search_back_top://返回顶部
                viewHolder.backTopView.setVisibility(View.GONE);
                viewHolder.feedBackView.setVisibility(View.GONE);
                viewHolder.listView.scrollToTop();
                SearchStatisticsReporter.reportHexinClick("793001003", searchParams, "handle_backtop");
                break;
            case R.id.img_new_search_foot_print://足迹
                openBrowseHistory();
                SearchStatisticsReporter.reportHexinClick("793001008", searchParams, "handle_footmark");
                break;
            case R.id.img_new_search_user_feed_back://意见反馈
                PageRouterUtils.getInstance().route(0, 1044, "");
                SearchStatisticsReporter.reportHexinClick("793001009", searchParams, "handle_feedback");
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search_result);
        init();
    }


    /**
     * The banner's handler is cleared before the data is released; releaseData nulls the adapter
     * and the maps.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewHolder.bannerLayout != null) {
            viewHolder.bannerLayout.clearHandler();
        }
        releaseData();
    }

    /**
     * Back first closes an open filter drawer and finishes the page only if the drawer is closed.
     * Repeated key events do nothing, yet they are still consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (viewHolder.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                viewHolder.drawerLayout.closeDrawer(Gravity.RIGHT);
            } else {
                finishPage();
            }
        }
        // Back presses are always consumed. Other keys reach the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Only the brand-goods task is handled here. A failed response or a null list keeps the
     * previous recommendItems.
     */
    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        int taskId = task.getId();
        // brand CPC goods request
        if (taskId == 3145730 && result != null && result.isSuccess()) {
            CpcGoodsList cpcGoodsList = (CpcGoodsList) result.getData();
            if (cpcGoodsList != null) {
                recommendItems = cpcGoodsList.goods;
            }
        }
    }

    /**
     * Switching city elsewhere and returning resets the filters and reloads; on the first resume
     * the code usually matches the one that initHelpers read.
     */
    @Override
    protected void onResume() {
        super.onResume();
        changeCityCode(SearchViewUtil.getCityId());
    }

    /**
     * Returns "" both before any result arrives and when no directory was analysed.
     */
    private String getCategoryCi() {
        if (searchResult == null || TextUtils.isEmpty(searchResult.analysedDirectory)) {
            return "";
        }
        return searchResult.analysedDirectory;
    }


    /**
     * Shared by the tasks started here and by the adapter, which receives it in its constructor;
     * each response is routed by task id, and the loading view is hidden after any of them.
     */
    SuningNetTask.OnResultListener netListener = new SuningNetTask
            .OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            switch (suningNetTask.getId()) {
                case 3145728: // search result
                    // On failure, a first-page error switches to the no-result view, while a
                    // failure on a later page only marks the adapter's error state. Both paths end
                    // the pending search.
                    if (suningNetResult != null && suningNetResult.isSuccess()
                            && suningNetResult.getData() != null) {
                        onSearchResult((SearchResult) suningNetResult.getData());
                    } else if (productAdapter != null) {
                        productAdapter.showError();
                        if (productAdapter.getPage() == 0) {
                            showNoResult();
                        }
                    }
                    searchPending = false;
                    searchFinished = true;
                    break;
                case 3145748: // product states
                    if (suningNetResult.isSuccess() && suningNetResult.getData() != null) {
                        setCollectItems((List<ProductItem>) suningNetResult.getData());
                    }
                    break;
                // A failed banner request hides the banner. The margin and padding are then
                // recomputed, since the header content may have changed.
                case 3145749: // banner
                    if (suningNetResult.isSuccess() && suningNetResult.getData() != null) {
                        onBannerResult((List<ElementInfo>) suningNetResult.getData());
                    } else {
                        viewHolder.bannerLayout.setVisibility(View.GONE);
                    }
                    adjustNoResultMargin();
                    adjustHeaderPadding();
                    listLoaded = true;
                    break;
                default:
                    break;
            }
            hideLoadingView();
        }
    };


    /**
     * Runs only on the first page of a search, and only until the layout has been set once, either
     * here or by switchLayout. Example: bigPicture "1" gives two columns and view mode 1; any
     * other value gives one column and view mode 0.
     */
    private void applyDefaultLayout() {
        if (firstLoad && ! spanInitialized) {
            spanInitialized = true;
            if ("1".equals(searchResult.bigPicture)) {
                productAdapter.setViewModeQuietly(1);
                viewHolder.listView.setSpanCount(2);
                viewHolder.headView.changeListState(true);
            } else {
                productAdapter.setViewModeQuietly(0);
                viewHolder.listView.setSpanCount(1);
                viewHolder.headView.changeListState(false);
            }
        }
    }

    /**
     * "-1" is used as the unset value for the sort, stock and order fields. The category is
     * cleared only for keyword searches, so a category-only search keeps its category.
     */
    private void resetFilters() {
        clearSelectedFilters();
        clearFilterValues();
        hasSpecialTag = false;
        defaultList = true;
        if (searchParams != null) {
            searchParams.sortField = "-1";
            searchParams.stockFlag = "-1";
            searchParams.filterValues = "";
            if (! TextUtils.isEmpty(searchParams.keyword)) {
                searchParams.categoryId = "";
            }
            searchParams.priceRange = "";
            searchParams.sortOrder = "-1";
            searchParams.extra = "";
        }
    }

    /**
     * The emptiness checks only skip work; the null checks matter after releaseData has run.
     */
    private void clearSelectedFilters() {
        if (selectedFilters != null && ! selectedFilters.isEmpty()) {
            selectedFilters.clear();
        }
        if (tempFilters != null && ! tempFilters.isEmpty()) {
            tempFilters.clear();
        }
    }

    private void clearFilterValues() {
        if (selectedFilterValues != null && ! selectedFilterValues.isEmpty()) {
            selectedFilterValues.clear();
        }
        if (tempFilterValues != null && ! tempFilterValues.isEmpty()) {
            tempFilterValues.clear();
        }
    }

    private void openFilterDrawer() {
        viewHolder.drawerLayout.openDrawer(Gravity.RIGHT);
    }

    /**
     * Prefers the keyword the user typed before a correction or rewrite, then falls back to the
     * chips joined together. The result page finishes itself, so the input screen replaces it.
     */
    private void openSearchInput() {
        Intent intent = new Intent(this, SearchActivity.class);
        if (!TextUtils.isEmpty(getOriginalKeyword())) {
            intent.putExtra("keyword", getOriginalKeyword());
        } else {
            intent.putExtra("keyword", SearchItemListUtil.joinTexts(searchWords));
        }
        intent.putExtra("fromType", fromType);
        startActivity(intent);
        finish();
    }

    // Applies the first page's layout, flags and filter maps once per new search.
    private void initFirstPageState() {
        // isDefaultCt defaults the sort field to "2", and isDefaultIv defaults the stock flag to
        // "1". A waterfall result with at most one product disables span reassignment. Filters
        // preselected by the server are collected into the applied maps before the title is built
        // and the search is reported.
        if (firstLoad) {
            applyDefaultLayout();
            if (searchResult.isDefaultCt) {
                searchParams.sortField = "2";
            }
            if (searchResult.isDefaultIv) {
                searchParams.stockFlag = "1";
            }
            if (searchResult.waterfall && searchResult.goodsCount <= 1) {
                viewHolder.listView.setInvalidateSpanAssignments(false);
            } else {
                viewHolder.listView.setInvalidateSpanAssignments(true);
            }
            SearchFilterUtil.collectFilterSelections(tempFilters, selectedFilters, filterItems);
            pageName = SearchStatisticsReporter.buildResultTitle(searchResult, searchParams, false);
            SearchStatisticsReporter.reportSearchResult(searchParams, searchResult);
            firstLoad = false;
        }
    }

    PullLoadMoreRecycleView.PullLoadScrollListener scrollListener = new PullLoadMoreRecycleView.PullLoadScrollListener() {
        @Override
        public void onControlsHidden() {
            hideHeader();
        }

        @Override
        public void onControlsShown() {
            showHeader();
        }

        // Example: position 15 shows back-top and hides feedback; position 25 shows both; position
        // 10 or less hides back-top only, leaving feedback as it was. Any scroll also closes open
        // cart menus.
        @Override
        public void onScrolled(RecyclerView recyclerView, int x, int y, int position, int offset) {

            if (position > 10) {
                showBackTop();
                if (position > 20) {
                    viewHolder.feedBackView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.feedBackView.setVisibility(View.GONE);
                }
            } else {
                hideMask();
            }
            if (productAdapter != null) {
                productAdapter.hideCartMenus();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState, int position) {
            // While scrolling, the page indicator tracks the position. When scrolling stops, it is
            // hidden and a recommended item may be inserted.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                hidePageBar();
                addRecommendItem();
            } else {
                updatePageBar(position);
            }
        }
    };

    /**
     * Opening and closing the drawer keep the working filter copies in step with the applied ones.
     */
    DrawerLayout.DrawerStateListener drawerListener = new DrawerLayout
            .DrawerStateListener() {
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

    @Override
    public void onDefaultReset() {
        loadProductList();
    }

    /**
     * Each switch between the list and headerManager's content restarts page statistics; oldPage
     * selects which statistics variant applies.
     */
    SearchContentController.SearchContentListener headerListener = new SearchContentController
            .SearchContentListener() {
        @Override
        public void onContentHidden() {
            pagerStatisticsOnPause();
            pagerStatisticsOnResume();
            oldPage = false;
        }

        @Override
        public void onContentShown() {
            pagerStatisticsOnPause();
            pagerStatisticsOnResume();
            oldPage = true;
        }
    };

    NewSearchHeadView.HeadClickListener headListener = new NewSearchHeadView.
            HeadClickListener() {
        @Override
        public void onBackClick() {
            finishPage();
            SearchStatisticsReporter.reportHexinClick("793001001", searchParams, "handle_back");
        }

        @Override
        public void onInputClick() {
            openSearchInput();
        }

        @Override
        public void onSwitchClick() {
            switchLayout();
            SearchStatisticsReporter.reportHexinClick("793001004", searchParams, "tool_switch");
        }

        // Deleting every word returns to the search input without a keyword; otherwise the search
        // reruns with the remaining chips.
        @Override
        public void onWordDeleted(boolean resetAll, boolean resetFilter) {
            if (resetAll) {
                Intent intent = new Intent(NewSearchResultActivity.this,
                        SearchActivity.class);
                intent.putExtra("fromType", fromType);
                startActivity(intent);
                finish();
            } else {
                resetToRecommend(resetFilter);
            }
        }
    };


    /**
     * Three paths: a case-insensitive match routes to its URL; no exact match opens a fresh result
     * page; an exact match searches in place. The in-place path resets state and fetches brand
     * goods, but it does not reload the product list itself; that is left to the sort view's
     * default click.
     */
    public void searchByRecommendWord(String word) {
        if (SearchUtils.findItemByKeyIgnoreCase(word) != null) {
            String url = SearchUtils.findItemByKeyIgnoreCase(word).url;
            PageRouterUtils.homeBtnForward(url);
        } else if (SearchUtils.findItemByKey(word) == null) {
            SearchUtils.startSearchResult(NewSearchResultActivity.this, word, "");
        } else {
            SearchItemListUtil.resetWithText(searchWords, word);
            firstLoad = true;
            resetPending = true;
            searchPending = true;
            resetFilters();
            searchParams.keyword = SearchItemListUtil.joinTextsWithoutSub(searchWords);
            viewHolder.headView.setAdapterData(searchWords);
            recordHelper.clearItems();
            SuningLog.e(TAG, "recommend word search =" + searchParams.keyword);
            requestSearchData();
            viewHolder.sortView.onDefaultClick();
            SearchViewUtil.saveHistory(searchParams.keyword, getUserService().getCustNum());
        }
    }

    public void finishPage() {
        this.finish();
    }

    /**
     * The flags are set for any result, but the list is reloaded from page 0 with the applied
     * filters cleared only when resultType is "3".
     */
    public void onReloadRequest() {
        if (searchResult != null) {
            firstLoad = true;
            resetPending = true;
            searchPending = true;
            if ("3".equals(searchResult.resultType)) {
                searchParams.pageIndex = "0";
                clearSelectedFilters();
                reloadProducts();
            }
        }
    }

    /**
     * attrs holds the typed keyword only when the last result replaced it; otherwise "" is
     * returned, even if attrs has a value.
     */
    public String getOriginalKeyword() {
        if (searchResult != null && (!TextUtils.isEmpty(searchResult.correctedWord)
                || !TextUtils.isEmpty(searchResult.rewriteWord) || searchResult.isSubSearch)) {
            if (searchParams != null) {
                return searchParams.attrs;
            }
        }
        return "";
    }

    public void refreshHeadWords() {
        if (searchParams != null && !TextUtils.isEmpty(searchParams.keyword)) {
            viewHolder.headView.setAdapterData(searchWords);
        }
    }

    /**
     * brandId carries the sort choice: "0" default, "8" sales, with "9" and "10" set by the two
     * price sorts. Any explicit sort clears defaultList, which stops brand goods and
     * recommendation insertion.
     */
    @Override
    public void onDefaultSelected() {
        defaultList = false;
        searchParams.brandId = "0";
        reloadProducts();
        SearchStatisticsReporter.reportHexinClick("793002001", searchParams, "sort_mix");
    }


    public String getCityCode() {
        return cityCode;
    }

    @Override
    public void onFilterClick() {
        openFilterDrawer();
        SearchStatisticsReporter.reportHexinClick("793001002", searchParams, "handle_filt");
    }

    /**
     * With keepFilterWords true, the wall flag and the category are always cleared. With false,
     * the category survives while the chips still contain sub text. The keyword is rebuilt from
     * the chips without their sub parts.
     */
    public void resetToRecommend(boolean keepFilterWords) {
        String word = SearchItemListUtil.joinTextsWithoutSub(searchWords);
        firstLoad = true;
        searchPending = true;
        resetPending = true;
        if (keepFilterWords) {
            wallSelected = false;
            resetFilterFlags(true);
        } else {
            resetFilterFlags(false);
        }
        searchParams.keyword = word;
        viewHolder.headView.setAdapterData(searchWords);
        recordHelper.clearItems();
        SuningLog.e(TAG, "recommend word search =" + searchParams.keyword);
        requestSearchData();
        searchParams.brandId = "0";
        viewHolder.sortView.resetDefault();
    }

    /**
     * Applied when the city changes: it drops all filter selections and sort fields, then reloads
     * the list and the brand goods with the new city.
     */
    public void updateFilterParams(String cityCode) {
        defaultList = true;
        this.cityCode = cityCode;
        SearchFilterUtil.clearFilterMaps(selectedFilters, tempFilters);
        SearchFilterUtil.clearFilterMaps(selectedFilterValues, tempFilterValues);
        if (searchParams != null) {
            searchParams.sortField = "-1";
            searchParams.stockFlag = "-1";
            searchParams.sortOrder = "-1";

            if (! TextUtils.isEmpty(searchParams.keyword)) {
                searchParams.categoryId = "";
            }
            searchParams.priceRange = "";
            searchParams.filterValues = "";
        }
        reloadProducts();
        requestSearchData();
    }

    /**
     * Ignored until the adapter exists. searchResult must be assigned before applyResultParams,
     * which reads it, and the row count is set from goodsCount before any data is appended. Goods
     * on any page trigger a product-state request for those items.
     */
    private void onSearchResult(SearchResult result) {
        if (productAdapter != null && result != null) {
            viewHolder.sortView.showSoftTabSelect(searchParams);
            viewHolder.sortView.setVisibility(View.VISIBLE);
            viewHolder.listView.setVisibility(View.VISIBLE);
            viewHolder.noResultLayout.setVisibility(View.GONE);
            viewHolder.netErrorView.setVisibility(View.GONE);
            searchResult = result;
            productAdapter.setSearchResult(result);
            productAdapter.computeRowCount(searchResult.goodsCount);
            int page = productAdapter.getPage();
            if (page == 0) {
                applyResultParams();
            }
            List<GoodsItem> datas = result.goods;
            if (datas != null && ! datas.isEmpty()) {
                productAdapter.appendData(datas);
                loadCollectTags(datas);
            } else {
                productAdapter.showError();
                // An empty first page still keeps the response's filters, so the no-result screen
                // can open a drawer with them.
                if (page == 0) {
                    filterItems = searchResult.filters;
                    showNoResult();
                }
            }
        }
    }


    @Override
    public void onSalesSelected() {
        defaultList = false;
        searchParams.brandId = "8";
        reloadProducts();
        SearchStatisticsReporter.reportHexinClick("793002002", searchParams, "sort_sales");
    }

    @Override
    public void onPriceDescending() {
        defaultList = false;
        searchParams.brandId = "9";
        reloadProducts();
        SearchStatisticsReporter.reportHexinClick("793002003", searchParams, "sort_priceup");
    }

    @Override
    public void onPriceAscending() {
        defaultList = false;
        searchParams.brandId = "10";
        reloadProducts();
        SearchStatisticsReporter.reportHexinClick("793002004", searchParams, "sort_pricedown");
    }

    @Override
    public void onSnSoftSelected(String url, String openSrc) {
        headerManager.showContent(url, openSrc);
        SearchStatisticsReporter.reportHexinClick("", searchParams, "handle_ruanwen");
    }

    /**
     * Like resetFilters, but it leaves sortOrder alone and decides about the category from
     * keepTitle and whether the chips contain sub text.
     */
    private void resetFilterFlags(boolean keepTitle) {
        clearSelectedFilters();
        clearFilterValues();
        hasSpecialTag = false;
        defaultList = true;
        if (searchParams != null) {
            searchParams.sortField = "-1";
            searchParams.stockFlag = "-1";
            searchParams.filterValues = "";
            if (keepTitle || !SearchItemListUtil.hasSubText(searchWords)) {
                searchParams.categoryId = "";
            }
            searchParams.priceRange = "";
            searchParams.extra = "";
        }
    }

    /**
     * Rounds up to pages of ten items. Example: position 25 gives 2 + 1 = 3, position 30 gives 3,
     * and position 0 gives 0.
     */
    private void updatePageBar(int position) {
        int pageCount = position % 10 == 0 ? position / 10 : (position / 10) + 1;
        viewHolder.pageNumView.updatePage(pageCount, searchResult, productAdapter);
        viewHolder.pageNumView.setVisibility(View.VISIBLE);
    }

    /**
     * Main reload path: the chips are refreshed from the last result, the filter strings are
     * rebuilt, and the adapter restarts paging with searchPending as its last argument. The
     * floating buttons are hidden, since the list starts again from the top.
     */
    private void reloadProducts() {
        showLoadingView();
        headerManager.hideContent();
        applyFilterWords();
        if (!firstLoad) {
            searchParams.priceRange = SearchFilterUtil.joinFilterValues(selectedFilters);
            SuningLog.e(TAG, "cf=======++++" + searchParams.priceRange);
        }
        searchParams.filterValues = buildSpecialFlags();
        SuningLog.e(TAG, "cf === " + searchParams.priceRange);
        if (productAdapter == null) {
            productAdapter = new NewSearchResultAdapter(this, netListener, this);
            productAdapter.setSearchParams(searchParams, cityCode, filterOnly, searchPending);
            productAdapter.setItemListener(productListener);
            viewHolder.listView.setAdapter(productAdapter);
        } else {
            productAdapter.setSearchParams(searchParams, cityCode, filterOnly, searchPending);
            viewHolder.listView.clearAdapter();
        }
        viewHolder.backTopView.setVisibility(View.GONE);
        viewHolder.feedBackView.setVisibility(View.GONE);
    }

    /**
     * Copies in the reverse direction to the drawer callbacks, making the drawer's choices the
     * applied state. A sub chip that no longer matches the category is removed. Closing the drawer
     * afterward triggers onFilterClosed, which resyncs the working copies with the newly applied
     * state.
     */
    public void onFilterConfirm() {
        SearchFilterUtil.copyFilterMap(selectedFilterValues, selectedFilters);
        SearchFilterUtil.copyFilterMap(tempFilterValues, tempFilters);
        SearchFilterUtil.copySearchParams(originalParams, searchParams);
        if (SearchItemListUtil.hasSubTextWithoutCategory(searchWords, searchParams)) {
            wallSelected = false;
            SearchItemListUtil.removeSubSuggestion(searchWords, searchParams);
            viewHolder.headView.setAdapterData(searchWords);
        }
        defaultList = false;
        reloadProducts();
        viewHolder.drawerLayout.closeDrawer(Gravity.RIGHT);
    }

    /**
     * Keys are concatenated without a separator; for example, productCode "A12" with bizCode "B"
     * is stored under "A12B". The adapter receives the whole accumulated map each time.
     */
    private void setCollectItems(List<ProductItem> goods) {
        if (goods != null && ! goods.isEmpty()) {
            for (ProductItem item : goods) {
                filterCache.put(item.productCode + item.bizCode, item);
            }
            if (productAdapter != null) {
                productAdapter.setProductStates(filterCache);
            }
        }
    }

    private void onBannerResult(List<ElementInfo> banners) {
        if (banners != null && ! banners.isEmpty()) {
            viewHolder.bannerLayout.setVisibility(View.VISIBLE);
            viewHolder.bannerLayout.setBannerData(this, banners);
        } else {
            viewHolder.bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * No request is made when none of the items yields a key. The task id 3145748 routes the
     * response to setCollectItems.
     */
    private void loadCollectTags(List<GoodsItem> items) {
        String keys = PriceSpanUtil.buildPromoKeys(items);
        if (!TextUtils.isEmpty(keys)) {
            SearchPriceTask task = new SearchPriceTask();
            task.setLoadingType(0);
            task.setId(3145748);
            task.setParams(keys, cityCode, getUserService().getCustNum());
            task.setOnResultListener(netListener);
            task.execute();
        }
    }

    /**
     * Ignores empty codes and the current code, so only a real city change triggers a reset and
     * reload.
     */
    private void changeCityCode(String newCode) {
        if (!TextUtils.isEmpty(newCode) && !newCode.equals(cityCode)) {
            updateFilterParams(newCode);
        }
    }


    NewSearchResultAdapter.SearchItemListener productListener = new NewSearchResultAdapter
            .SearchItemListener() {
        @Override
        public void onPromotionClick(GoodsItem item, int position, ImageView view) {
            buyHelper.addToCart(item, view, viewHolder);
            String value = "pro_" + (position + 1) + "_buy_" + item.partNumber +
                    "_" + item.salesCode + SearchStatisticsReporter.exposureSuffix(item);
            SearchStatisticsReporter.reportHexinClick("793004001", searchParams, value);
        }

        @Override
        public void onBrandWordClick(DirectoryItem item, int index) {
            wallSelected = true;
            if (item != null) {
                // The event code is offset by the wall index; for example, index 2 reports
                // 793008003. The tapped directory then replaces the chip, becomes the category,
                // and triggers a fresh first-page search.
                String parameter = new StringBuffer(String.format("%s_%s_%s", "listwall", item.dirId, item.dirName)).toString();
                SearchStatisticsReporter.reportHexinClick((793008001 + index) + "", searchParams, parameter);
                firstLoad = true;
                resetPending = true;
                searchPending = true;
                resetFilters();
                SearchItemListUtil.replaceDirectoryItem(searchWords, item);
                viewHolder.headView.setAdapterData(searchWords);
                defaultList = false;
                if (searchParams != null) {
                    searchParams.categoryId = item.dirId;
                }
                reloadProducts();
            }
        }

        @Override
        public void onAddToCart(GoodsItem item, int position) {
            collectHelper.addFromItem(item);
            String value = "pro_" + position + "_collect_" + item.partNumber + "_" +
                    item.salesCode + SearchStatisticsReporter.exposureSuffix(item);
            SearchStatisticsReporter.reportHexinClick("793004001", searchParams, value);
        }

        @Override
        public void onRelatedWordClick(String word, int index) {
            SearchStatisticsReporter.reportHexinClick("", searchParams,
                    "changeword" + "_" + word + "-" + index);
            searchByRecommendWord(word);
        }

        @Override
        public void onCartIconClick(GoodsItem item, int position, View anchor) {
            buyHelper.addToCart(item, anchor, viewHolder);
            String value = "pro_" + (position + 1) + "_buy_" + item.partNumber +
                    "_" + item.salesCode + SearchStatisticsReporter.exposureSuffix(item);
            SearchStatisticsReporter.reportHexinClick("", searchParams, value);
        }

        @Override
        public void onTipClick() {
            onReloadRequest();
        }
    };
}
