package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener;

/**
 * 列表选项选择监听
 */
public interface IndexListener {
    /**
     * 选择条目后执行的动作
     */
    void onSelect(int index);
    
    /**
     * 取消选择条目
     */
    void onDeselect(int index);
}
