/*
 * Holds the shipping fee breakdown of an order, all as strings: weight, basic fee, continued fee,
 * on-time fee and a fee rule link.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;

import org.json.JSONObject;

/**
 * 运费数据类
 */
public class ShipFeeInfo {
    private String weight;
    private String basicFee;
    private String continuousFee;
    private String feeRuleUrl;
    private String onTimeFee;

    public ShipFeeInfo(JSONObject jsonObject) {
        weight = jsonObject.optString("weight");
        basicFee = jsonObject.optString("basicFee");
        continuousFee = jsonObject.optString("continuousFee");
        feeRuleUrl = jsonObject.optString("feeRuleUrl");
        onTimeFee = jsonObject.optString("onTimeFee");
    }

    public String getBasicFee() {
        return basicFee;
    }

    public String getContinuousFee() {
        return continuousFee;
    }

    public String getFeeRuleUrl() {
        return feeRuleUrl;
    }

    public String getOnTimeFee() {
        return onTimeFee;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * Checks only the continued and on-time fees, not the basic fee. For basic "10", continued "0"
     * and on-time "0" the result is false, provided PriceFormatter.parseDouble reads these strings
     * as their numeric values.
     */
    public boolean hasFee() {
        return (PriceFormatter.parseDouble(continuousFee) > 0 || PriceFormatter.parseDouble(onTimeFee) > 0);
    }
}
