/*
 * Drives the search filter panel: it holds the current search parameters and the two selection
 * maps handed in by the host activity, fetches filter conditions with SearchListTask, and redraws
 * the category, brand, price, address and expandable filter views from the reply. A host first
 * calls updateFilter or updateFilterParams. The reply lands in handleResult, which replaces the
 * working lists and stores the conditions either as pendingResult or as cachedResult, depending on
 * the data type. Reset, clear and city changes rebuild the panel from cachedResult. Confirm copies
 * any pending lists into the cache and hands control back to NewSearchResultActivity.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.ui;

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
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.mobile.hkebuy.display.newsearch.custom.AllBrandLayout;
import com.mivaro.mobile.hkebuy.display.newsearch.custom.NewExpandFilterItemView;
import com.mivaro.mobile.hkebuy.display.newsearch.custom.NewExpandFilterView;
import com.mivaro.mobile.hkebuy.display.newsearch.custom.NewFilterBrandView;
import com.mivaro.mobile.hkebuy.display.newsearch.custom.NewSearchAdressView;
import com.mivaro.mobile.hkebuy.display.newsearch.custom.NewSearchCategoryView;
import com.mivaro.mobile.hkebuy.display.newsearch.custom.NewSearchCityView;
import com.mivaro.mobile.hkebuy.display.newsearch.custom.NewSearchPriceLayout;
import com.mivaro.mobile.hkebuy.display.search.custom.AllCategoryLayout;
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
import com.mivaro.service.ebuy.service.location.model.City;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Needs onCreateView to have run before any public update or clear method is called, because every
 * refresh path reads viewHolder without a null check.
 */
public class NewSearchFilterFragment extends BaseFragment implements View.OnClickListener {

    // View holder
    private FilterViews viewHolder;

    // 基础数据
    private SearchParams searchParams;
    /**
     * Conditions from a reply of data type 1; confirmFilter copies its lists into cachedResult,
     * and refreshAllViews rebuilds the expand view from it once and then sets it to null.
     */
    private SearchConditions pendingResult;
    /**
     * Conditions from a reply of any other data type; bindCachedData restores the working lists
     * from it, and if it is null a reset leaves the current views untouched.
     */
    private SearchConditions cachedResult;
    /**
     * The working lists below are replaced as a set, by handleResult from a reply or by
     * bindCachedData from the cache.
     */
    private List<CategoryItem> categories;
    private List<CategoryItem> subCategories;
    private List<SearchFilter> brandFilters;
    private List<PriceRange> priceRanges;
    private SearchFilter brandData;

    // 筛选条件
    private Map<String, List<String>> selectedFilters;
    /**
     * Both selection maps are stored by reference from updateFilter or updateFilterParams, not
     * copied, so clear and put calls here change the caller's maps; until one of those methods
     * runs they are null, which the null checks below cover.
     */
    private Map<String, List<String>> selectedExtras;

