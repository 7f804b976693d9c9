package com.mivaro.mobile.commonview.pading;

/**
 * Told when the user pulls the view down far enough and lets go: refresh its content, then call
 * onPullRefreshCompleted.
 */
public interface OnRefreshListener<T> {
    void onRefresh(T view);
}
