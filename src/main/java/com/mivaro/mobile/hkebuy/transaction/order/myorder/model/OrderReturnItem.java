/*
 * Parses one returned order item directly from an org.json object with its opt accessors rather
 * than the JsonReaderBase helpers. Missing string keys give "" instead of null. Nested objects
 * become OrderItemFlags, OrderTraceRecord and InstallInfo only when present, and the button array
 * becomes CommBtnModel entries. Nothing can be changed after construction, since the class offers
 * only getters.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderReturnItem {
    public String getReturnStatus() {
        return returnStatus;
    }

    public String getOmsItemId() {
        return omsItemId;
    }

    public String getQty() {
        return qty;
    }

    public String getProductName() {
        return productName;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getPrice() {
        return price;
    }

    public OrderTraceRecord getLogisticInfo() {
        return logisticInfo;
    }

    public OrderItemFlags getItemFlag() {
        return itemFlag;
    }

    public List<CommBtnModel> getItemBtnList() {
        return itemBtnList;
    }

    public InstallInfo getInstallInfo() {
        return installInfo;
    }

    private String omsItemId;
    private String partNumber;
    private String productName;
    private String returnStatus;
    private String qty;
    private String price;
    private List<CommBtnModel> itemBtnList;
    private InstallInfo installInfo;
    private OrderTraceRecord logisticInfo;
    private OrderItemFlags itemFlag;

    /**
     * json must not be null; a null argument throws NullPointerException on the first optString
     * call.
     */
    public OrderReturnItem(JSONObject json) {
        json.optString("itemId");
        omsItemId = json.optString("omsItemId");
        partNumber = json.optString("partNumber");
        json.optString("supplierCode");
        productName = json.optString("productName");
        returnStatus = json.optString("returnStatus");
        qty = json.optString("qty");
        price = json.optString("price");

        // optJSONObject returns null for a missing key or a non-object value, which leaves
        // itemFlag null; logisticInfo and installInfo follow the same rule.
        JSONObject itemFlagTemp = json.optJSONObject("itemFlag");
        if (itemFlagTemp != null) {
            itemFlag = new OrderItemFlags(itemFlagTemp);
        }

        JSONObject logisticInfoTemp = json.optJSONObject("logisticInfo");
        if (logisticInfoTemp != null) {
            logisticInfo = new OrderTraceRecord(logisticInfoTemp);
        }

        JSONArray array = json.optJSONArray("itemBtnList");
        // Always a list, empty when the key is missing or the array is empty; slots that are not
        // objects are skipped.
        itemBtnList = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject temp = array.optJSONObject(i);
                if (temp != null) {
                    itemBtnList.add(new CommBtnModel(temp));
                }
            }
        }
        JSONObject installTemp = json.optJSONObject("installInfo");
        if (installTemp != null) {
            installInfo = new InstallInfo(installTemp);
        }
    }
}
