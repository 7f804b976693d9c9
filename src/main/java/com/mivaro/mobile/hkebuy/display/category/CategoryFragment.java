/*
 * Shows a category page for one category id. It builds the search bar, the first-level view and
 * the recommendation view over the inflated layout. With a network it requests the category data;
 * without one it fills the recommendation view from the cache. Network results come back through
 * onJsonTaskResult, keyed by task id: some hand loading to CategoryDataLoader, and one stores a
 * CategoryBlock in the shared static categoryData and refreshes the first-level view.
 * setCategoryId must be called before onCreateView, because the id decides the back button, the
 * loader and the request.
 */
package com.mivaro.mobile.hkebuy.display.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.widget.SuningTabFrament;
import com.mivaro.mobile.hkebuy.display.category.model.CategoryBlock;
import com.mivaro.mobile.hkebuy.display.category.model.CategoryList;
import com.mivaro.mobile.hkebuy.display.category.helper.CategoryCacheLoader;
import com.mivaro.mobile.hkebuy.display.category.helper.CategoryDataLoader;
import com.mivaro.mobile.hkebuy.display.category.helper.CategoryFirstLevelView;
import com.mivaro.mobile.hkebuy.display.category.helper.CategoryRecommendView;
import com.mivaro.mobile.hkebuy.display.category.helper.CategorySearchBar;
import com.mivaro.mobile.hkebuy.display.category.data.CategoryRequestTask;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.statistics.StatisticsData;

public class CategoryFragment extends SuningTabFrament implements View.OnClickListener {
    /**
     * Shared by every instance, and replaced only when a task with id 261 succeeds; the
     * first-level view is refreshed right after.
     */
    public static CategoryBlock categoryData;
    public static int sourceType = 0;
    /** How many times the ad banner has been shown; it starts auto-scrolling only the first time. */
    public static int adShowCount = 0;
    private String categoryId;
    private CategoryRequestTask categoryRequest;
    private ImageView backButton;
    private CategoryDataLoader categoryPresenter;
    private CategoryFirstLevelView firstLevelView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.categoryId == null) {
            // Falls back to the id "999999" when setCategoryId was not called before this fragment
            // was created.
            this.categoryId = "999999";
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.category_activity, viewGroup, false);
        this.backButton = (ImageView) rootView.findViewById(R.id.btn_back);
        ((LinearLayout) rootView.findViewById(R.id.category_head_layout)).setBackgroundColor(getResources().getColor(R.color.category_second_bg_color));
        // initViews runs before the request, so categoryPresenter exists by the time a result can
        // arrive. The request is made only with a network; the cached path inside initViews covers
        // the other case.
        initViews(rootView);
        updateBackButton();
        if (isNetworkAvailable()) {
            requestCategoryData();
        }
        return rootView;
    }

    // The root category page ("999999") has no back button.
    private void updateBackButton() {
        if ("999999".equals(this.categoryId)) {
            this.backButton.setVisibility(View.GONE);
        } else {
            this.backButton.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the button is hidden.
        this.backButton.setOnClickListener(this);
    }

    private void initViews(View view) {
        CategorySearchBar categorySearchBar = new CategorySearchBar();
        SuningActivity activity = getSuningActivity();
        // Without a host activity, none of the views are built, and firstLevelView and
        // categoryPresenter both stay null.
        if (activity != null) {
            categorySearchBar.bind(activity, view);
            this.firstLevelView = new CategoryFirstLevelView(activity, view);
            CategoryRecommendView categoryRecommendView = new CategoryRecommendView(activity, this.firstLevelView, view);
            this.categoryPresenter = new CategoryDataLoader(activity, categoryRecommendView, this.categoryId);
            // Without a network load, the list cached for this id (CategoryCacheLoader's store) is
            // shown. An absent or empty cache sets nothing.
            if (!isNetworkAvailable()) {
                CategoryList categoryList = (CategoryList) CategoryCacheLoader.getCachedData(this.categoryId);
                if (categoryList != null && !categoryList.items.isEmpty()) {
                    categoryRecommendView.setData(categoryList.items);
                    categoryRecommendView.showData();
                }
            }
            onViewsReady();
        }
    }

    private void onViewsReady() {
    }

    @Override
    public void onShow() {
        super.onShow();
        // Each time the tab is shown, the sale service's first-level source is reset to the
        // category-search string.
        getSaleService().setOneLevelSource(StringUtil.getString(R.string.one_level_source_catogery_search));
    }

    public void setCategoryId(String str) {
        this.categoryId = str;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isNetworkAvailable()) {
            SuningLog.d("CategoryFragment", "CategoryFragment");
        }
    }

    private void requestCategoryData() {
        // A new task is created only when none exists or the previous one has finished, so
        // repeated calls (for example from case 261) never run two requests at once.
        if (this.categoryRequest == null || !this.categoryRequest.isRunning()) {
            SuningActivity activity = getSuningActivity();
            if (activity != null) {
                activity.showLoadingView();
            }
            this.categoryRequest = new CategoryRequestTask(this.categoryId);
            // Id 259 routes this result in onJsonTaskResult to categoryPresenter.loadCategory.
            this.categoryRequest.setId(259);
            this.categoryRequest.setLoadingType(2);
            executeTask(this.categoryRequest);
        }
    }

    @Override
    public void onJsonTaskResult(SuningJsonTask suningJsonTask, SuningNetResult suningNetResult) {
        switch (suningJsonTask.getId()) {
            // Ids 258 and 259 both make the loader load the category, whether or not the network
            // result succeeded; the result object itself is not read here.
            case 258:
            case 259:
                this.categoryPresenter.loadCategory();
                return;
            case 261:
                // On success, the block is stored before the refresh so that firstLevelView can
                // read the new static categoryData. On failure, the category request is still
                // issued.
                if (suningNetResult.isSuccess() && suningNetResult.getData() != null) {
                    categoryData = (CategoryBlock) suningNetResult.getData();
                    requestCategoryData();
                    this.firstLevelView.refresh();
                    return;
                }
                requestCategoryData();
                return;
            default:
                return;
        }
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        StatisticsData pageStatisticsData = super.getPageStatisticsData();
        // Fills the page name and fixed layer values on the statistics object obtained from the
        // superclass.
        pageStatisticsData.setPageName(getPagerStatistics());
        pageStatisticsData.setLayer1("10006");
        pageStatisticsData.setLayer3("null/null");
        pageStatisticsData.setLayer4(StringUtil.getString(R.string.act_search_page_category));
        pageStatisticsData.setLayer5("null");
        pageStatisticsData.setLayer6("null");
        pageStatisticsData.setLayer7("null");
        return super.getPageStatisticsData();
    }

    @Override
    public String getPagerStatistics() {
        return StringUtil.getString(R.string.category_title);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
                return;
            default:
                return;
        }
    }
}
