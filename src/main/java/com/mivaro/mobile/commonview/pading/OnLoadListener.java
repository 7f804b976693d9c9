package com.mivaro.mobile.commonview.pading;

/**
 * Told when the user pulls the view up past its end (or it loads by itself there): load more, then
 * call onPullLoadCompleted.
 */
public interface OnLoadListener<T> {
    void onLoad(T view);
}
