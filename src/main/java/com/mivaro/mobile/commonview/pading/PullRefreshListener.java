package com.mivaro.mobile.commonview.pading;

/**
 * A page's refresh listener for its pull-to-refresh list.
 */
public interface PullRefreshListener<T> extends OnPullRefreshListener<T> {
}
