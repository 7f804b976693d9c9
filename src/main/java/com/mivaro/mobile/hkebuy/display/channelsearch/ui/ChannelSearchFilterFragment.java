/*
 * Builds and drives the filter panel of the channel search result screen: sort toggles, city,
 * category, brand, price and attribute filters. The host activity must be a
 * ChannelSearchResultActivity, and onCreateView must run before any other method, because
 * everything else goes through viewHolder. The activity passes in the search parameters and two
 * attribute maps through applySearchParams or updateSearchParams. The fragment keeps those same
 * map objects and clears and fills them in place, so the caller sees every change. Choosing a
 * category fetches a new filter set through SearchFilterTask and rebinds the views. Confirm and
 * city selection hand control back to the activity through applyFilters and setCityAndReload.
 */
package com.mivaro.mobile.hkebuy.display.channelsearch.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.BaseFragment;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.mobile.hkebuy.display.channelsearch.custom.ChannelSearchAdressView;
import com.mivaro.mobile.hkebuy.display.channelsearch.custom.ChannelSearchAllBrandLayout;
import com.mivaro.mobile.hkebuy.display.channelsearch.custom.ChannelSearchBrandView;
import com.mivaro.mobile.hkebuy.display.channelsearch.custom.ChannelSearchCategoryView;
import com.mivaro.mobile.hkebuy.display.channelsearch.custom.ChannelSearchCityView;
import com.mivaro.mobile.hkebuy.display.channelsearch.custom.ChannelSearchFilterItemView;
import com.mivaro.mobile.hkebuy.display.channelsearch.custom.ChannelSearchFilterView;
import com.mivaro.mobile.hkebuy.display.channelsearch.custom.ChannelSearchPriceLayout;
import com.mivaro.mobile.hkebuy.display.search.custom.SearchScrollView;
import com.mivaro.mobile.hkebuy.display.search.model.PriceRange;
import com.mivaro.mobile.hkebuy.search.model.CategoryItem;
import com.mivaro.mobile.hkebuy.search.model.BrandFilter;
import com.mivaro.mobile.hkebuy.search.model.ChannelSearchParam;
import com.mivaro.mobile.hkebuy.search.model.SearchFilter;
import com.mivaro.mobile.hkebuy.search.model.SearchFilterResult;
import com.mivaro.mobile.hkebuy.search.model.SearchResult;
import com.mivaro.mobile.hkebuy.channelsearch.net.SearchFilterTask;
import com.mivaro.mobile.hkebuy.channelsearch.tracker.SearchFilterUtil;
import com.mivaro.mobile.hkebuy.channelsearch.tracker.SearchStatistics;
import com.mivaro.service.ebuy.service.location.model.City;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChannelSearchFilterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Brand-name filter from the latest result; updateBrandView hides the brand row when this is
     * null or has no values.
     */
    private SearchFilter brandInfo;
    /**
     * Attribute filters from the latest result, passed to filterView to build one item view per
     * filter.
     */
    private List<SearchFilter> brandList;
    private ViewHolder viewHolder;
    private List<CategoryItem> categoryList;
    private ChannelSearchParam searchParams;
    /**
     * Map of the caller's selected values by attribute key; collectPriceInput writes the typed
     * price range here under "price".
     */
    private Map<String, List<String>> selectedAttrs;
    private Map<String, List<String>> allAttrs;
    /**
     * Brand filter handed to the all-brand page, as distinct from brandInfo, which feeds the
     * inline brand row.
     */
    private BrandFilter filterInfo;
    private List<PriceRange> priceList;
    // set when the params carry no city code; the category list then stays hidden and is not reset
    private boolean isCategoryInit = false;

    /**
     * Order matters here: the maps are cleared first, then collectPriceInput puts "price" back, so
     * a typed price survives the category switch while the other attributes of the old category do
     * not. The request then runs with the new categoryId already in searchParams.
     */
    ChannelSearchCategoryView.CategoryChangeListener categoryListener = new ChannelSearchCategoryView.CategoryChangeListener() {
        @Override
        public void onCategorySelected(String categoryId, String categoryName) {
            if (searchParams != null) {
                searchParams.categoryId = categoryId;
            }
            SearchFilterUtil.clearFilterMap(selectedAttrs);
            SearchFilterUtil.clearFilterMap(allAttrs);
            collectPriceInput();
            SearchStatistics.trackFilterClick(searchParams, "catalog_" + categoryName);
            requestFilterData();
        }
    };


    /**
     * The selector shows only when there is more than one category: a list of exactly one hides
     * it, since there is nothing to choose. With more than one, searchParams must be non-null,
     * because its categoryId marks the current choice.
     */
    private void updateCategoryView() {
        if (categoryList != null && categoryList.size() > 1) {
            viewHolder.categoryView.setCategoryData(categoryList, searchParams.categoryId);
            viewHolder.categoryView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.categoryView.setVisibility(View.GONE);
        }
    }


    private void showLocation() {
        viewHolder.addressView.showLocationAddress(searchParams);
    }

    private void showPriceInput() {
        viewHolder.priceLayout.showInputPrice(searchParams, selectedAttrs, priceList);
    }

    /**
     * Delegates to refreshAll, which in turn calls refreshFilterViews; the three names lead to the
     * same redraw.
     */
    private void refreshFilters() {
        refreshAll();
    }

    /**
     * Loading type 0 is passed to the task unchanged. The result is applied only when the call
     * succeeds with non-null data, so a failed request leaves the current filter views as they
     * were. The data is cast to SearchFilterResult.
     */
    private void requestFilterData() {
        SuningNetTask<JSONObject> t = new SearchFilterTask(searchParams);
        t.setLoadingType(0);
        t.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                if (result.isSuccess() && result.getData() != null) {
                    applyFilterResult((SearchFilterResult) result.getData());
                }
            }
        });
        t.execute();
    }

    /**
     * Wires every sub-view to this fragment. Opening one panel closes the others through
     * closeOpenViews, so at most one of category, brand and more-filters stays open at a time.
     */
    private void bindListeners() {
        viewHolder.clearText.setOnClickListener(this);
        viewHolder.confirmText.setOnClickListener(this);
        viewHolder.storageText.setOnClickListener(this);
        viewHolder.suningServiceText.setOnClickListener(this);
        viewHolder.categoryView.setOnCategroyOpenListener(new ChannelSearchCategoryView.CategoryOpenListener() {
            @Override
            public void onCategoryClosed() {
                SearchStatistics.trackFilterClick(searchParams, "catalog_down");
            }

            @Override
            public void onCategoryOpened() {
                // Passes false for the category flag so the panel that just opened is not closed
                // again.
                closeOpenViews(false, true, true);

                SearchStatistics.trackFilterClick(searchParams, "catalog_up");
            }
        });

        viewHolder.addressView.setOnClickAddressListener(new ChannelSearchAdressView.AddressListener() {
            @Override
            public void onAddressClicked() {
                // The city picker is shown over the filter and redrawn each time; it is hidden
                // again on selection or back.
                viewHolder.cityView.setVisibility(View.VISIBLE);
                viewHolder.cityView.refreshCityUI();
            }
        });
        viewHolder.cityView.setOnCityClickListener(new ChannelSearchCityView.CityClickListener() {
            @Override
            public void onCitySelected(City city) {
                viewHolder.cityView.setVisibility(View.GONE);
                if (city != null) {
                    viewHolder.addressView.showAddressName(city.getName());
                    // Assumes the host activity type. getActivity() is null once the fragment is
                    // detached, so the reload is skipped then.
                    ChannelSearchResultActivity activity = (ChannelSearchResultActivity) getActivity();
                    if (activity != null) {
                        String pdCode = city.getPdCode();
                        String oldPdCode = activity.getCityCode();
                        // Filters reset only for a non-empty code that differs from the current
                        // one. The reset runs before setCityAndReload, so the old city's attributes
                        // are not carried into the new search. Re-picking the same city keeps the
                        // filters but is still tracked.
                        if (!TextUtils.isEmpty(pdCode) && !pdCode.equals(oldPdCode)) {
                            resetFilter();
                            activity.setCityAndReload(pdCode);
                        }
                        SearchStatistics.trackFilterClick(searchParams, "city_" + city.getName());
                    }
                }
            }

            @Override
            public void onBackClick() {
                viewHolder.cityView.setVisibility(View.GONE);
            }
        });
        viewHolder.brandView.setOnClickAllBrandListener(new ChannelSearchBrandView.BrandViewListener() {
            @Override
            public void onBrandDataChanged() {
                viewHolder.allBrandLayout.setVisibility(View.VISIBLE);
                // The all-brand page gets the same map objects, so picks made there land straight
                // in selectedAttrs and allAttrs. On confirm, brandView is only told to redraw from
                // them.
                viewHolder.allBrandLayout.showAllBrand(filterInfo, selectedAttrs, allAttrs);
                SearchStatistics.trackFilterClick(searchParams, "brandPage_allbrand");
            }

            @Override
            public void onBrandOpened(SearchFilter f) {
                closeOpenViews(true, false, true);
                scrollToBrand();
                if (f != null) {
                    SearchStatistics.trackFilterClick(searchParams, "attr_up_" + f.fieldDescription);
                }
            }
        });

        viewHolder.allBrandLayout.setOnClickAllBrandListener(new ChannelSearchAllBrandLayout.AllBrandListener() {
            @Override
            public void onBackClicked() {
                viewHolder.allBrandLayout.setVisibility(View.GONE);
                SearchStatistics.trackFilterClick(searchParams, "brandPage_back");
            }

            @Override
            public void onConfirmClicked() {
                viewHolder.allBrandLayout.setVisibility(View.GONE);
                viewHolder.brandView.notifyFilterBrandDataChanged();
                SearchStatistics.trackFilterClick(searchParams, "brandPage_ok");
            }

            @Override
            public void onBrandSelected(String brandName) {
                SearchStatistics.trackFilterClick(searchParams, "brandPage_" + brandName);
            }
        });
        viewHolder.filterView.setOnChannelFilterOpenListener(new ChannelSearchFilterView.FilterOpenListener() {
            @Override
            public void onFilterClosed(ChannelSearchFilterView v, SearchFilter f) {
                // Closing an attribute filter also closes the category and brand panels.
                closeOpenViews(true, true, false);
                if (f != null) {
                    SearchStatistics.trackFilterClick(searchParams, "attr_up_" + f.fieldDescription);
                }
            }

            @Override
            public void onFilterOpened(ChannelSearchFilterView v, SearchFilter f) {
                if (f != null) {
                    SearchStatistics.trackFilterClick(searchParams, "attr_down_" + f.fieldDescription);
                }
            }


        });


    }

    /**
     * Posting to the scroll view defers the scroll until after layout, so topLayout's measured
     * height is valid. The target is that height plus 5dp, converted to pixels for the current
     * screen.
     */
    private void scrollToBrand() {
        viewHolder.scrollView.post(new Runnable() {
            @Override
            public void run() {
                int height = viewHolder.topLayout.getMeasuredHeight() + DimenUtils.dip2px(getActivity(), 5.0F);
                viewHolder.scrollView.smoothScrollTo(0, height);
            }
        });

    }

    /**
     * Only notifies the item views that already exist, with no rebuild; if there are none, nothing
     * is redrawn.
     */
    private void refreshFilterViews() {
        showPriceInput();
        if (!isCategoryInit) {
            updateCategoryView();
        }
        updateBrandView();

        List<ChannelSearchFilterItemView> views = viewHolder.filterView.getFilterViews();
        if (views != null && !views.isEmpty()) {
            for (ChannelSearchFilterItemView iv : views) {
                iv.notifyDataChanged();
            }
        }
    }

    /**
     * Like refreshFilterViews, but builds the attribute item views from brandList when none exist
     * yet.
     */
    private void showFilterViews() {
        showPriceInput();
        if (!isCategoryInit) {
            updateCategoryView();
        }
        updateBrandView();

        List<ChannelSearchFilterItemView> views = viewHolder.filterView.getFilterViews();
        if (views != null && !views.isEmpty()) {
            for (ChannelSearchFilterItemView iv : views) {
                iv.notifyDataChanged();
            }
        } else {
            viewHolder.filterView.setData(brandList, selectedAttrs, allAttrs, searchParams);
        }
    }

    /**
     * Always rebuilds the attribute views with setData. It is used after a network result, because
     * the new category's filter set can differ from the old one.
     */
    private void bindFilterData() {
        showPriceInput();
        if (!isCategoryInit) {
            updateCategoryView();
        }
        updateBrandView();

        viewHolder.filterView.setData(brandList, selectedAttrs, allAttrs, searchParams);
    }

    /**
     * Only the exact string "-1" counts as off; any other value, null included, shows the toggle
     * as selected.
     */
    private void updateSortState() {
        if (searchParams != null) {
            if ("-1".equals(searchParams.stockFlag)) {
                viewHolder.storageText.setSelected(false);
            } else {
                viewHolder.storageText.setSelected(true);
            }
            if ("-1".equals(searchParams.snServiceFlag)) {
                viewHolder.suningServiceText.setSelected(false);
            } else {
                viewHolder.suningServiceText.setSelected(true);
            }
        }
    }

    /**
     * The typed price is stored into selectedAttrs before the activity applies the filters, so it
     * is part of the search.
     */
    private void confirmFilter() {
        collectPriceInput();
        final ChannelSearchResultActivity activity = (ChannelSearchResultActivity) getActivity();
        if (activity != null) {
            activity.applyFilters();
        }
    }

    /**
     * Stock on is "1" and off is "-1". A null flag is treated as on, so the first tap sets it to
     * "-1".
     */
    private void toggleStockSort() {
        if (searchParams != null) {
            if ("-1".equals(searchParams.stockFlag)) {
                searchParams.stockFlag = "1";
                viewHolder.storageText.setSelected(true);
            } else {
                searchParams.stockFlag = "-1";
                viewHolder.storageText.setSelected(false);
            }
        }
    }

    /**
     * Service filter on is "2" and off is "-1"; a null flag is handled as in toggleStockSort.
     */
    private void toggleSnSort() {
        if (searchParams != null) {
            if ("-1".equals(searchParams.snServiceFlag)) {
                searchParams.snServiceFlag = "2";
                viewHolder.suningServiceText.setSelected(true);
            } else {
                searchParams.snServiceFlag = "-1";
                viewHolder.suningServiceText.setSelected(false);
            }
        }
    }

    private void refreshAll() {
        refreshFilterViews();
    }

    private void updateBrandView() {
        if (brandInfo == null || brandInfo.values == null || brandInfo.values.isEmpty()) {
            viewHolder.brandView.setVisibility(View.GONE);
        } else {
            viewHolder.brandView.setVisibility(View.VISIBLE);
            viewHolder.brandView.setBrandData(brandInfo, searchParams, selectedAttrs, allAttrs);
        }
    }

    /**
     * Each action is tracked after it runs, so the tracker receives searchParams in their updated
     * state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_channel_search_btn_clear:
                resetFilter();
                SearchStatistics.trackFilterClick(searchParams, "handle_reselect");
                break;

            case R.id.tv_channel_search_btn_confirm:
                confirmFilter();
                SearchStatistics.trackFilterClick(searchParams, "handle_ok");
                break;

            case R.id.tv_channel_search_has_storage:
                toggleStockSort();
                SearchStatistics.trackFilterClick(searchParams, "sort_stock");
                break;

            case R.id.tv_channel_suning_service:
                toggleSnSort();
                SearchStatistics.trackFilterClick(searchParams, "sort_onlysn");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * viewHolder exists only from here on; every other method dereferences it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containar, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_channel_search_filter, containar, false);

        viewHolder = new ViewHolder();
        viewHolder.bindViews(view);
        bindListeners();

        return view;
    }

    /**
     * The maps are cleared in place, which empties the caller's maps too. categoryId is kept when
     * isCategoryInit is set, because the category list is then hidden and cannot be chosen again.
     * The price is cleared before the redraw so the price views come up empty, and updateSortState
     * runs last to show both flags as "-1".
     */
    public void resetFilter() {
        if (selectedAttrs != null) {
            selectedAttrs.clear();
        }
        if (allAttrs != null) {
            allAttrs.clear();
        }
        if (searchParams != null) {
            searchParams.snServiceFlag = "-1";
            searchParams.stockFlag = "-1";
            if (!isCategoryInit) {
                searchParams.categoryId = "";
            }
            searchParams.brandId = "";
        }
        clearPriceInput();
        refreshFilters();
        updateSortState();
    }

    public void clearPriceInput() {
        viewHolder.priceLayout.clearInputPrice();
    }

    /**
     * Replaces any earlier "price" entry on each call. Nothing is stored while selectedAttrs is
     * null.
     */
    public void collectPriceInput() {
        List<String> result = viewHolder.priceLayout.dealInputPrice();
        if (selectedAttrs != null) {
            selectedAttrs.put("price", result);
        }
    }

    /**
     * Refreshes the parts that depend only on searchParams: the sort toggles, the location line,
     * the price inputs and, when isCategoryInit is set, the hidden category list.
     */
    public void onFilterChanged() {
        updateSortState();
        showLocation();
        if (isCategoryInit) {
            viewHolder.categoryView.setVisibility(View.GONE);
        }
        showPriceInput();
    }

    /**
     * A null result changes nothing. Otherwise all four filter sources are replaced together
     * before the views are rebuilt.
     */
    private void applyFilterResult(SearchFilterResult result) {
        if (result != null) {
            categoryList = result.categories;
            brandList = result.filters;
            brandInfo = result.brandNameFilter;
            filterInfo = result.brandFilter;
            bindFilterData();
        }
    }


    /**
     * A null params keeps the previous searchParams, but the two maps are always replaced, even by
     * null.
     */
    public void updateSearchParams(ChannelSearchParam params, Map<String, List<String>> selectedAttrs, Map<String, List<String>> allAttrs) {
        if (params != null) {
            searchParams = params;
        }
        this.selectedAttrs = selectedAttrs;
        this.allAttrs = allAttrs;

        updateSortState();
        refreshAll();
    }

    /**
     * A null resultInfo keeps the previous filter data. isCategoryInit is only ever set to true,
     * here, when the params carry no city code, and nothing in the fragment sets it back to false.
     */
    public void applySearchParams(ChannelSearchParam params, Map<String, List<String>> selectedAttrs, Map<String, List<String>> allAttrs, SearchResult resultInfo) {
        if (resultInfo != null) {
            this.brandList = resultInfo.filters;
            this.categoryList = resultInfo.categories;
            this.brandInfo = resultInfo.brandNameFilter;
            this.filterInfo = resultInfo.brandFilter;

        }

        if (params != null) {
            searchParams = params;
            if (TextUtils.isEmpty(searchParams.cityCode)) {
                isCategoryInit = true;
            }
        }
        this.selectedAttrs = selectedAttrs;
        this.allAttrs = allAttrs;
        onFilterChanged();

        // Runs after onFilterChanged so the item views are built or refreshed against the new
        // params and maps.
        showFilterViews();
    }


    // closes the category, brand and more-filter layouts as flagged
    private void closeOpenViews(boolean categoryView, boolean closeBrandView, boolean moreFilterView) {

        if (categoryView) {
            viewHolder.categoryView.closeCategoryLayout();
        }

        if (closeBrandView) {
            viewHolder.brandView.closeBrandView();
        }

        if (moreFilterView) {
            viewHolder.filterView.closeAllFilterView();
        }
    }


    /**
     * Holds the panel's sub-views, looked up once from the inflated layout in onCreateView.
     */
    public class ViewHolder {
        TextView clearText;
        TextView confirmText;
        TextView storageText;
        TextView suningServiceText;
        SearchScrollView scrollView;
        LinearLayout topLayout;
        ChannelSearchFilterView filterView;
        ChannelSearchAdressView addressView;
        ChannelSearchCategoryView categoryView;
        ChannelSearchBrandView brandView;
        ChannelSearchCityView cityView;
        ChannelSearchAllBrandLayout allBrandLayout;
        ChannelSearchPriceLayout priceLayout;

        void bindViews(View parent) {
            scrollView = (SearchScrollView) parent.findViewById(R.id.scrollview_channel_search_filter);
            addressView = (ChannelSearchAdressView) parent.findViewById(R.id.channel_search_adress_view);

            categoryView = (ChannelSearchCategoryView) parent.findViewById(R.id.channel_search_category_layout);
            clearText = (TextView) parent.findViewById(R.id.tv_channel_search_btn_clear);
            confirmText = (TextView) parent.findViewById(R.id.tv_channel_search_btn_confirm);
            storageText = (TextView) parent.findViewById(R.id.tv_channel_search_has_storage);
            suningServiceText = (TextView) parent.findViewById(R.id.tv_channel_suning_service);

            filterView = (ChannelSearchFilterView) parent.findViewById(R.id.channel_search_filter_expand_view);
            priceLayout = (ChannelSearchPriceLayout) parent.findViewById(R.id.channel_search_price_layout);
            brandView = (ChannelSearchBrandView) parent.findViewById(R.id.channel_search_filter_brand_view);
            cityView = (ChannelSearchCityView) parent.findViewById(R.id.channel_search_filter_city_view);
            allBrandLayout = (ChannelSearchAllBrandLayout) parent.findViewById(R.id.channel_search_filter_all_brand_layout);

            topLayout = (LinearLayout) parent.findViewById(R.id.layout_channel_filter_top);

            // Registers the category listener once the view exists, so category choices reach
            // categoryListener.
            categoryView.setOnCategoryChangeListener(categoryListener);
        }
    }

}
