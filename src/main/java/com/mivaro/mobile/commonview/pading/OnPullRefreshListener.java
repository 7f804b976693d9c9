package com.mivaro.mobile.commonview.pading;

/**
 * The refresh listener of a pull-to-refresh list.
 */
public interface OnPullRefreshListener<T> extends OnRefreshListener<T> {
}
