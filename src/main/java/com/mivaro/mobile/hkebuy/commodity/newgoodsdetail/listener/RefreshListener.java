package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener;

/**
 * 刷新监听接口
 */
public interface RefreshListener {
    /**
     * 刷新执行的动作
     */
    void onRefresh();
}
