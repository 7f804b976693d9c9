/*
 * Represents one vendor's part of an order, as built by OrderListResult for each vendor of each
 * order. Order-level values come from the parent order's JSON, so sibling vendors of the same
 * order share orderId, amounts and countdown. The vendor's own data lives in the single
 * StoreOrderVendorDetail held in vendors. paySwitch is set afterwards through setPaySwitch and is
 * null until then.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 按商家拆分的订单数据结构
 */
public class VendorOrder {
    private String orderId;
    private String omsOrderId;
    private String orderType;
    private String payCountDownTime;
    private String orderAmt;
    private String shipChargeAmt;
    private List<StoreOrderVendorDetail> vendors;
    /**
     * Whether this vendor is the first or the last entry in its parent order's vendorList; a sole
     * vendor has both set.
     */
    private boolean firstVendor;
    private boolean lastVendor;

    //支付开关
    private String paySwitch;


    public VendorOrder(JSONObject jsonObject, StoreOrderVendorDetail vendorDetail, String mergePayFlag, boolean first, boolean last) {
        orderId = jsonObject.optString("orderId");
        omsOrderId = jsonObject.optString("omsOrderId");
        orderType = jsonObject.optString("orderType");
        jsonObject.optString("submitTime");
        payCountDownTime = jsonObject.optString("payCountDownTime");
        JSONObject orderFlagObj = jsonObject.optJSONObject("orderFlag");
        if (null != orderFlagObj) {
            new OrderFlags(orderFlagObj);
        }
        jsonObject.optString("payMethod");
        orderAmt = jsonObject.optString("orderAmt");
        shipChargeAmt = jsonObject.optString("shipChargeAmt");

        // The list always starts with exactly the one detail passed in.
        vendors = new ArrayList<StoreOrderVendorDetail>();
        vendors.add(vendorDetail);
        firstVendor = first;
        lastVendor = last;
    }

    public void setPaySwitch(String paySwitch) {
        this.paySwitch = paySwitch;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    /**
     * Joins each vendor's item ids with "-". With the single vendor built here it returns that
     * vendor's string unchanged, and a null from getItemIds is appended as the text "null".
     */
    public String getVendorNames() {
        String itemTypes = "";

        StringBuilder itemTypeBuilder = new StringBuilder();
        if (vendors != null && vendors.size() > 0) {
            int size = vendors.size();
            for (int i = 0; i < size; i++) {
                StoreOrderVendorDetail tempItem = vendors.get(i);
                String vendorId = tempItem.getItemIds();
                itemTypeBuilder.append(vendorId);

                if (i != size - 1) {
                    itemTypeBuilder.append("-");
                }
            }
        }
        itemTypes = itemTypeBuilder.toString();
        return itemTypes;
    }


    public String getPayCountDownTime() {
        return payCountDownTime;
    }

    public String getPaySwitch() {
        return paySwitch;
    }

    public String getShipChargeAmt() {
        return shipChargeAmt;
    }

    public List<StoreOrderVendorDetail> getVendors() {
        return vendors;
    }

    public boolean isFirstVendor() {
        return firstVendor;
    }

    public boolean isLastVendor() {
        return lastVendor;
    }

    public String getOmsOrderId() {
        return omsOrderId;
    }
}
