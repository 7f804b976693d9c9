package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener;

import com.mivaro.mobile.hkebuy.commodity.home.model.ItemGroup;

import java.util.List;

/**
 * 商品列表加载抽象类
 */
public abstract class GoodsListLoader {
    
    /**
     * 加载数据
     */
    public abstract void loadData(List<ItemGroup> itemGroupList, String groupBrand);
    
    /**
     * 刷新
     */
    public abstract void refresh();
}
