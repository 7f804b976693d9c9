/*
 * Holds the payment summary of an order detail: the payment method and amounts, kept as the
 * strings sent by the server, plus an optional shipping fee breakdown. Missing amount keys read as
 * empty strings, so callers that parse them must handle "".
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import org.json.JSONObject;

/**
 * 付款信息数据类
 */
public class PayInfo {
    private String payMethod;
    private String orderAmt;
    private String productAmt;
    private String adjustAmt;
    private String shipChargeAmt;
    private String taxAmt;
    private String payAmt;
    private ShipFeeInfo shipChargeDetail;

    public PayInfo(JSONObject jsonObject) {
        payMethod = jsonObject.optString("payMethod");
        orderAmt = jsonObject.optString("orderAmt");
        productAmt = jsonObject.optString("productAmt");
        adjustAmt = jsonObject.optString("adjustAmt");
        jsonObject.optString("jnbtAmt");
        shipChargeAmt = jsonObject.optString("shipChargeAmt");
        taxAmt = jsonObject.optString("taxAmt");
        payAmt = jsonObject.optString("payAmt");
        // The breakdown is built only when shipChargeDetail is a JSON object; otherwise
        // getShipChargeDetail returns null.
        JSONObject obj = jsonObject.optJSONObject("shipChargeDetail");
        if (null != obj) {
            shipChargeDetail = new ShipFeeInfo(obj);
        }
    }

    public String getAdjustAmt() {
        return adjustAmt;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public String getPayAmt() {
        return payAmt;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getProductAmt() {
        return productAmt;
    }

    public String getShipChargeAmt() {
        return shipChargeAmt;
    }

    public ShipFeeInfo getShipChargeDetail() {
        return shipChargeDetail;
    }

    public String getTaxAmt() {
        return taxAmt;
    }
}
