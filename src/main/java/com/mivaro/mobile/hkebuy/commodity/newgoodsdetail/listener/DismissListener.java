package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener;

/**
 * onDismiss监听
 */
public interface DismissListener {
    /**
     * dismiss后执行的动作
     */
    void onDismiss();
}
