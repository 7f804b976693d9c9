package com.mivaro.mobile.hkebuy.commodity.home.model;

import java.util.ArrayList;

/**
 * Bundles nest through children, which starts empty. gifts starts null and must be checked before
 * use.
 */
public class BundleInfo {
    public double unitPrice;
    public String priceType;
    public double bundlePrice;
    public double discountPrice;
    public double originalPrice;
    public String code ;
    public String priceLabel ;
    public String giftText ;
    public ArrayList<GiftInfo> gifts;
    public String label = "";
    public String subLabel = "";
    public String description = "";
    public String singleFlag = "";
    public ArrayList<BundleInfo> children = new ArrayList<>();
}
