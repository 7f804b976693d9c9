/*
 * Contract between TicketPullUploadListView and its adapters: a ListAdapter that loads pages on
 * request, can be cancelled and reset, and drives loading, retry and hidden footer states.
 */
package com.mivaro.mobile.hkebuy.transaction.myticket.view;

import android.widget.ListAdapter;

/**
 * 类说明:自定义PullLoadAdapter
 */

public interface PullLoadAdapter extends ListAdapter
{
    void notifyDataSetChanged();

    void setOnLoadCompletedListener(final TicketPullUploadListView.OnLoadCompletedListener listener);

    boolean isCancelled();

    void loadNextPage();

    void release();

    void showFooterLoading();

    void showRetryFooter();

    void hideFooter();

    boolean isFooterHidden();

    int getInitialPage();
}
