/*
 * Reads one freight tier from JSON and keeps its weight limit and its "isCurrent" and "isMax"
 * values as raw strings in weightLimit, current and max.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.model;

import org.json.JSONObject;

import com.mivaro.mobile.hkebuy.service.shopcart.model.JsonModel;

public class FareInfoModel extends JsonModel {
    public String weightLimit;
    public String current;
    public String max;

    public FareInfoModel(JSONObject json) {
        getString(json, "fareUp");
        getString(json, "basicFare");
        weightLimit = getString(json, "weightLimit");
        getString(json, "fareLevel");
        current = getString(json, "isCurrent");
        max = getString(json, "isMax");
    }
}
