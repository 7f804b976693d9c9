/*
 * Drives a filter panel for search results. The caller passes in shared search parameters and
 * selection maps through setFilterData or updateFilterData. The fragment then gets condition data
 * (categories, filters, brands, hot prices) from the network or from its cached copy and pushes it
 * into the price, category, brand and expandable filter views. Taps flip flags on the shared
 * SearchParams, edit the shared maps, or reload data for a chosen category; confirm copies any
 * pending data into the cache and asks SearchResultActivity to apply the changes. A load with data
 * type 1 is held in pendingResult, and any other load becomes cachedResult, which resets and
 * updates redraw from.
 */
package com.mivaro.mobile.hkebuy.display.search.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.BaseFragment;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.search.custom.AllCategoryLayout;
import com.mivaro.mobile.hkebuy.display.search.custom.ExpandFilterItemView;
import com.mivaro.mobile.hkebuy.display.search.custom.ExpandFilterView;
import com.mivaro.mobile.hkebuy.display.search.custom.FilterBrandView;
import com.mivaro.mobile.hkebuy.display.search.custom.LetterBrandLayout;
import com.mivaro.mobile.hkebuy.display.search.custom.SearchAdressView;
import com.mivaro.mobile.hkebuy.display.search.custom.SearchPriceLayout;
import com.mivaro.mobile.hkebuy.display.search.custom.SearchScrollView;
import com.mivaro.mobile.hkebuy.display.search.model.CategoryItem;
import com.mivaro.mobile.hkebuy.display.search.model.PriceRange;
import com.mivaro.mobile.hkebuy.display.search.model.SearchConditions;
import com.mivaro.mobile.hkebuy.display.search.model.SearchEvent;
import com.mivaro.mobile.hkebuy.display.search.model.SearchFilter;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.util.SearchFilterUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchStatUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.search.history2.SearchListTask;
import com.mivaro.mobile.utils.DimenUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 筛选fragment
 */
public class SearchFilterFragment extends BaseFragment implements View.OnClickListener {

    /** 布局 **/
    private FilterViews views;
    /** 已选品牌 **/
    private Map<String, List<String>> selectedBrands;
    /** 品牌筛选列表数据 **/
    private SearchFilter brandData;
    /** 筛选项数据 **/
    private List<SearchFilter> filterList;
    /** 分类数据 **/
    private List<CategoryItem> categoryList;
    /** 搜索参数 **/
    private SearchParams searchParams;
    /** 其他筛选项参数 **/
    private Map<String, List<String>> filterParams;
    /** 价格列表 **/
    private List<PriceRange> priceList;
    /** 是否没有关键字 **/
    private boolean hasNoKeyword = false;
    /** 是否隐藏分类 **/
    private boolean hideCategory = false;
    /** 当前展示的筛选数据 */
    private SearchConditions cachedResult;
    /** 待应用的筛选数据 */
    private SearchConditions pendingResult;

    /**
     * Holds the view references found in the inflated layout; every field stays null until
     * bindViews runs from onCreateView, and every refresh method dereferences them.
     */
    public class FilterViews {

        /**
         * Outer scroller that scrollToFilterBottom moves when the brand list expands.
         */
        SearchScrollView scrollView;
        /** 位置选择 **/
        SearchAdressView addressView;
        /** 分类文字 **/
        TextView selectedCategoryText;
        /** 全部分类 **/
        RelativeLayout allCategoryEntry;
        /** 清除按钮 **/
        TextView clearButton;
        /** 确定按钮 **/
        TextView confirmButton;
        /** 优先有货 **/
        TextView stockSortView;
        /** 服务筛选 **/
        TextView serviceSortView;
        /** 其他 **/
        ExpandFilterView expandView;
        /** 价格布局 **/
        SearchPriceLayout priceLayout;
        /** 品牌筛选布局 **/
        FilterBrandView brandView;
        /** 字母品牌布局 **/
        LetterBrandLayout allBrandLayout;
        /** 全部分类布局 **/
        AllCategoryLayout allCategoryLayout;
        /** 服务筛选布局 **/
        LinearLayout serviceLayout;

