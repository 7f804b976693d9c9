/*
 * Holds one suggested product, filled either from a JSON object or field by field through setters
 * on an empty instance. The JSON constructor reads codes, name, vendor, promotion and shop values
 * with optString and passes the price through formatPrice, which removes commas and blanks a zero
 * price. Equality and hashing depend only on goodsCode and vendorId, so two suggestions for the
 * same goods from the same vendor match in sets and maps even when price or promotion differ. Both
 * of these fields must be non-null on the object before equals or hashCode is called.
 */
package com.mivaro.mobile.hkebuy.commodity.home.model;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.util.TextFormatUtil;

import org.json.JSONObject;

public class SuggestProduct {
    private boolean flag = false;
    private int index;
    private String productType;
    private String promotionType;//促销类型
    private String promotionInfo;//储存优惠的信息
    private String goodsCode;// 商品编码
    private String goodsName;// 商品名称
    private String handwork;
    private String vendorId;//厂商
    private String price;
    private String shopCode;

    /**
     * Leaves every String field null, flag false and index 0. Set goodsCode and vendorId before
     * using the object with equals, hashCode or a hash-based collection.
     */
    public SuggestProduct() {
    }


    /***
     * 格式化价格并去掉逗号，"0"或空值返回空串
     *
     * @param strPrice
     * @return
     */
    private String formatPrice(String strPrice) {

        strPrice = TextFormatUtil.formatPriceWithComma(strPrice);
        // The formatter's output is checked before commas are removed. An exact "0", or an empty
        // or null result, becomes "", so replace is never called on null. A result such as "0.00"
        // is not "0" and is kept.
        if ("0".equals(strPrice) || TextUtils.isEmpty(strPrice)) {
            strPrice = "";
        }
        // Strips every comma, so "1,299.00" becomes "1299.00".
        return strPrice.replace(",", "");
    }

    public String getHandwork() {
        return handwork;
    }

    public void setPrice(String price) {
        this.price = price;
    }


    /**
     * Method: getPrice(获取建议商品价格)
     *
     * @return price String
     */
    public String getPrice() {
        return price;
    }


    public String getProductType() {
        return productType;
    }

    /**
     * Method: getPromotionInfo(获取优惠信息)
     *
     * @return promotionInfo String
     */
    public String getPromotionInfo() {
        return promotionInfo;
    }

    /**
     * Method: setPromotionInfo(设置优惠信息)
     *
     * @param promotionInfo void
     */
    public void setPromotionInfo(String promotionInfo) {
        this.promotionInfo = promotionInfo;
    }


    /**
     * Method: getPromotionType(获取促销类型)
     *
     * @return promotionType String
     */
    public String getPromotionType() {
        return promotionType;
    }

    /**
     * Method: setPromotionType(设置促销类型)
     *
     * @param promotionType void
     */
    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    /**
     * Method: getGoodsCode(获取商品编码)
     *
     * @return goodsCode String
     */
    public String getGoodsCode() {
        return goodsCode;
    }

    /**
     * Method: setGoodsCode(设置商品编码)
     *
     * @param goodsCode void
     */
    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * Method:getVendorId(获取供应商id)
     *
     * @return vendorId String
     */
    public String getVendorId() {
        return vendorId;
    }

    /**
     * Method:setVendorId(设置供应商id)
     *
     * @return void
     */
    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    /**
     * Method:setProductType(设置商品类型)
     *
     * @param productType void
     */
    public void setProductType(String productType) {
        this.productType = productType;
    }

    /**
     * Method:setReserved(空实现，不做任何处理)
     *
     * @param reserved void
     */
    public void setReserved(String reserved) {

    }


    public void setHandwork(String handwork) {
        this.handwork = handwork;
    }

    public int getIndex() {
        return index;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    /***
     * 根据JSON对象构造推荐商品
     *
     * @param goodsObj
     */
    public SuggestProduct(JSONObject goodsObj) {
        // A null object leaves the same state as the no-argument constructor, with goodsCode and
        // vendorId null.
        if (goodsObj == null) {
            return;
        }
        goodsCode = goodsObj.optString("sugGoodsCode"); // 商品编码
        goodsObj.optString("sugGoodsId"); // 建议商品ID
        goodsName = goodsObj.optString("sugGoodsName"); // 商品名称
        handwork = goodsObj.optString("handwork");
        vendorId = goodsObj.optString("vendorId"); // 供应商ID
        // Only the price is reformatted; every other value is stored as optString returns it.
        price = formatPrice(goodsObj.optString("price"));
        promotionInfo = goodsObj.optString("promotionInfo");
        promotionType = goodsObj.optString("promotionType");
        goodsObj.optString("promotionId");//促销Id
        goodsObj.optString("salesVolume");
        shopCode = goodsObj.optString("shopCode");
        productType = goodsObj.optString("productType");
        goodsObj.optString("identify");

    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact classes, so a subclass instance never equals a SuggestProduct.
        if (SuggestProduct.class != obj.getClass()) {
            return false;
        }

        SuggestProduct that = (SuggestProduct) obj;
        // Only goodsCode and vendorId decide equality. This object's two values must be non-null
        // because equals is called on them; the other object's may be null and then simply fail
        // the match.
        if (this.goodsCode.equals(that.goodsCode)
                && this.vendorId.equals(that.vendorId)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, so equal objects get equal hashes. For example,
        // goodsCode "A" (hash 65) and vendorId "B" (hash 66) give 31 * 65 + 66 = 2081.
        return 31 * this.goodsCode.hashCode() + this.vendorId.hashCode();
    }

}
