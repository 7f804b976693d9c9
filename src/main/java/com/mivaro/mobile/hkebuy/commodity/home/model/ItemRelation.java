package com.mivaro.mobile.hkebuy.commodity.home.model;

import java.io.Serializable;

/**
 * One combination of a colour and a version of a product, and the product code (part number)
 * that is sold for it.
 */
public class ItemRelation implements Serializable {
    private String colorValueId;
    private String versionValueId;
    private String partNumber;

    public String getColorValueId() {
        return colorValueId;
    }

    public void setColorValueId(String colorValueId) {
        this.colorValueId = colorValueId;
    }

    public String getVersionValueId() {
        return versionValueId;
    }

    public void setVersionValueId(String versionValueId) {
        this.versionValueId = versionValueId;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }
}
