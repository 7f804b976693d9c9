/*
 * Holds one step of a delivery timeline as date, time, text and delivery person strings;
 * DistributionDetail builds one per deliveryItemList entry.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery;

import java.io.Serializable;

import org.json.JSONObject;

import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.JsonReaderBase;

public class DeliveryRecord extends JsonReaderBase implements Serializable {
    private String itemDate;
    /**
     * The empty-string start value only survives the no-argument constructor; the JSON constructor
     * overwrites it with whatever readString gives for deliveryMan.
     */
    private String deliveryMan = "";
    private String itemText;
    private String itemTime;

    public DeliveryRecord() {
    }

    public DeliveryRecord(JSONObject json) {
        this.itemTime = readString(json, "itemTime");
        readString(json, "deliveryId");
        readString(json, "itemNo");
        this.itemDate = readString(json, "itemDate");
        readString(json, "operator");
        this.itemText = readString(json, "itemText");
        readString(json, "class");
        this.deliveryMan = readString(json, "deliveryMan");
    }

    public String getDeliveryMan() {
        return this.deliveryMan;
    }

    public String getItemDate() {
        return this.itemDate;
    }

    public String getItemText() {
        return this.itemText;
    }

    public String getItemTime() {
        return this.itemTime;
    }
}
