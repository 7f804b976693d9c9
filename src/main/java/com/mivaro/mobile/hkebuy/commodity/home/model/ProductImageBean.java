package com.mivaro.mobile.hkebuy.commodity.home.model;

import java.io.Serializable;

/**
 * A product as the share page and the big-picture page take it: codes, name, picture and prices.
 */
public class ProductImageBean implements Serializable {
    public String productCode;
    public String productId;
    public String productName;
    public String imageUrl;
    public String pathCode;
    public String shopCode;
    public String shopId;
    public String vendorCode;
    public String vendorId;
    public String promotionPrice;
    public String referencePrice;
    /**
     * How the share link is built; empty for the product page's link.
     */
    public String shareLinkType;
    public String shareInfo;
    public String shareTitle;

    public String getProductCode() {
        return productCode;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getShareTitle() {
        return shareTitle;
    }
}
