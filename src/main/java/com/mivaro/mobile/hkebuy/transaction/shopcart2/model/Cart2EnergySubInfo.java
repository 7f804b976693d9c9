package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import org.json.JSONObject;

/**
 * The energy-saving subsidy of one product of the order: the product's item number and the
 * subsidy amount.
 */
public class Cart2EnergySubInfo extends BaseJsonModel {

    public String itemNo;
    public String subsidyAmount;

    public Cart2EnergySubInfo(JSONObject json) {
        itemNo = getString(json, "itemNo");
        subsidyAmount = getString(json, "subsidyAmount");
    }
}
