/*
 * Turns an order list page response into a flat list of VendorOrder entries, one per vendor inside
 * each order. Page-level values are read first. Then the nested orderList and vendorList arrays
 * are walked, and each vendor's JSON is wrapped in StoreOrderVendorDetail. That detail is combined
 * with its parent order's JSON, the page's mergePayFlag and paySwitch, and flags marking the
 * vendor's position within its order.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单列表数据结构
 */
public class OrderListResult {

    private List<VendorOrder> orders;
    private String mergePayFlag;
    // 总页数
    private String isEmptyFlag;

    private String recommendUrl;


    public OrderListResult(JSONObject jsonObject) {
        jsonObject.optString("announcement");
        jsonObject.optString("currTime");
        jsonObject.optString("currPage");
        jsonObject.optString("pageSize");
        isEmptyFlag = jsonObject.optString("totalPage");
        jsonObject.optString("realNameBonusFlag");
        mergePayFlag = jsonObject.optString("mergePayFlag");

        recommendUrl = jsonObject.optString("recommendUrl");

        String paySwitch = jsonObject.optString("paySwitch");

        JSONArray orderArray = jsonObject.optJSONArray("orderList");

        // Created before the arrays are read, so orders is never null, even when orderList is
        // absent.
        orders = new ArrayList<VendorOrder>();
        boolean firstVendor = false;
        boolean lastVendor = false;
        JSONObject vendorListObj = null;
        JSONObject orderListObj = null;
        if (null != orderArray && orderArray.length() > 0) {
            for (int i = 0; i < orderArray.length(); i++) {
                orderListObj = orderArray.optJSONObject(i);
                if (null == orderListObj)
                    continue;
                JSONArray vendorArray = orderListObj.optJSONArray("vendorList");
                if (null != vendorArray && vendorArray.length() > 0) {
                    for (int j = 0; j < vendorArray.length(); j++) {
                        vendorListObj = vendorArray.optJSONObject(j);
                        if (null == vendorListObj)
                            continue;
                        StoreOrderVendorDetail vendorDetail = new StoreOrderVendorDetail(vendorListObj);

                        // Position flags come from the array index j. For two orders with two and
                        // one vendors, the three entries get (first, last) = (true, false),
                        // (false, true), (true, true). Because the index is used, if entry 0 is
                        // skipped as a non-object, no vendor of that order is marked first.
                        if (j == 0) {
                            firstVendor = true;
                        } else {
                            firstVendor = false;
                        }

                        if (j == vendorArray.length() - 1) {
                            lastVendor = true;
                        } else {
                            lastVendor = false;
                        }
                        VendorOrder order = new VendorOrder(orderListObj, vendorDetail, mergePayFlag, firstVendor, lastVendor);
                        order.setPaySwitch(paySwitch);
                        orders.add(order);
                    }
                }
            }
        }
    }

    /**
     * True only when no vendor entry was built and the page count is blank or not positive. For
     * example, no vendors with totalPage "3" gives false.
     */
    public boolean isEmpty() {
        // parseInt runs only when orders is empty and totalPage is present. It then throws
        // NumberFormatException if totalPage was not numeric.
        return orders.size() <= 0 && (isEmptyFlag.length() == 0 || Integer.parseInt(isEmptyFlag) <= 0);
    }

    public String getMergePayFlag() {
        return mergePayFlag;
    }

    public List<VendorOrder> getOrders() {
        return orders;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public String getTotalPage() {
        return isEmptyFlag;
    }
}
