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

    /**
     * The activity: its type ("4", "5" coupon, "7", "1030", "1060", "jn", "zp", "qyj", ...), kind
     * ("V0" member coupon, "CloundDiamond"), id, text, link and picture.
     */
    public String type;
    public String kind;
    public String activityId;
    public String text;
    public String link;
    public String imageUrl;
    /**
     * Coupon amounts and validity.
     */
    public double promotionPrice;
    public double salesPrice;
    public double startPrice;
    public double discountAmount;
    public String couponStartTime;
    public String couponEndTime;
    public String couponRange;
}
