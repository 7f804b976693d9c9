/*
 * Adapter contract for PullUpLoadListView: paging through canLoadMore and loadMore, footer loading
 * and retry display, and completion reported through a registered listener.
 */
package com.mivaro.mobile.hkebuy.custom.pading;

import android.widget.ListAdapter;

@Deprecated
public interface PullUpAdapter
        extends ListAdapter {
    boolean canLoadMore();

    int getDataCount();

    void hideFooterLoading();

    boolean isCancelled();

    void loadMore();

    void notifyDataSetChanged();

    void release();

    void setOnLoadCompletedListener(PullUpLoadListView.OnLoadCompletedListener listener);

    void showFooterLoading();

    void showFooterRetry();
}
