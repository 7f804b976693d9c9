/*
 * Holds the delivery details of an order detail response: receiver name, phone, address and ID
 * number, the delivery mode text, the pickup cabinet flag, the order remark and a check code.
 * Every value is a string from optString, so an absent key gives "" and never null. The
 * constructor needs a non-null object, which OrderInfo ensures by checking first.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import org.json.JSONObject;

/**
 * 收件人信息
 */
public class ReceiverInfo {
    private String receiverName;
    private String receiverTel;
    private String receiverAddr;
    private String receiverIdNum;
    private String shipModeContent;
    private String pickupCabnetFlag;
    private String orderRemark;
    private String checkCode;

    public ReceiverInfo(JSONObject jsonObject) {
        receiverName = jsonObject.optString("receiverName");
        receiverTel = jsonObject.optString("receiverTel");
        receiverAddr = jsonObject.optString("receiverAddr");
        receiverIdNum = jsonObject.optString("receiverIdNum");
        jsonObject.optString("shipModeCode");
        shipModeContent = jsonObject.optString("shipModeContent");
        pickupCabnetFlag = jsonObject.optString("pickupCabnetFlag");
        orderRemark = jsonObject.optString("orderRemark");
        checkCode = jsonObject.optString("checkCode");

    }

    public String getCheckCode() {
        return checkCode;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public String getPickupCabnetFlag() {
        return pickupCabnetFlag;
    }

    public String getReceiverAddr() {
        return receiverAddr;
    }

    public String getReceiverIdNum() {
        return receiverIdNum;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverTel() {
        return receiverTel;
    }

    public String getShipModeContent() {
        return shipModeContent;
    }
}
