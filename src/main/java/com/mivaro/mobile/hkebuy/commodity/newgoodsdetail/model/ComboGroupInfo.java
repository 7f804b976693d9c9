package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

import com.mivaro.mobile.hkebuy.commodity.home.model.SuggestProduct;

import java.util.List;

/**
 * One recommendation tab of the goods detail page: its scene (e.g. "26-14"), the name shown, the
 * products and the tab's place among the others (ascending order).
 */
public class ComboGroupInfo {
    public String sceneId;
    public String moduleName;
    public List<SuggestProduct> itemList;
    public int order;
}
