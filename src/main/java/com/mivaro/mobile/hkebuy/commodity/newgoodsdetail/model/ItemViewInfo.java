package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

/**
 * The product's item view (a video or 3D view): its link, terminal, product, type, order and
 * pictures.
 */
public class ItemViewInfo {
    public String url;
    public String terminer;
    public String partNumber;
    public String vendorCode;
    public String type;
    public String sequence;
    public String firstPic;
    public String position;
    public int picNums;
}
