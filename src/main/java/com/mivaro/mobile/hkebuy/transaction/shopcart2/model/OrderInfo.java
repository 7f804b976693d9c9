/*
 * Parses one submitted order: its id and pay amount from the nested orderInfo object and one
 * OrderItem per orderItemInfos entry. CartSubmitResult sums the pay amounts through
 * getPayAmountDecimal.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderInfo extends BaseJsonModel {

    public String orderId;      // 订单号
    public String payAmount;    // 支付金额
    public List<OrderItem> orderItems;  // 子单信息列表

    public OrderInfo(JSONObject jsonObject) {
        JSONObject orderInfo = getJsonObject(jsonObject, "orderInfo");
        // orderId and payAmount stay null when the orderInfo object is absent.
        if (orderInfo != null) {
            getString(orderInfo, "preOrderId");
            this.orderId = getString(orderInfo, "orderId");
            getString(orderInfo, "payCode");
            this.payAmount = getString(orderInfo, "payAmount");
            getString(orderInfo, "needPayFlag");
        }
        //子订单列表
        this.orderItems = new ArrayList<>();
        JSONArray orderItemInfos = getJsonArray(jsonObject, "orderItemInfos");
        // orderItems is always non-null, and entries that are not objects are skipped.
        if (orderItemInfos != null) {
            for (int i = 0; i < orderItemInfos.length(); ++i) {
                JSONObject orderItemInfo = getJsonObjectAt(orderItemInfos, i);
                if (orderItemInfo != null) {
                    final OrderItem item = new OrderItem(orderItemInfo);
                    orderItems.add(item);
                }
            }
        }
    }

    public BigDecimal getPayAmountDecimal() {
        // Converts the payAmount text with PriceFormatter.toBigDecimal so totals can be added
        // exactly.
        return PriceFormatter.toBigDecimal(payAmount);
    }
}
