/*
 * Parses one distribution entry: address, carrier, tracking number, risk tip and map flag as
 * strings, the deliveryItemList as DeliveryRecord objects and the prodList as DeliveryProduct
 * objects. DistributionInfo creates one per element of its detail list. Either list stays null
 * when its array is absent.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.JsonReaderBase;

public class DistributionDetail extends JsonReaderBase {
    private String dlAddress;
    private List<DeliveryRecord> deliveryItems;
    private String expressCompany;
    private String expressNo;
    private String logisticRiskTip;
    private List<DeliveryProduct> prodList;
    private String showMapFlag;

    /**
     * json must not be null, since optJSONArray is called on it directly and would throw a
     * NullPointerException.
     */
    public DistributionDetail(JSONObject json) {
        this.logisticRiskTip = readString(json, "logisticRiskTip");
        this.showMapFlag = readString(json, "showMapFlag");
        readString(json, "omsOrderItemId");
        this.expressNo = readString(json, "expressNo");
        this.expressCompany = readString(json, "expressCompany");
        this.dlAddress = readString(json, "dlAddress");
        // Records are appended in array order first and reversed only after the loop, so a
        // received sequence A, B, C is stored as C, B, A. An absent array skips both steps and
        // leaves deliveryItems null.
        JSONArray array = json.optJSONArray("deliveryItemList");
        if (array != null) {
            this.deliveryItems = new ArrayList();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                this.deliveryItems.add(new DeliveryRecord(readObjectAt(array, i)));
            }
            // keep the records in the reverse of the received order
            Collections.reverse(this.deliveryItems);
        }
        JSONArray prodArray = json.optJSONArray("prodList");
        if (prodArray != null) {
            this.prodList = new ArrayList();
            int prodLength = prodArray.length();
            for (int i = 0; i < prodLength; i++) {
                this.prodList.add(new DeliveryProduct(readObjectAt(prodArray, i)));
            }
        }
    }

    public String getDlAddress() {
        return this.dlAddress;
    }

    public String getExpressCompany() {
        return this.expressCompany;
    }

    public String getExpressNo() {
        return this.expressNo;
    }

    public String getLogisticRiskTip() {
        return this.logisticRiskTip;
    }

    public String getShowMapFlag() {
        return this.showMapFlag;
    }

    public List<DeliveryRecord> getDeliveryItems() {
        return this.deliveryItems;
    }

    public List<DeliveryProduct> getProducts() {
        return this.prodList;
    }
}
