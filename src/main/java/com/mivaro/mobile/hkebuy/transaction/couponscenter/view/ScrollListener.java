package com.mivaro.mobile.hkebuy.transaction.couponscenter.view;

import android.support.v7.widget.RecyclerView;

/**
 * Loads the next page of a CustomRefreshLoadRecyclerView as soon as its last item is scrolled
 * into view, while auto-load is on.
 */
class ScrollListener extends RecyclerView.OnScrollListener {

    private final CustomRefreshLoadRecyclerView view;

    ScrollListener(CustomRefreshLoadRecyclerView view) {
        this.view = view;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (view.isPullAutoLoadEnabled() && view.isReadyForLoad()) {
            view.autoLoad();
        }
    }
}
