/*
 * Builds one suggested product from a JSON object, copying its code, name, promotion details,
 * vendor, price, shop and tag values, and exposes them through getters. Values come from
 * optString, so a missing key yields an empty string rather than null. After construction, the
 * only state that changes is the selected flag, through setSelected.
 */
package com.mivaro.mobile.hkebuy.commodity.home.model;

import org.json.JSONObject;

public class SuggestGoods {
    private String goodsName = "";     // 商品名称
    private String goodsCode = "";     // 商品编码
    private String promotionInfo = "";    // 优惠信息
    private String promotionType = "";    // 促销类型
    private String promotionId = ""; // 促销单号
    private String vendorId = "";     // 供应商ID
    private String price = "";
    private String handwork = "";
    /**
     * count starts at "1" and the constructor does not read it from the JSON, so every instance it
     * builds has count "1".
     */
    private String count = "1";
    private boolean selected = false;    // 是否已经被选中
    private String shopCode;
    private String identify;
    private String productType;
    private String sameStyleFlag;
    private String statsTag;

    public SuggestGoods(JSONObject goodsObj) {
        // With a null object the constructor returns at once. Fields with initializers keep ""
        // (and count keeps "1"), while shopCode, identify, productType, sameStyleFlag and statsTag
        // stay null.
        if (goodsObj == null) {
            return;
        }

        goodsObj.optString("sugGoodsId"); // 建议商品号
        goodsCode = goodsObj.optString("sugGoodsCode"); // 商品编码
        goodsName = goodsObj.optString("sugGoodsName"); // 商品名称
        goodsObj.optString("sugGoodsDes"); // 建议商品描述
        promotionInfo = goodsObj.optString("promotionInfo");
        promotionType = goodsObj.optString("promotionType");
        promotionId = goodsObj.optString("promotionId");
        vendorId = goodsObj.optString("vendorId"); // 供应商ID
        // The price is stored exactly as received, with no formatting; SuggestProduct, by
        // contrast, strips commas and blanks out a "0" price.
        price = goodsObj.optString("price");
        goodsObj.optString("persent");
        handwork = goodsObj.optString("handwork");
        identify = goodsObj.optString("identify");
        shopCode = goodsObj.optString("shopCode");
        productType = goodsObj.optString("productType");
        sameStyleFlag = goodsObj.optString("sameStyleFlag");
        statsTag = goodsObj.optString("statsTag");
    }

    /**
     * "3", "4", "5", "6": kinds of product that open their own pages.
     */
    public String getProductType() {
        return productType;
    }

    /**
     * "1": the same product from another shop.
     */
    public String getSameStyleFlag() {
        return sameStyleFlag;
    }

    /**
     * The recommendation's tag for the statistics.
     */
    public String getStatsTag() {
        return statsTag;
    }

    public String getHandwork() {
        return handwork;
    }

    public String getIdentify() { return identify; }

    /**
     * 获取建议商品价格
     *
     * @return
     */
    public String getPrice() {

        return price;
    }

    /**
     * 获取商品数量
     *
     * @return
     */
    public String getCount() {
        return count;
    }

    /**
     * Method:getPromotionId(获取促销单号)
     *
     * @return promotionId String
     */
    public String getPromotionId() {
        return promotionId;
    }

    public String getPromotionInfo() {
        return promotionInfo;
    }

    /***
     * 获取促销类型
     *
     * @return
     */
    public String getPromotionType() {
        return promotionType;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    /**
     * Method:getVendorId(获取供应商id)
     *
     * @return vendorId String
     */
    public String getVendorId() {
        return vendorId;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * selected starts false and is not taken from the JSON; setSelected is the only method that
     * changes it.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