    /**
     * Becomes true when updateFilter sees an empty keyword and is never set back to false here.
     * While true, the category strip and the all-category entry are not refreshed, and resets keep
     * searchParams.categoryId.
     */
    private boolean isKeywordEmpty = false;
    /**
     * When true, refreshCategoryView and refreshAllCategoryEntry hide their views whatever data is
     * present.
     */
    private boolean isCategoryPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_new_search_filter_fragment, container, false);
        // The holder is created and bound before the listeners, since bindListeners reads its
        // fields.
        viewHolder = new FilterViews();
        viewHolder.bindViews(view);
        bindListeners();
        return view;
    }

    /**
     * Holds the panel's child views, found once by id in bindViews; the fields stay null for any
     * id missing from the inflated layout.
     */
    public class FilterViews {
        SearchScrollView scrollView;
        NewSearchAdressView addressView;
        NewSearchCategoryView categoryView;
        TextView clearView;
        TextView confirmView;
        TextView hasStorageView;
        TextView suningServiceView;
        NewExpandFilterView expandView;
        NewSearchPriceLayout priceLayout;
        NewFilterBrandView brandView;
        NewSearchCityView cityView;
        AllBrandLayout allBrandLayout;
        LinearLayout topFilterLayout;

        RelativeLayout openAllCategoryLayout;
        TextView selectedCategoryName;
        AllCategoryLayout allCategoryLayout;

        void bindViews(View parent) {
            scrollView = (SearchScrollView) parent.findViewById(R.id.tv_new_search_filter_scroll_view);
            addressView = (NewSearchAdressView) parent.findViewById(R.id.new_search_adress_view);
            categoryView = (NewSearchCategoryView) parent.findViewById(R.id.new_search_category_layout);
            clearView = (TextView) parent.findViewById(R.id.tv_new_search_btn_clear);
            confirmView = (TextView) parent.findViewById(R.id.tv_new_search_btn_confirm);
            hasStorageView = (TextView) parent.findViewById(R.id.tv_new_search_has_storage);
            suningServiceView = (TextView) parent.findViewById(R.id.tv_new_suning_service);
            expandView = (NewExpandFilterView) parent.findViewById(R.id.new_search_filter_expand_view);
            priceLayout = (NewSearchPriceLayout) parent.findViewById(R.id.new_search_price_layout);
            brandView = (NewFilterBrandView) parent.findViewById(R.id.new_search_filter_brand_view);
            cityView = (NewSearchCityView) parent.findViewById(R.id.new_search_filter_city_view);
            allBrandLayout = (AllBrandLayout) parent.findViewById(R.id.new_search_filter_all_brand_layout);
            topFilterLayout = (LinearLayout) parent.findViewById(R.id.layout_filter_top);
            openAllCategoryLayout = (RelativeLayout) parent.findViewById(R.id.layout_new_search_open_all_category);
            selectedCategoryName = (TextView) parent.findViewById(R.id.tv_new_search_show_select_cat_name);
            allCategoryLayout = (AllCategoryLayout) parent.findViewById(R.id.view_new_search_all_category);
        }
    }

    /**
     * The brand row is hidden when the brand filter, its value list, or that list's contents are
     * missing, so an empty reply collapses it rather than showing an empty row.
     */
    private void refreshBrandView() {
        if (brandData == null
                || brandData.values == null
                || brandData.values.isEmpty()) {
            viewHolder.brandView.setVisibility(View.GONE);
        } else {
            viewHolder.brandView.setVisibility(View.VISIBLE);
            viewHolder.brandView.setBrandData(brandData,
                    searchParams, selectedFilters, selectedExtras);
        }
    }

    /**
     * The category strip appears only off a category page and with at least two categories; for
     * example, a reply with one category hides it, because there is nothing to choose between.
     */
    private void refreshCategoryView() {
        if (!isCategoryPage
                && categories != null
                && categories.size() > 1) {
            // isCategorySelected reads the label set by showCategoryName, so the label has to be
            // up to date before this runs.
            viewHolder.categoryView.setCategoryData(categories,
                    searchParams.categoryId, isCategorySelected());
            viewHolder.categoryView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.categoryView.setVisibility(View.GONE);
        }
    }

    private void refreshAddressView() {
        viewHolder.addressView.showLocationAddress(searchParams);
    }

    private void refreshPriceView() {
        viewHolder.priceLayout.showInputPrice(
                searchParams, selectedFilters, priceRanges);
    }

    /**
     * Only rebinds from cachedResult; there is no network call here.
     */
    private void refreshFilterData() {
        bindCachedData();
    }

    private void bindListeners() {
        viewHolder.clearView.setOnClickListener(this);
        viewHolder.confirmView.setOnClickListener(this);
        viewHolder.hasStorageView.setOnClickListener(this);
        viewHolder.suningServiceView.setOnClickListener(this);
        viewHolder.openAllCategoryLayout.setOnClickListener(this);

        viewHolder.categoryView.setOnCategroyOpenListener(
                new NewSearchCategoryView.CategoryOpenListener() {
                    @Override
                    public void onCategoryOpened() {
                        // Open and close of the category strip are tracked with an empty event
                        // name; see trackFilterEvent for how the label is built.
                        trackFilterEvent("", "catalog_down");
                    }

                    @Override
                    public void onCategoryClosed() {
                        trackFilterEvent("", "catalog_up");
                    }
                }
        );
        viewHolder.addressView.setOnClickAddressListener(
                new NewSearchAdressView.AddressClickListener() {

                    @Override
                    public void onAddressClick() {
                        // The city picker opens over the panel, and its UI is refreshed on each
                        // opening.
                        viewHolder.cityView.setVisibility(View.VISIBLE);
                        viewHolder.cityView.refreshCityUI();
                    }
                }
        );
        viewHolder.cityView.setOnCityClickListener(
                new NewSearchCityView.CityClickListener() {
                    @Override
                    public void onCitySelected(City city) {
                        viewHolder.cityView.setVisibility(View.GONE);
                        if (city != null) {
                            viewHolder.addressView.showAddressName(city.getName());
                            // The cast expects the fragment to be hosted by
                            // NewSearchResultActivity; getActivity can be null after detach, which
                            // the check below covers.
                            NewSearchResultActivity activity = (NewSearchResultActivity) getActivity();
                            if (activity != null) {
                                String newCityCode = city.getPdCode();
                                String oldCityCode = activity.getCityCode();
                                // A reset and a new request happen only for a non-empty city code
                                // that differs from the activity's current one. Choosing the same
                                // city again only updates the label and tracks the click.
                                if (!TextUtils.isEmpty(newCityCode)
                                        && !newCityCode.equals(oldCityCode)) {
                                    // The reset runs before the activity and the request see the
                                    // new code, so the request is built from cleared params;
                                    // remainCategory is false here, unlike in selectCategory.
                                    resetSelection();
                                    activity.updateFilterParams(newCityCode);
                                    requestFilter(false, newCityCode);
                                }
                                trackFilterEvent("", "city_" + city.getName());
                            }
                        }
                    }

                    @Override
                    public void onBackClick() {
                        viewHolder.cityView.setVisibility(View.GONE);
                    }

                }
        );
        viewHolder.brandView.setOnClickAllBrandListener(
                new NewFilterBrandView.BrandPanelListener() {
                    @Override
                    public void onFilterChanged() {
                        // This callback opens the full brand list, which is given the same params
                        // and selection maps as the brand row.
                        viewHolder.allBrandLayout.setVisibility(View.VISIBLE);
                        viewHolder.allBrandLayout.showAllBrand(searchParams,
                                selectedFilters, selectedExtras);
                        trackFilterEvent("", "brandPage_allbrand");
                    }

                    @Override
                    public void onPanelExpanded() {
                        // Scrolls the panel so the top filter block moves out of view once the
                        // brand panel expands.
                        scrollToAllBrand();
                    }
                }
        );
        viewHolder.allBrandLayout.setOnClickAllBrandListener(
                new AllBrandLayout.AllBrandListener() {
                    @Override
                    public void onCancel() {
                        viewHolder.allBrandLayout.setVisibility(View.GONE);
                        trackFilterEvent("", "brandPage_back");
                    }

                    @Override
                    public void onConfirm() {
                        viewHolder.allBrandLayout.setVisibility(View.GONE);
                        // After the full list is confirmed, the brand row redraws so it matches
                        // the shared selection maps.
                        viewHolder.brandView.notifyFilterBrandDataChanged();
                        trackFilterEvent("", "brandPage_ok");
                    }

                    @Override
                    public void onBrandSelected(String brandName) {
                        trackFilterEvent("", "brandPage_" + brandName);
                    }

                }
        );
        viewHolder.allCategoryLayout.setOnCategoryItemClickListener(new AllCategoryLayout.CategoryItemClickListener() {
            @Override
            public void onCategorySelected(String categoryValue, String showCategory) {
                // The label is set before selectCategory, so the later refresh reads the chosen
                // name through isCategorySelected.
                showCategoryName(showCategory);
                //请求数据
                selectCategory(categoryValue);
                trackFilterEvent("", "listPage_" + showCategory);

            }

            @Override
            public void onAllCategoryClick() {
                // An empty value means all categories: the label falls back to the act_search_all
                // text and categoryId is cleared before the request.
                showCategoryName("");
                selectCategory("");
            }

            @Override
            public void onBackClick() {
                trackFilterEvent("", "listPage_back");
            }
        });

        viewHolder.categoryView.setOnCategoryChangeListener(new NewSearchCategoryView.CategoryChangeListener() {
            @Override
            public void onCategoryChanged(String newCategoryId, String newCategoryName) {
                // A pick from the category strip resets the all-category label to the "all" text,
                // so the two selectors do not both show a choice.
                showCategoryName("");
                selectCategory(newCategoryId);
                trackFilterEvent("", "catalog_" + newCategoryName);
            }
        });
    }

    /**
     * Treats the label text as the selection state: it returns false when the label is empty or
     * equals the act_search_all string, and true for any other name.
     */
    private boolean isCategorySelected() {
        String selectedCategoryName = viewHolder.selectedCategoryName.getText().toString();
        String allValue = getString(R.string.act_search_all);
        if (TextUtils.isEmpty(selectedCategoryName)
                || allValue.equals(selectedCategoryName)) {
            return false;
        } else {
            return true;
        }
    }

    private void scrollToAllBrand() {
        // Posted so it runs after layout, when topFilterLayout has a measured height. For example,
        // a 200 px block plus 5 dp at density 2 scrolls to y = 210.
        viewHolder.scrollView.post(new Runnable() {
            public void run() {
                int scrollHeight = viewHolder.topFilterLayout.getMeasuredHeight()
                        + DimenUtils.dip2px(getActivity(), 5.0F);
                viewHolder.scrollView.smoothScrollTo(0, scrollHeight);
            }
        });
    }

    /**
     * Shown only off a category page and with a non-empty subcategory list.
     */
    private void refreshAllCategoryEntry() {
        if (!isCategoryPage
                && subCategories != null && !subCategories.isEmpty()) {
            // The label is set to the name matching the current categoryId; if findValueByKey
            // gives an empty value, showCategoryName falls back to the "all" text.
            String currentSelectCategory = SearchFilterUtil.findValueByKey(
                    subCategories, searchParams.categoryId);
            showCategoryName(currentSelectCategory);
            viewHolder.openAllCategoryLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.openAllCategoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the panel from the working lists. Category views are skipped for an empty keyword.
     */
    private void refreshAllViews() {
        refreshPriceView();
        if(!isKeywordEmpty) {
            refreshAllCategoryEntry();
            refreshCategoryView();
        }
        refreshBrandView();

        // A pending reply makes the expand view rebuild from brandFilters and is then consumed.
        // Otherwise the existing filter items only re-read their state, for example after the
        // selection maps were cleared.
        if (pendingResult != null) {
            viewHolder.expandView.setData(brandFilters,
                    selectedFilters, selectedExtras, searchParams);
            pendingResult = null;
        } else {
            List<NewExpandFilterItemView> expandItems =
                    viewHolder.expandView.getFilterViews();
            if (expandItems != null && !expandItems.isEmpty()) {
                for (NewExpandFilterItemView item : expandItems) {
                    item.notifyDataChanged();
                }
            }
        }
    }

    /**
     * Used on every successful reply; unlike refreshAllViews it always rebuilds the expand view
     * and leaves pendingResult alone.
     */
    private void refreshAllViewsOnResult() {
        refreshPriceView();
        if(!isKeywordEmpty) {
            refreshAllCategoryEntry();
            refreshCategoryView();
        }
        refreshBrandView();
        viewHolder.expandView.setData(brandFilters,
                selectedFilters, selectedExtras, searchParams);
    }

    /**
     * Anything other than "-1", including null, shows a toggle as selected, because
     * "-1".equals(null) is false.
     */
    private void syncSelectionState() {
        if (searchParams == null) {
            return;
        }
        if ("-1".equals(searchParams.stockFlag)) {
            viewHolder.hasStorageView.setSelected(false);
        } else {
            viewHolder.hasStorageView.setSelected(true);
        }

        if ("-1".equals(searchParams.sortField)) {
            viewHolder.suningServiceView.setSelected(false);
        } else {
            viewHolder.suningServiceView.setSelected(true);
        }
    }

    /**
     * Used on a city change. It does the same resets as clearSelection but keeps
     * searchParams.extra and posts no event.
     */
    private void resetSelection() {
        if (selectedFilters != null) {
            selectedFilters.clear();
        }
        if (selectedExtras != null) {
            selectedExtras.clear();
        }
        if (searchParams != null) {
            searchParams.sortField = "-1";
            searchParams.stockFlag = "-1";
            searchParams.sortOrder = "-1";
            if(!isKeywordEmpty){
                // With an empty keyword the category is kept, since the category views are not
                // shown in that mode.
                searchParams.categoryId = "";
            }
            searchParams.priceRange = "";
            searchParams.filterValues = "";
        }
        // Order matters: the price inputs are emptied before the cache is rebound, so the rebuilt
        // price layout shows no stale input, and the toggles are synced last from the reset
        // params.
        viewHolder.categoryView.changeIndicator();
        clearPriceInput();
        refreshFilterData();
        syncSelectionState();
    }

    /**
     * 清除筛选
     */
    public void clearSelection() {
        // Clears every selection, including searchParams.extra. It then rebuilds from the cache
        // and posts SearchEvent 4099 through the application so other listeners can react.
        if (selectedFilters != null) {
            selectedFilters.clear();
        }
        if (selectedExtras != null) {
            selectedExtras.clear();
        }
        if (searchParams != null) {
            searchParams.sortField = "-1";
            searchParams.stockFlag = "-1";
            searchParams.sortOrder = "-1";
            if(!isKeywordEmpty){
                searchParams.categoryId = "";
            }
            searchParams.priceRange = "";
            searchParams.filterValues = "";
            searchParams.extra = "";
        }
        viewHolder.categoryView.changeIndicator();
        clearPriceInput();
        refreshFilterData();
        syncSelectionState();
        SuningApplication.getInstance().postEvent(
                new SearchEvent(4099, ""));
    }

    /**
     * 确认并执行筛选
     */
    private void confirmFilter() {
        // The typed price must be collected first, so that selectedFilters holds the "price" entry
        // before the activity acts on the confirm.
        collectPriceInput();
        // Copies the pending lists into the cache so that a later reset or rebind shows the
        // conditions that were on screen at confirm; pendingResult itself is not cleared here.
        if (pendingResult != null && cachedResult != null){
            cachedResult.categories = pendingResult.categories;
            cachedResult.allCategories = pendingResult.allCategories;
            cachedResult.filters = pendingResult.filters;
            cachedResult.brandFilter = pendingResult.brandFilter;
            cachedResult.hotPrices = pendingResult.hotPrices;
        }
        NewSearchResultActivity activity = (NewSearchResultActivity) getActivity();
        if (activity != null) {
            activity.onFilterConfirm();
        }
    }

    /**
     * 清空输入价格
     */
    public void clearPriceInput() {
        viewHolder.priceLayout.clearInputPrice();
    }

    /**
     * 收集输入价格
     */
    public void collectPriceInput() {
        // put replaces any earlier "price" entry; with null maps the input is read but dropped.
        List<String> priceList = viewHolder.priceLayout.dealInputPrice();
        if (selectedFilters != null) {
            selectedFilters.put("price", priceList);
        }
    }

    /**
     * 更新视图状态
     */
    public void refreshView() {
        // Redraws only the toggles, address and price; the category and brand views are refreshed
        // by the callers that need them.
        syncSelectionState();
        refreshAddressView();
        if (isKeywordEmpty) {
            viewHolder.categoryView.setVisibility(View.GONE);
            viewHolder.allCategoryLayout.setVisibility(View.GONE);
        }
        refreshPriceView();
    }

    /**
     * The filter maps and the price input are cleared because they belong to the old category. The
     * request keeps the category (remainCategory true) and uses the city from SearchViewUtil.
     */
    private void selectCategory(String selectedValue) {
        if (searchParams != null) {
            searchParams.categoryId = selectedValue;
        }
        SearchFilterUtil.clearFilterMap(selectedFilters);
        SearchFilterUtil.clearFilterMap(selectedExtras);
        clearPriceInput();
        requestFilter(true, SearchViewUtil.getCityId());
    }

    /**
     * 展示选中分类名字
     */
    private void showCategoryName(String categoryName) {
        if (!TextUtils.isEmpty(categoryName)) {
            // The selected name is shown in the highlight color; an empty name falls back to grey
            // and the "all" text.
            viewHolder.selectedCategoryName.setTextColor(Color.parseColor("#ff6600"));
            viewHolder.selectedCategoryName.setText(categoryName);
        } else {
            viewHolder.selectedCategoryName.setTextColor(Color.parseColor("#999999"));
            viewHolder.selectedCategoryName.setText(R.string.act_search_all);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_new_search_btn_clear:
                clearSelection();
                trackFilterEvent("", "handle_reselect");
                break;
            case R.id.tv_new_search_btn_confirm:
                confirmFilter();
                trackFilterEvent("", "handle_ok");
                break;
            case R.id.tv_new_search_has_storage:
                toggleHasStorage();
                trackFilterEvent("", "sort_stock");
                break;
            case R.id.tv_new_suning_service:
                toggleSuningService();
                trackFilterEvent("", "sort_onlysn");
                break;
            case R.id.layout_new_search_open_all_category:
                viewHolder.allCategoryLayout.setVisibility(View.VISIBLE);
                // The current categoryId is passed so the full list can mark the current choice.
                viewHolder.allCategoryLayout.setAllCategoryData(subCategories, searchParams.categoryId);
                trackFilterEvent("", "listPage_alllist");
                break;
            default:
                break;
        }
    }

    /**
     * Flips stockFlag between "-1" and "1"; any value other than "-1" counts as on, so for example
     * "1" becomes "-1" and the view is deselected.
     */
    private void toggleHasStorage() {
        if (searchParams == null) {
            return;
        }
        if ("-1".equals(searchParams.stockFlag)) {
            searchParams.stockFlag = "1";
            viewHolder.hasStorageView.setSelected(true);
        } else {
            searchParams.stockFlag = "-1";
            viewHolder.hasStorageView.setSelected(false);
        }
    }

    /**
     * Same scheme as toggleHasStorage, but on sortField with "2" as the on value; a sortField set
     * elsewhere to another non "-1" value also reads as on and is switched to "-1".
     */
    private void toggleSuningService() {
        if (searchParams == null) {
            return;
        }
        //如果反选了
        if ("-1".equals(searchParams.sortField)) {
            searchParams.sortField = "2";
            viewHolder.suningServiceView.setSelected(true);
        } else {
            searchParams.sortField = "-1";
            viewHolder.suningServiceView.setSelected(false);
        }
    }

    /**
     * Does nothing until a reply of a type other than 1 has filled cachedResult. The label is set
     * after refreshAllViews, so the all-category entry's label ends up matching the current
     * categoryId.
     */
    private void bindCachedData() {
        if (cachedResult != null) {
            categories = cachedResult.categories;
            subCategories = cachedResult.allCategories;
            brandFilters = cachedResult.filters;
            brandData = cachedResult.brandFilter;
            priceRanges = cachedResult.hotPrices;
            refreshAllViews();
            String currentSelectCategory = SearchFilterUtil.findValueByKey(
                    subCategories, searchParams.categoryId);
            showCategoryName(currentSelectCategory);
        }
    }

    @Override
    public void onJsonTaskResult(SuningJsonTask task, SuningNetResult result) {
        // Only replies for the id set in requestFilter are handled; a failed reply is ignored, so
        // the panel keeps its previous data.
        if (task.getId() == 3145737) {
            if (result.isSuccess()) {
                handleResult((SearchConditions) result.getData(), result.getDataType());
            }
        }
    }

    /**
     * A null payload changes nothing. A type 1 reply goes to pendingResult; any other type
     * replaces cachedResult. The working lists are replaced in both cases.
     */
    private void handleResult(SearchConditions cond, int type) {
        if (cond != null) {
            categories = cond.categories;
            brandFilters = cond.filters;
            brandData = cond.brandFilter;
            priceRanges = cond.hotPrices;
            subCategories = cond.allCategories;
            if (type == 1) {
                pendingResult = cond;
            } else {
                cachedResult = cond;
            }
            refreshAllViewsOnResult();
        }
    }

    private void requestFilter(boolean remainCategory, String cityCode) {
        // remainCategory and the city code are passed straight to SearchListTask along with the
        // current params.
        SuningNetTask<JSONObject> task = new SearchListTask(searchParams, remainCategory, cityCode);
        // This id is the one onJsonTaskResult filters on, so the two values must stay the same.
        task.setId(3145737);
        task.setLoadingType(0);
        executeTask(task);
    }

    /**
     * A null params keeps the previous searchParams, but the maps are always replaced, even by
     * null. The views are rebuilt from the cache with no network request.
     */
    public void updateFilterParams(SearchParams params,
                                   Map<String, List<String>> selectedFilters,
                                   Map<String, List<String>> selectedExtras) {
        if (params != null) {
            this.searchParams = params;
        }
        this.selectedFilters = selectedFilters;
        this.selectedExtras = selectedExtras;
        syncSelectionState();
        bindCachedData();
    }

    /**
     * Called by the host to point the panel at new params and maps. It reuses cachedResult when no
     * request is needed and a cache exists; otherwise it requests conditions for the current city
     * without keeping the category.
     */
    public void updateFilter(SearchParams params,
                             Map<String, List<String>> selectedFilters,
                             Map<String, List<String>> selectedExtras,
                             boolean isCategoryPage,
                             boolean needRequest) {
        if (params != null) {
            this.searchParams = params;
            // A non-empty keyword later does not reset the flag.
            if (TextUtils.isEmpty(params.keyword)){
                isKeywordEmpty = true;
            }
        }
        this.selectedFilters = selectedFilters;
        this.selectedExtras = selectedExtras;
        this.isCategoryPage = isCategoryPage;
        refreshView();
        if (!needRequest && cachedResult != null) {
            if(!isKeywordEmpty){
                refreshAllCategoryEntry();
                refreshCategoryView();
            }
            refreshBrandView();
            List<NewExpandFilterItemView> expandItems =
                    viewHolder.expandView.getFilterViews();
            if (expandItems != null && !expandItems.isEmpty()) {
                for (NewExpandFilterItemView item : expandItems) {
                    item.notifyDataChanged();
                }
            }
        } else {
            requestFilter(false, SearchViewUtil.getCityId());
        }
    }

    /**
     * Nothing is tracked when searchParams is null. With keyword "tv" and label "handle_ok" the
     * tracked text is "newfilterPage_tv_handle_ok"; with an empty keyword, an empty string is
     * tracked.
     */
    private void trackFilterEvent(String even, String eventLabel) {
        if (searchParams != null) {
            StringBuffer temp = new StringBuffer();
            if (!TextUtils.isEmpty(searchParams.keyword)) {
                temp.append("newfilterPage_");
                temp.append(searchParams.keyword);
                temp.append("_");
                temp.append(eventLabel);
            }
            SearchStatUtil.trackClick(even, temp.toString());
        }
    }
}
