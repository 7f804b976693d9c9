package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener;

import android.view.View;

/**
 * 条目选项组件接口
 */
public interface ItemProvider {
    /**
     * 设置条目选项布局
     *
     * @return 条目选项组件View
     */
    View getView(int itemIndex);
    
    /**
     * 获取选项条目个数
     *
     * @return 选项条目个数
     */
    int getCount();
}
