/*
 * Gathers category data for one id and hands it to a CategoryRecommendView. loadCategory asks
 * CategoryCacheLoader, which calls back into this class. Those callbacks either show cached data,
 * load a bundled file, or request the server. Requests carry id 256 for a normal load or id 260
 * for a forced refresh, and resultListener routes the result by that id. After a successful 260
 * result, refreshing is set and loadCategory runs again, so the onCacheFresh that follows pushes
 * the data to the view.
 */
package com.mivaro.mobile.hkebuy.display.category.helper;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.category.loader.CategoryFileLoader;
import com.mivaro.mobile.hkebuy.display.category.model.CategoryList;
import com.mivaro.mobile.hkebuy.display.category.task.CategoryInfoTask;

/**
 *数据加载器, 统一加载数据，分发给相关模块
 */
public class CategoryDataLoader implements CategoryCacheLoader.CategoryLoadCallback {

    /**
     * Holds the last request, so a new one is not started while it is still running.
     */
    private CategoryInfoTask task;
    private String categoryId;
    private SuningActivity activity;
	private CategoryRecommendView view;

    public CategoryDataLoader(SuningActivity activity,CategoryRecommendView view,String categoryId) {
        this.categoryId = categoryId;
        this.activity = activity;
		this.view = view;
    }

    /**
     * Offline, nothing further happens after the file data has been shown.
     */
    private void loadWhenOnline() {
        if (activity.isNetworkAvailable()) {
            requestCategory(true);
        }
    }

    /**
     * Offline, this shows whatever onCacheStale has just given the view.
     */
    private void loadCachedOrRequest() {
        if (activity.isNetworkAvailable()) {
            requestCategory(false);
        } else {
            SuningLog.w("无网络，缓存有分类数据，加载缓存分类数据", "无网络，缓存有分类数据，加载缓存分类数据");
            // 展示，缓存有的分类数据
            view.showData();
        }
    }

    public void loadCategory() {
        CategoryCacheLoader.load(this, categoryId);
    }

    /**
     * With no stored data, the bundled file is loaded asynchronously: "category.txt" for "999999",
     * otherwise "overseas.txt". Its result is shown, then a forced request follows if the device
     * is online.
     */
    @Override
    public void onNoCache() {
    	CategoryFileLoader.LoadCallback callback=new CategoryFileLoader.LoadCallback() {

			@Override
			public void onResult(CategoryList result) {
				view.setData(result.items);
				view.showData();
				loadWhenOnline();
			}
    		
    	};
        if ("999999".equals(categoryId)) {
            CategoryFileLoader.loadCategoryAsync(activity, callback, "category.txt", categoryId);
        } else {
            CategoryFileLoader.loadCategoryAsync(activity, callback, "overseas.txt", categoryId);
        }
    }

    /**
     * Set by a successful forced request, so the next onCacheFresh pushes data even when the view
     * reports no need. Each onCacheFresh clears it again.
     */
    private boolean refreshing = false;

    @Override
    public void onCacheStale(CategoryList result) {
		// Stale data goes to the view but is not shown yet. Showing waits for the request result
		// or for the offline branch.
		view.setData(result.items);
        loadCachedOrRequest();
    }

    @Override
    public void onCacheFresh(CategoryList result) {
        activity.hideLoadingView();
        if (view.needsRefresh() || refreshing) {
			view.setData(result.items);
			view.showData();
        }
        refreshing = false;
    }

    private void requestCategory(boolean forceRequest) {
        // The loading view is shown even when the call returns early. In that case the running
        // task's result hides it through resultListener.
        activity.showLoadingView();
        if (task != null && task.isRunning()) {
            return;
        }
        SuningLog.e("category----------sendCategoryInfoRequest-------1--------");
        task = new CategoryInfoTask(categoryId, forceRequest);
        // The id picks the branch in resultListener. A normal load uses 256 with loadingType 2,
        // and a forced refresh uses 260 with loadingType 0.
        if (!forceRequest) {
            task.setId(256);
            task.setLoadingType(2);
        } else {
            task.setId(260);
            task.setLoadingType(0);
        }
        task.setOnResultListener(resultListener);
        task.execute();
        SuningLog.e("category----------sendCategoryInfoRequest-----2----------");
    }

    private SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // Every result hides the loading view first, whatever its id or outcome.
            activity.hideLoadingView();
            switch (task.getId()) {
                case 256:
                    if (result.isSuccess()) {
                        SuningLog.e("category----------GET_CATEGORY_DATA-----1----------");
                        if (result.getData() != null) {
                            CategoryList data = (CategoryList) result.getData();
							view.setData(data.items);
							view.showData();
                        }
                    } else {
                        int resultCode = result.getDataType();
                        CategoryList chash = null;
                        // Failure codes 258 and 257 both fall back to the list cached for this
                        // id (CategoryCacheLoader's store), shown only when non-empty. Other
                        // codes show nothing new.
                        if (258 == resultCode) {
                            SuningLog.e("category----------GET_CATEGORY_DATA-----2----------");
                            SuningLog.w("无网络，数据库有分类数据，加载数据库分类数据", "无网络，数据库有分类数据，加载数据库分类数据");
                            chash = (CategoryList) CategoryCacheLoader.getCachedData(categoryId);
                            if (chash != null && !chash.items.isEmpty()) {
								view.setData(chash.items);
								view.showData();
                            }
                            // 数据库数据展示
                        } else if (257 == resultCode) {
                            SuningLog.w("无网络，数据库有分类数据，加载数据库分类数据", "无网络，数据库有分类数据，加载数据库分类数据");
                            SuningLog.e("category----------GET_CATEGORY_DATA-----3----------");
                            chash = (CategoryList) CategoryCacheLoader.getCachedData(categoryId);
                            if (chash != null && !chash.items.isEmpty()) {
								view.setData(chash.items);
								view.showData();
                            }
                        }
                    }
                    break;
                case 260:
                    // Only a successful 260 result with data leads to a reload. A failed forced
                    // refresh leaves the view showing the file or cached data it already has.
                    if (result != null && result.isSuccess()
                            && null != result.getData()) {
                        refreshing = true;
                        loadCategory();
                    }
                    break;
            }
        }
    };

}
