/*
 * Parses one order detail response into plain fields and nested models. The constructor does all
 * the work: string fields come from optString, so missing keys read as empty strings. Nested
 * objects (receiver, logistics, payment, promotion) are built only when their key holds a JSON
 * object and otherwise stay null. The item and button arrays become lists of OrderReturnItem and
 * CommBtnModel, and getItemNames and getItemTypes join per-item values into underscore-separated
 * strings.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情数据模型
 */
public class OrderInfo {

    private String orderId;
    private String omsOrderId;
    private String orderType;
    private String payCountDownTime;
    private String submitTime;
    private String vendorCode;
    private String vendorName;
    private String vendorType;
    //订单状态
    private String transStatus;
    /**
     * Null when the response has no logisticInfo object. The same applies to receiveInfo, payInfo
     * and promotionInfo, so callers must check before use.
     */
    private OrderTraceRecord logisticInfo;
    private ReceiverInfo receiveInfo;
    private PayInfo payInfo;
    /**
     * Null, not empty, when itemList is missing or has no entries; otherwise it holds one entry
     * per array element that is a JSON object.
     */
    private List<OrderReturnItem> items;
    private PromotionInfo promotionInfo;
    /**
     * Same rule as items: null when orderBtnList is missing or empty.
     */
    private List<CommBtnModel> buttons;
    //倒计时信息
    private String countdownText;
    private String hopeArrivalTime;
    private String paySwitch;
    private String voucherInfo;

    public OrderInfo(JSONObject jsonObject) {
        jsonObject.optString("announcement");
        jsonObject.optString("currTime");
        orderId = jsonObject.optString("orderId");
        omsOrderId = jsonObject.optString("omsOrderId");
        orderType = jsonObject.optString("orderType");
        payCountDownTime = jsonObject.optString("payCountDownTime");
        submitTime = jsonObject.optString("submitTime");
        // The flags object is parsed only when present, because OrderFlags reads from its argument
        // without a null check.
        JSONObject orderFlagObj = jsonObject.optJSONObject("orderFlag");
        if (null != orderFlagObj) {
            new OrderFlags(orderFlagObj);
        }
        vendorCode = jsonObject.optString("vendorCode");
        vendorName = jsonObject.optString("vendorName");
        vendorType = jsonObject.optString("vendorType");
        transStatus = jsonObject.optString("transStatus");
        JSONObject receiverObj = jsonObject.optJSONObject("receiveInfo");
        if (null != receiverObj) {
            receiveInfo = new ReceiverInfo(receiverObj);
        }
        JSONObject logisticObj = jsonObject.optJSONObject("logisticInfo");
        if (null != logisticObj) {
            logisticInfo = new OrderTraceRecord(logisticObj);
        }
        JSONObject payInfoObj = jsonObject.optJSONObject("payInfo");
        if (null != payInfoObj) {
            payInfo = new PayInfo(payInfoObj);
        }
        JSONObject promotionInfoObj = jsonObject.optJSONObject("promotionInfo");
        if (null != promotionInfoObj) {
            promotionInfo = new PromotionInfo(promotionInfoObj);
        }
        countdownText = jsonObject.optString("countdownText");
        voucherInfo = jsonObject.optString("voucherInfo");

        hopeArrivalTime = jsonObject.optString("hopeArrivalTime");
        paySwitch = jsonObject.optString("paySwitch");

        JSONArray itemListObj = jsonObject.optJSONArray("itemList");
        // The length check leaves items null for an empty array. An array whose entries are all
        // non-objects still yields an empty list.
        if (null != itemListObj && itemListObj.length() > 0) {
            items = new ArrayList<OrderReturnItem>();
            for (int i = 0; i < itemListObj.length(); i++) {
                JSONObject obj = itemListObj.optJSONObject(i);
                // Entries that are not JSON objects, such as a number or a JSON null, are skipped
                // instead of failing the whole parse.
                if (null == obj)
                    continue;
                items.add(new OrderReturnItem(obj));
            }
        }

        JSONArray btnsObj = jsonObject.optJSONArray("orderBtnList");
        if (null != btnsObj && btnsObj.length() > 0) {
            buttons = new ArrayList<CommBtnModel>();
            for (int i = 0; i < btnsObj.length(); i++) {
                JSONObject btnObj = btnsObj.optJSONObject(i);
                if (null == btnObj)
                    continue;
                buttons.add(new CommBtnModel(btnObj));
            }

        }
    }

    public String getCountdownText() {
        return countdownText;
    }

    public String getHopeArrivalTime() {
        return hopeArrivalTime;
    }

    public List<OrderReturnItem> getItems() {
        return items;
    }

    public OrderTraceRecord getLogisticInfo() {
        return logisticInfo;
    }

    public String getOmsOrderId() {
        return omsOrderId;
    }

    public List<CommBtnModel> getButtons() {
        return buttons;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPayCountDownTime() {
        return payCountDownTime;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public String getPaySwitch() {
        return paySwitch;
    }

    /**
     * Joins each item's part number with underscores, in list order, and a null part number
     * contributes an empty segment. For part numbers A, null and C the result is "A__C"; with no
     * items it is "".
     */
    public String getItemNames() {
        StringBuilder itemIdBuilder = new StringBuilder();
        if (items != null && items.size() > 0) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                String itemId = items.get(i).getPartNumber();
                if (itemId == null) {
                    itemId = "";
                }
                itemIdBuilder.append(itemId);
                // The separator goes only between entries, so a single item yields its part number
                // alone.
                if (i < size - 1) {
                    itemIdBuilder.append("_");
                }
            }
        }
        return itemIdBuilder.toString();
    }

    /**
     * Builds the same kind of underscore-joined string as getItemNames, but from product names;
     * names X and Y give "X_Y".
     */
    public String getItemTypes() {
        StringBuilder itemTypeBuilder = new StringBuilder();
        if (items != null && items.size() > 0) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                String itemType = items.get(i).getProductName();
                if (itemType == null) {
                    itemType = "";
                }
                itemTypeBuilder.append(itemType);

                if (i < size - 1) {
                    itemTypeBuilder.append("_");
                }
            }
        }
        return itemTypeBuilder.toString();
    }

    public PromotionInfo getPromotionInfo() {
        return promotionInfo;
    }

    public ReceiverInfo getReceiveInfo() {
        return receiveInfo;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getTransStatus() {
        return transStatus;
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

    public String getVoucherInfo() {
        return voucherInfo;
    }
}