        /** 获取布局 **/
        void bindViews(View root) {
            // Each cast assumes the layout declares the id with the matching view type; a mismatch
            // throws ClassCastException here.
            scrollView = (SearchScrollView) root.findViewById(R.id.tv_new_search_filter_scroll_view);
            addressView = (SearchAdressView) root.findViewById(R.id.new_search_adress_view);
            clearButton = (TextView) root.findViewById(R.id.tv_new_search_btn_clear);
            confirmButton = (TextView) root.findViewById(R.id.tv_new_search_btn_confirm);
            stockSortView = (TextView) root.findViewById(R.id.tv_new_search_has_storage);
            serviceSortView = (TextView) root.findViewById(R.id.tv_new_suning_service);
            expandView = (ExpandFilterView) root.findViewById(R.id.new_search_filter_expand_view);
            priceLayout = (SearchPriceLayout) root.findViewById(R.id.new_search_price_layout);
            brandView = (FilterBrandView) root.findViewById(R.id.new_search_filter_brand_view);
            allBrandLayout = (LetterBrandLayout) root.findViewById(R.id.new_search_filter_all_brand_layout);
            serviceLayout = (LinearLayout) root.findViewById(R.id.layout_filter_service);
            allCategoryEntry = (RelativeLayout) root.findViewById(R.id.layout_search_open_all_category);
            selectedCategoryText = (TextView) root.findViewById(R.id.tv_search_show_select_cat_name);
            allCategoryLayout = (AllCategoryLayout) root.findViewById(R.id.view_search_all_category);
        }
    }

    /**
     * Uses whatever searchParams currently holds, which stays at its previous value when
     * setFilterData was given null.
     */
    private void refreshAddress() {

        views.addressView.showLocationAddress(searchParams);
    }

    private void refreshPrice() {
        // Receives the shared params, the shared filter map and the hot price list from the latest
        // condition data, so it is re-run after priceList changes.
        views.priceLayout.showInputPrice(searchParams, filterParams, priceList);
    }

    private void refreshFromCache() {
        // Does nothing until a load has been stored in cachedResult.
        applyCachedResult();
    }

    private void bindListeners() {
        // The five tappable views route to onClick; the brand and category overlays get their own
        // listeners below.
        views.clearButton.setOnClickListener(this);
        views.confirmButton.setOnClickListener(this);
        views.stockSortView.setOnClickListener(this);
        views.serviceSortView.setOnClickListener(this);
        views.allCategoryEntry.setOnClickListener(this);
        views.brandView.setOnClickAllBrandListener(new FilterBrandView.OnAllBrandListener() {
            @Override
            public void onAllBrandSelected() {
                views.allBrandLayout.setVisibility(View.VISIBLE);
                // Opens the full brand overlay over the compact view with the same params and maps
                // the compact view uses.
                views.allBrandLayout.showAllBrand(searchParams, filterParams, selectedBrands);
                trackFilterEvent("", "brandPage_allbrand");
            }

            @Override
            public void onBrandExpanded() {
                scrollToFilterBottom();
            }

        });
        views.allBrandLayout.setOnClickAllBrandListener(new LetterBrandLayout.LetterBrandListener() {
            @Override
            public void onBack() {
                views.allBrandLayout.setVisibility(View.GONE);
                trackFilterEvent("", "brandPage_back");
            }

            @Override
            public void onConfirm() {
                views.allBrandLayout.setVisibility(View.GONE);
                // Only a redraw of the compact brand view is requested here; no data is passed
                // back from the overlay.
                views.brandView.notifyFilterBrandDataChanged();
                trackFilterEvent("", "brandPage_ok");
            }

            @Override
            public void onBrandSelected(String brandCode) {
                trackFilterEvent("", "brandPage_" + brandCode);
            }
        });

        views.allCategoryLayout.setOnCategoryItemClickListener(new AllCategoryLayout.CategoryItemClickListener() {
            @Override
            public void onCategorySelected(String categoryId, String categoryName) {
                // A chosen category updates the label first, then applyCategory clears the old
                // selections and reloads data; the "all" choice uses an empty id, which shows the
                // default label.
                showCategoryText(categoryName);
                applyCategory(categoryId);
                trackFilterEvent("", "listPage_" + categoryName);
            }

            @Override
            public void onAllCategoryClick() {
                showCategoryText("");
                applyCategory("");
            }

            @Override
            public void onBackClick() {
                trackFilterEvent("", "listPage_back");
            }
        });
    }

