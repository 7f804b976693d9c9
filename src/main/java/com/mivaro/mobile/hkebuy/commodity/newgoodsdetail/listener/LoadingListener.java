package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener;

/**
 * 加载中状态监听
 */
public interface LoadingListener {
    /**
     * 设置加载中状态
     */
    void setLoading(boolean loading);
}
