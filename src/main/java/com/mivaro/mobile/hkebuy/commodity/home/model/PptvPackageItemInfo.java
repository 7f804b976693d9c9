/*
 * Builds one package entry from a JSON object, copying each known key into a field with org.json's
 * opt methods, so an absent key gives an empty string or 0 instead of an exception. After
 * construction only the package type, vendor code and price can be changed through setters; every
 * other field is read-only. The class is Serializable, so it can be written with Java
 * serialization.
 */
package com.mivaro.mobile.hkebuy.commodity.home.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One entry of a product package ("saleInfo"): type 1 is the package itself (its name, picture
 * and description), the other entries are its products with their counts.
 */
public class PptvPackageItemInfo implements Serializable {
    private int type;
    private String packageType;
    private String packageName;
    private String packageImage;
    private String packageDesc;
    private String partNumber;
    private String productCode;
    private String productName;
    private String vendorCode;
    private String imageUrl;
    private String price;
    private int count;

    public PptvPackageItemInfo(JSONObject json) {
        // A null object leaves every field at its default (type 0, count 0, null strings), unlike
        // a parsed entry, where absent strings become empty and count becomes 1.
        if (json == null) {
            return;
        }
        // An absent type reads as 0, so only an explicit 1 marks the package entry itself.
        type = json.optInt("type");
        packageType = json.optString("packageType");
        packageName = json.optString("packageName");
        packageImage = json.optString("packageImage");
        packageDesc = json.optString("packageDesc");
        partNumber = json.optString("partNumber");
        // The fallback is the part number read just above, so these two lines must stay in this
        // order; e.g. {"partNumber":"A1"} with no productCode key gives productCode "A1".
        productCode = json.optString("productCode", partNumber);
        productName = json.optString("productName");
        vendorCode = json.optString("vendorCode");
        imageUrl = json.optString("imageUrl");
        price = json.optString("price");
        // An absent count reads as 1, so a product listed without a count counts once in the
        // package.
        count = json.optInt("count", 1);
    }

    public int getType() {
        return type;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageImage() {
        return packageImage;
    }

    public String getPackageDesc() {
        return packageDesc;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * The product's name.
     */
    public String getName() {
        // Returns the same value as getProductName.
        return productName;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    /**
     * How many of the product the package holds.
     */
    public int getCount() {
        return count;
    }


    public void setPrice(String price) {
        this.price = price;
    }
}
