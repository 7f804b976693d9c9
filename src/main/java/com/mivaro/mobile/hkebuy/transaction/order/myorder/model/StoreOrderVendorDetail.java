/*
 * Parses a vendor's detail JSON into status fields, a button list and a list of returned items,
 * and can join those items' part numbers into one key. Unlike StoreOrderVendor, it always creates
 * both lists, so they are empty rather than null when the arrays are missing. Entries that are not
 * JSON objects are skipped.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreOrderVendorDetail {

    private String vendorCode;
    private String vendorName;
    private String vendorType;
    private String transStatus;
    private String transStatusColor;
    private List<CommBtnModel> buttonList;
    private List<OrderReturnItem> itemList;

    /**
     * jsonObj must not be null, or the first optString call throws.
     */
    public StoreOrderVendorDetail(JSONObject jsonObj) {
        this.vendorCode = jsonObj.optString("vendorCode");
        this.vendorName = jsonObj.optString("vendorName");
        this.vendorType = jsonObj.optString("vendorType");
        this.transStatus = jsonObj.optString("transStatus");
        this.transStatusColor = jsonObj.optString("transStatusColor");
        JSONArray jArrayButton = jsonObj.optJSONArray("vendorBtnList");
        buttonList = new ArrayList<>();
        if (jArrayButton != null && jArrayButton.length() > 0) {
            for (int i = 0; i < jArrayButton.length(); i++) {
                JSONObject jObjButton = jArrayButton.optJSONObject(i);
                // Skipped entries keep the list dense, so a button's list position can differ from
                // its array position.
                if (null != jObjButton)
                    buttonList.add(new CommBtnModel(jObjButton));
            }
        }

        JSONArray jArrayItems = jsonObj.optJSONArray("itemList");
        itemList = new ArrayList<>();
        if (jArrayItems != null && jArrayItems.length() > 0) {
            for (int i = 0; i < jArrayItems.length(); i++) {
                JSONObject jObj = jArrayItems.optJSONObject(i);
                if (null != jObj)
                    itemList.add(new OrderReturnItem(jObj));
            }
        }
    }

    public List<OrderReturnItem> getItemList() {
        return itemList;
    }

    /**
     * Joins each item's part number with underscores in list order. For example, parts A1, B2 and
     * C3 give "A1_B2_C3", and an empty list gives "".
     */
    public String getItemIds() {
        StringBuilder partNumber = new StringBuilder();
        if (itemList != null && itemList.size() > 0) {
            int size = itemList.size();
            for (int i = 0; i < size; i++) {
                partNumber.append(itemList.get(i).getPartNumber());
                // The separator goes only between items, so no underscore follows the last one.
                if (i != size - 1) {
                    partNumber.append("_");
                }
            }
        }
        return partNumber.toString();
    }

    public String getTransStatus() {
        return transStatus;
    }

    public String getTransStatusColor() {
        return transStatusColor;
    }

    public List<CommBtnModel> getButtonList() {
        return buttonList;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getVendorType() {
        return vendorType;
    }

}
