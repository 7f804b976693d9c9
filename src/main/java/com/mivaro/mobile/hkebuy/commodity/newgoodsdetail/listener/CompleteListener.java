package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener;

/**
 * Oncomplete完成时的监听
 */
public interface CompleteListener {
    /**
     * 完成后后执行的动作
     */
    void onComplete();
}