    private void scrollToFilterBottom() {
        // Posting defers the scroll until after layout, so getMeasuredHeight returns current
        // sizes.
        views.scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Target y is the service, price, address and category-entry heights plus 35dp;
                // for example 100 + 200 + 80 + 60 px plus 70 px (35dp at density 2) gives 510 px.
                int height = views.serviceLayout.getMeasuredHeight()
                        + views.priceLayout.getMeasuredHeight()
                        + views.addressView.getMeasuredHeight()
                        + views.allCategoryEntry.getMeasuredHeight()
                        + DimenUtils.dip2px(getActivity(), 35.0F);
                views.scrollView.smoothScrollTo(0, height);
            }
        });
    }


    private void refreshCategoryView() {
        // The category entry is shown only when not hidden and the category list is non-empty; its
        // label is the name found for the current categoryId, and an empty name falls back to the
        // default label in showCategoryText.
        if (!hideCategory) {
            if (categoryList != null && !categoryList.isEmpty()) {
                showCategoryText(SearchFilterUtil.findValueByKey(categoryList, searchParams.categoryId));
                views.allCategoryEntry.setVisibility(View.VISIBLE);
            } else {
                views.allCategoryEntry.setVisibility(View.GONE);
            }
        } else {
            views.allCategoryEntry.setVisibility(View.GONE);
        }
    }

    private void refreshAllFilters() {
        refreshPrice();
        // Without a keyword the category entry is left untouched.
        if (!hasNoKeyword) {
            refreshCategoryView();
        }
        refreshBrandView();
        // A pending result makes the expandable filters rebuild from filterList and is consumed
        // here. Otherwise the existing item views only redraw from the shared maps.
        if (pendingResult != null) {
            views.expandView.setData(filterList, filterParams, selectedBrands, searchParams);
            pendingResult = null;
        } else {
            List<ExpandFilterItemView> fitemList = views.expandView.getFilterViews();
            if (fitemList != null && !fitemList.isEmpty()) {
                for (Iterator iterator = fitemList.iterator(); iterator.hasNext(); ) {
                    ExpandFilterItemView fitem = (ExpandFilterItemView) iterator.next();
                    fitem.notifyDataChanged();
                }
            }
        }

    }

    /**
     * Same as refreshAllFilters but always rebuilds the expandable filters, so they match freshly
     * loaded data.
     */
    private void refreshAllFiltersNoCheck() {
        refreshPrice();
        if (!hasNoKeyword) {
            refreshCategoryView();
        }
        refreshBrandView();
        views.expandView.setData(filterList, filterParams, selectedBrands, searchParams);
    }

    /**
     * @Description: 刷新选中态
     */
    private void syncSelectionState() {
        // stockFlag "0" means off and any other value on; sortField "-1" means off and anything
        // else on. These are the same encodings the toggles and resetFilters write. Nothing
        // changes when searchParams is null.
        if (searchParams != null) {
            // 刷新优先有货
            if ("0".equals(searchParams.stockFlag)) {
                views.stockSortView.setSelected(false);
            } else {
                views.stockSortView.setSelected(true);
            }
            // 刷新服务筛选
            if ("-1".equals(searchParams.sortField)) {
                views.serviceSortView.setSelected(false);
            } else {
                views.serviceSortView.setSelected(true);
            }
        }
    }

    /**
     * @Description: 点击确定进行搜索 传递参数
     */
    private void confirmFilter() {
        // Price text is stored into filterParams before applyFilterChanges is called.
        collectPriceInput();
        // Fields are copied onto the existing cachedResult, so the pending load becomes what later
        // resets and updates redraw from; pendingResult itself is left set.
        if (pendingResult != null && cachedResult != null) {
            cachedResult.categories = pendingResult.categories;
            cachedResult.allCategories = pendingResult.allCategories;
            cachedResult.filters = pendingResult.filters;
            cachedResult.brandFilter = pendingResult.brandFilter;
            cachedResult.hotPrices = pendingResult.hotPrices;
        }
        // The cast assumes a SearchResultActivity host; a null activity skips the apply step.
        SearchResultActivity searchResultActivity = (SearchResultActivity) getActivity();
        if (searchResultActivity != null) {
            searchResultActivity.applyFilterChanges();
        }
    }

    private void toggleStockSort() {
        if (searchParams != null) {
            // Flips between "0" (off) and "-1" (on), keeping the view's selected state in step;
            // any other incoming value counts as on and goes to "0".
            if ("0".equals(searchParams.stockFlag)) {
                searchParams.stockFlag = "-1";
                views.stockSortView.setSelected(true);
            } else {
                searchParams.stockFlag = "0";
                views.stockSortView.setSelected(false);
            }
        }
    }

    private void toggleServiceSort() {
        if (searchParams != null) {
            // Flips between "-1" (off) and "2" (on); any other incoming value, such as "1", counts
            // as on and goes to "-1".
            if ("-1".equals(searchParams.sortField)) {
                searchParams.sortField = "2";
                views.serviceSortView.setSelected(true);
            } else {
                searchParams.sortField = "-1";
                views.serviceSortView.setSelected(false);
            }
        }
    }

    private void applyCachedResult() {
        // Reloads the working lists from cachedResult and redraws. A pending result is dropped on
        // the way: refreshAllFilters rebuilds the expandable filters from the cached filters and
        // sets pendingResult to null.
        SearchConditions conditions = cachedResult;
        if (conditions != null) {
            categoryList = conditions.categories;
            List<CategoryItem> allCategories = conditions.allCategories;
            filterList = conditions.filters;
            brandData = conditions.brandFilter;
            priceList = conditions.hotPrices;
            refreshAllFilters();
        }
    }

    /**
     * @Description: 品牌筛选的刷新
     */
    private void refreshBrandView() {
        // The brand section is hidden when brandData or its values are null or the values list is
        // empty. For example, a result whose brandFilter has zero values shows no brand view.
        if (brandData != null && brandData.values != null && !brandData.values.isEmpty()) {
            views.brandView.setVisibility(View.VISIBLE);
            views.brandView.setBrandData(brandData, searchParams, filterParams, selectedBrands);
        } else {
            views.brandView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Each branch runs its action before recording the click, so the tracking tag reflects the
        // updated parameters.
        switch (v.getId()) {
            case R.id.layout_search_open_all_category:
                views.allCategoryLayout.setVisibility(View.VISIBLE);
                views.allCategoryLayout.setAllCategoryData(categoryList, searchParams.categoryId);
                trackFilterEvent("", "listPage_alllist");
                break;
            case R.id.tv_new_search_btn_clear:
                resetFilters();
                trackFilterEvent("1230710", "handle_reselect");
                break;
            case R.id.tv_new_search_btn_confirm:
                confirmFilter();
                trackFilterEvent("1230711", "handle_ok");
                break;
            case R.id.tv_new_search_has_storage:
                toggleStockSort();
                trackFilterEvent("831301", "sort_stock");
                break;
            case R.id.tv_new_suning_service:
                toggleServiceSort();
                trackFilterEvent("831302", "sort_onlysn");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before listeners because bindListeners dereferences each view.
        View root = inflater.inflate(R.layout.fragment_search_filter, container, false);
        views = new FilterViews();
        views.bindViews(root);
        bindListeners();
        return root;
    }

    /**
     * 重置筛选条件
     */
    public void resetFilters() {
        // The maps are cleared in place, so the caller that supplied them through setFilterData
        // sees the reset too.
        if (filterParams != null) {
            filterParams.clear();
        }
        if (selectedBrands != null) {
            selectedBrands.clear();
        }
        if (searchParams != null) {
            // Sort field and order return to "-1" and stock to "0"; categoryId survives the reset
            // when the search has no keyword.
            searchParams.sortField = "-1";
            searchParams.stockFlag = "0";
            searchParams.sortOrder = "-1";
            if (!hasNoKeyword) {
                searchParams.categoryId = "";
            }
            searchParams.priceRange = "";
            searchParams.filterValues = "";
            searchParams.extra = "";
        }
        // Price inputs are cleared, then the cached data redraws the sections and the toggles
        // resync before the event with code 4099 is posted.
        clearPriceInput();
        refreshFromCache();
        syncSelectionState();
        SuningApplication.getInstance().postEvent(new SearchEvent(4099, ""));
    }

    public void clearPriceInput() {
        views.priceLayout.clearInputPrice();
    }

    public void collectPriceInput() {
        // Replaces the "price" entry with the list read from the price inputs; nothing is stored
        // when no filter map was supplied.
        List<String> list = views.priceLayout.dealInputPrice();
        if (filterParams != null) {
            filterParams.put("price", list);
        }
    }

    /**
     * 显示时刷新
     */
    public void refreshOnShow() {
        // Only the toggles, address and price are refreshed here; with no keyword the full
        // category overlay is also closed.
        syncSelectionState();
        refreshAddress();
        if (hasNoKeyword) {
            views.allCategoryLayout.setVisibility(View.GONE);
        }
        refreshPrice();
    }

    /**
     * @Description: 全部分类点击传递数据
     */
    private void applyCategory(String categoryCode) {
        // The filter and brand maps and the price inputs are cleared before the condition data is
        // requested again, with isLoadAllCate true and the current city id.
        if (searchParams != null) {
            searchParams.categoryId = categoryCode;
        }
        SearchFilterUtil.clearFilterMap(filterParams);
        SearchFilterUtil.clearFilterMap(selectedBrands);
        clearPriceInput();
        requestFilterData(true, SearchViewUtil.getCityId());
    }

    /**
     * 展示分类
     *
     * @param text
     */
    private void showCategoryText(String text) {
        // Non-empty text is shown in the accent colour; empty or null text falls back to the "all"
        // string in grey.
        if (!TextUtils.isEmpty(text)) {
            views.selectedCategoryText.setTextColor(Color.parseColor("#ff6600"));
            views.selectedCategoryText.setText(text);
        } else {
            views.selectedCategoryText.setTextColor(Color.parseColor("#999999"));
            views.selectedCategoryText.setText(R.string.act_search_all);
        }
    }

    @Override
    public void onJsonTaskResult(SuningJsonTask task, SuningNetResult result) {
        // Only replies to the id set in requestFilterData are handled; failed replies are ignored
        // and leave the current data on screen.
        switch (task.getId()) {
            case 3145737:
                if (result.isSuccess()) {
                    // 处理分类数据
                    SearchConditions data = (SearchConditions) result.getData();
                    onFilterDataLoaded(data, result.getDataType());
                }
                break;
            default:
                break;
        }
    }

    private void onFilterDataLoaded(SearchConditions data, int dataType) {
        // The working lists are replaced at once, but the snapshot goes to pendingResult when
        // dataType is 1 and to cachedResult otherwise. Unless confirm copies it over, a pending
        // load is lost at the next reset or update. A null result changes nothing.
        if (data != null) {
            categoryList = data.categories;
            filterList = data.filters;
            brandData = data.brandFilter;
            priceList = data.hotPrices;
            List<CategoryItem> allCategories = data.allCategories;
            if (dataType == 1) {
                pendingResult = data;
            } else {
                cachedResult = data;
            }
            refreshAllFiltersNoCheck();
        }
    }

    private void requestFilterData(boolean isLoadAllCate, String stateCode) {
        // The task is built from the current searchParams, and the fixed id lets onJsonTaskResult
        // match the reply.
        SuningNetTask<JSONObject> listTask = new SearchListTask(searchParams, isLoadAllCate, stateCode);
        listTask.setId(3145737);
        listTask.setLoadingType(0);
        executeTask(listTask);
    }

    /**
     * 设置数据
     *
     * @param searchParams
     * @param filterParams
     * @param brandData
     * @param hideCategory
     * @param isLoadAllCate
     */
    public void setFilterData(SearchParams searchParams, Map<String, List<String>> filterParams, Map<String, List<String>> brandData, boolean hideCategory, boolean isLoadAllCate) {
        // hasNoKeyword is only ever set to true, never back to false, so once a keyword-less
        // search arrives the flag stays for the fragment's lifetime.
        if (searchParams != null) {
            this.searchParams = searchParams;
            if (TextUtils.isEmpty(searchParams.keyword)) {
                hasNoKeyword = true;
            }
        }
        // The maps are kept by reference; later edits here change the caller's maps.
        this.filterParams = filterParams;
        this.selectedBrands = brandData;
        this.hideCategory = hideCategory;
        refreshOnShow();
        // A fetch happens when the caller asks for it or nothing is cached yet; for example, a
        // first call with isLoadAllCate false still loads because cachedResult is null. Otherwise
        // the sections redraw from current state.
        if (isLoadAllCate || cachedResult == null) {
            requestFilterData(false, SearchViewUtil.getCityId());
        } else {
            if (!hasNoKeyword) {
                refreshCategoryView();
            }
            refreshBrandView();
            List<ExpandFilterItemView> fitemList = views.expandView.getFilterViews();
            if (fitemList != null && !fitemList.isEmpty()) {
                for (Iterator iterator = fitemList.iterator(); iterator.hasNext(); ) {
                    ExpandFilterItemView fitem = (ExpandFilterItemView) iterator.next();
                    fitem.notifyDataChanged();
                }
            }
        }

    }

    /**
     * @Description: 使用缓存数据刷新
     */
    public void updateFilterData(SearchParams searchParams, Map<String, List<String>> filterParams, Map<String, List<String>> brandData) {
        // Never fetches and never touches hasNoKeyword. It adopts the new maps, resyncs the
        // toggles and redraws only if something is cached.
        if (searchParams != null) {
            this.searchParams = searchParams;
        }
        this.filterParams = filterParams;
        this.selectedBrands = brandData;
        syncSelectionState();
        applyCachedResult();
    }

    /**
     * @Description: 打点
     */
    private void trackFilterEvent(String eventKey, String eventTag) {
        // Builds the tag "filterPage_<keyword>_<tag>", using the category id when the keyword is
        // empty. For example, keyword "tv" and tag "handle_ok" yield "filterPage_tv_handle_ok".
        // Nothing is recorded without searchParams.
        if (searchParams != null) {
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(searchParams.keyword)) {
                sb.append("filterPage_");
                sb.append(searchParams.keyword);
                sb.append("_");
                sb.append(eventTag);
            } else {
                sb.append("filterPage_");
                sb.append(searchParams.categoryId);
                sb.append("_");
                sb.append(eventTag);
            }
            SearchStatUtil.trackClick(eventKey, sb.toString());
        }
    }
}
