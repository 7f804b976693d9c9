/*
 * Holds one gift's fields as strings, read and written through plain getters and setters with no
 * check or conversion, so any field never set stays null.
 */
package com.mivaro.mobile.hkebuy.commodity.home.model;

import java.io.Serializable;

/**
 * A gift that comes with a product.
 */
public class GiftInfo implements Serializable {
    private String giftId;
    private String giftName;
    /**
     * The price is kept as the text received; nothing here parses it, so code that computes with
     * it must handle null or non-numeric values itself.
     */
    private String giftPrice;
    private String giftNumberOnetime;
    private String giftProductType;
    private String invEnough;
    private String remainGiftNumber;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(String giftPrice) {
        this.giftPrice = giftPrice;
    }

    /**
     * How many of the gift come with one product.
     */
    public String getGiftNumberOnetime() {
        return giftNumberOnetime;
    }

    public void setGiftNumberOnetime(String giftNumberOnetime) {
        this.giftNumberOnetime = giftNumberOnetime;
    }

    /**
     * "1": the gift is a product of the shop (it has a page).
     */
    public String getGiftProductType() {
        // The type is a string, so it has to be compared with equals("1"), not as a number, and
        // may be null.
        return giftProductType;
    }

    public void setGiftProductType(String giftProductType) {
        this.giftProductType = giftProductType;
    }

    public String getInvEnough() {
        return invEnough;
    }

    public void setInvEnough(String invEnough) {
        this.invEnough = invEnough;
    }

    public String getRemainGiftNumber() {
        return remainGiftNumber;
    }

    public void setRemainGiftNumber(String remainGiftNumber) {
        this.remainGiftNumber = remainGiftNumber;
    }
}
