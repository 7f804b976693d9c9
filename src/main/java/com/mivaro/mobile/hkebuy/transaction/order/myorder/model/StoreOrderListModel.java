/*
 * Parses a store order list page: the paging strings and the orderList array, with each entry
 * wrapped in a StoreOrder. Emptiness is judged from totalPage alone, not from the list contents.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreOrderListModel {
    private String currTime;
    private String currPage;
    private String pageSize;
    private String totalPage;
    private List<StoreOrder> orderList;

    public StoreOrderListModel() {
    }

    public List<StoreOrder> getOrderList() {
        return orderList;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public boolean isEmpty() {
        // True for a null or empty totalPage or a count of 0 or less: "" and "0" give true, "2"
        // gives false. A non-integer value such as "2.0" makes Integer.valueOf throw
        // NumberFormatException.
        return TextUtils.isEmpty(totalPage) || Integer.valueOf(totalPage) <= 0;
    }

    @Override
    public String toString() {
        return "StoreOrderListModel{" +
                "currTime='" + currTime + '\'' +
                ", currPage='" + currPage + '\'' +
                ", pageSize='" + pageSize + '\'' +
                ", totalPage='" + totalPage + '\'' +
                ", orderList=" + orderList +
                '}';
    }

    //构造函数
    public StoreOrderListModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            currTime = jsonObject.optString("currTime");
            currPage = jsonObject.optString("currPage");
            pageSize = jsonObject.optString("pageSize");
            totalPage = jsonObject.optString("totalPage");
            JSONArray orderListJSONArray = jsonObject.optJSONArray("orderList");
            // orderList stays null when the key is missing, and the no-arg constructor also leaves
            // it null. Every array element, object or not, is handed to StoreOrder.
            if (orderListJSONArray != null) {
                orderList = new ArrayList<StoreOrder>();
                for (int i = 0; i < orderListJSONArray.length(); i++) {
                    orderList.add(new StoreOrder(orderListJSONArray.optJSONObject(i)));
                }
            }
        }
    }
}
