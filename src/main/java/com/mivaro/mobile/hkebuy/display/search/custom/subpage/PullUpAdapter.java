package com.mivaro.mobile.hkebuy.display.search.custom.subpage;

import android.widget.ListAdapter;

/**
 * listview adapter for pull up load data and listview scroll to bottom
 */
public interface PullUpAdapter extends ListAdapter {
    /**
     * invoked before another adapter is set to PullUpLoadListView or when the view is detached with auto release;
     * marks the adapter as canceled and clears its data.
     */
    void cancel();

    /**
     * return true means that in canceled status
     */
    boolean isCancelled();


    /**
     * when loading completed, PullUpAdapter should use this listener to notify.
     *
     * @param loadListener listener
     */
    void setOnLoadCompletedListener(PullUpLoadListView.OnLoadCompletedListener loadListener);


    /**
     * startPage page of first time to load
     *
     * @return int
     */
    int getStartPage();

    /**
     * 将新加载的数据加入列表并通知刷新
     */
    void notifyDataSetChanged();

    /**
     * 隐藏底部加载中和重试的view
     */
    void hideFooter();

    /**
     * 显示下一页数据加载失败的view 【点击重试】
     */
    void showFooterRetryButton();

    /**
     * 状态是否可以加载更多：只有不处于【重试】和【正在加载】时才可以
     */
    boolean canLoadMore();

    /**
     * 显示下一页数据加载中的view
     */
    void showFooterLoading();

    /**
     * 开始加载第一页数据，或加载下一页数据的操作
     */
    void startLoading();
}
