/*
 * Reads a package product from a JSON object once into final fields, so it can't change after
 * construction; absent string keys read as empty strings.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

import org.json.JSONObject;

/**
 * A product of a package to choose from: code, shop, name and price.
 */
public class PackageProduct {
    private final String productCode;
    private final String partNumber;
    private final String vendorCode;
    private final String name;
    private final String price;

    /**
     * json must not be null, or the first optString throws NullPointerException.
     */
    public PackageProduct(JSONObject json) {
        partNumber = json.optString("partNumber");
        // Falls back to the part number, read first, when the productCode key is absent.
        productCode = json.optString("productCode", partNumber);
        vendorCode = json.optString("vendorCode");
        name = json.optString("name");
        price = json.optString("price");
    }

    public String getProductCode() {
        return productCode;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
