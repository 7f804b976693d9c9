package com.mivaro.mobile.hkebuy.commodity.home.model;

import java.io.Serializable;

/**
 * A product recommended on the goods detail page (an accessory that goes with the product).
 */
public class RecommendProduct implements Serializable {
    private String productCode;
    private String productName;
    private String vendorCode;
    private String price;
    private String buyCount;
    private String recommendTag;

    public RecommendProduct() {
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * How many people bought it, as shown ("12"); empty hides the line.
     */
    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    /**
     * The recommendation tag reported with click and exposure statistics.
     */
    public String getRecommendTag() {
        return recommendTag;
    }

    public void setRecommendTag(String recommendTag) {
        this.recommendTag = recommendTag;
    }
}
