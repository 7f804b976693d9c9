package com.mivaro.mobile.hkebuy.service.pay.model;

import org.json.JSONObject;

/**
 * The pay state of an order; status "0" means paid.
 */
public class PayStatusModel {

    private String status;

    public PayStatusModel(JSONObject json) {
        status = json.optString("status");
    }

    public String getStatus() {
        return status;
    }
}
