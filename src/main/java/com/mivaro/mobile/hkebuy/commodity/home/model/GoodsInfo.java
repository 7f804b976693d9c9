package com.mivaro.mobile.hkebuy.commodity.home.model;

import java.io.Serializable;

/**
 * What a cart item takes from a product: codes, name, price mode, quantity, shop and promotion.
 * CommodityInfo, the goods detail page's product, is one.
 */
public class GoodsInfo implements Serializable {
    public String activityId;
    public String cityCode;
    public String cmmdtyCode;
    public String cmmdtyName;
    public String cmmdtyPriceMode;
    public String cmmdtyQty;
    public String cmmdtyWareh;
    public String extraText1;
    public String extraText2;
    public String extraText3;
    public String imageUrl = "";
    public String isCollocation;
    public String itemNo;
    public String overseasTag;
    public String packageStyle;
    public int priceMode = 0;
    public String priceValue = "";
    public String productCode;
    public String productName;
    public String promoDesc;
    public String promoTag;
    public String quantity;
    public String salesType;
    public String shopAddCode;
    public String shopCode;
    public String shopName;
    public String subActivity;
    public String supplierCode;
}
