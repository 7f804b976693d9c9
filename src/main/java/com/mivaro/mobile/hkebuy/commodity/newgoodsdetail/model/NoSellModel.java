package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

import com.mivaro.mobile.hkebuy.commodity.home.model.SuggestGoods;

import java.util.List;

/**
 * What the goods detail page shows instead of a product that can't be bought: the same product
 * elsewhere (tongKuan), a nearby shop that has it, other colours or versions on sale and similar
 * products.
 */
public class NoSellModel {
    public String productCode;
    public String vendorId;
    public String tongKuanName;
    public String tongKuanPrice;
    public String goodRate;
    public String evaluateCount;
    public String serviceText;
    public String o2oSellingFlag;
    public O2OStore storeInfo;
    public List<MoreSellItem> moreSellItems;
    public List<SuggestGoods> products;
}
