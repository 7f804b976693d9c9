package com.mivaro.mobile.hkebuy.display.search.model.label;

import java.io.Serializable;

/**
 * 在线标签商品: the related product a label card of the search list shows (goods of type "0"),
 * with its shop, price, comment figures and the ad click data sent when it is opened.
 */
public class SearchLabelItem implements Serializable {
    public String title;
    public String price;
    public String imageUrl;
    /** Non-empty when the free-shipping text is shown. */
    public String show;
    /** Shop name. */
    public String text;
    public String commentCount;
    public String praiseRate;
    public String productCode;
    public String salesCode;
    public String cmdCode;
    public String companyCode;
    public String companyType;
    public String tid;
    public String apsClickUrl;
}
