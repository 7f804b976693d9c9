package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener;

/**
 * 简单的执行事件监听
 */
public interface ActionListener {
    /**
     * 执行动作
     */
    void execute();
}
