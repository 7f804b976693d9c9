/*
 * Holds a gift reward with a code, a name and a quantity, readable through getters and settable
 * through setters.
 */
package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 奖励，赠送
 */
public class GiftInfo2 implements Serializable {
    private String giftCode;//礼物编码
    private String giftName;//礼物名称
    private int quantity;//赠送数量

    public String getGiftCode() {
        return giftCode;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getQuantity() {
        return quantity;
    }

    public GiftInfo2() {
    }

    /**
     * Only giftName and giftCode are taken from the JSON, "" when missing; quantity is not read
     * here and stays 0 until setQuantity is called.
     */
    public GiftInfo2(JSONObject json) {
        json.optString("giftId");
        giftName = json.optString("giftName");
        json.optString("giftIconId");
        json.optString("cloudDiamondCost");
        json.optString("status");
        giftCode = json.optString("giftCode");
        json.optString("giftBgIconId");
        json.optString("giftQgIconId");
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }
    
    public void setQuantity(int quantity){
    	this.quantity = quantity;
    }
}
