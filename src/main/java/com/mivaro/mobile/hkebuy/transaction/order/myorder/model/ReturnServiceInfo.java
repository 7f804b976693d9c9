/*
 * Parses the after-sales section of an order: a button's name, target and visibility, the reason
 * service is unavailable, and a per-item return status list. The constructor reads strings through
 * the inherited JsonReaderBase helpers, so missing keys become "". It wraps each itemsReturnStatus
 * entry in a ReturnItemStatus.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列表退单实体类
 */
@SuppressWarnings("serial")
public class ReturnServiceInfo extends JsonReaderBase implements Serializable {
    // 按钮名
    private String buttonName;
    // 按钮地址
    private String buttonUrl;
    // 是否可以申请售后服务
    private String showButton;
    // 不可申请售后服务原因
    private String cannotServiceReason;
    // 商品售后服务状态
    private List<ReturnItemStatus> returnItems;

    public ReturnServiceInfo(JSONObject jsonObject) {
        buttonName = readString(jsonObject, "buttonName");
        buttonUrl = readString(jsonObject, "buttonUrl");
        showButton = readString(jsonObject, "isShowButton");
        cannotServiceReason = readString(jsonObject, "canNotServiceReson");
        // The list is always created, so getReturnItems returns an empty list, never null, when
        // the array is absent or empty.
        returnItems = new ArrayList<ReturnItemStatus>();
        JSONArray array = jsonObject.optJSONArray("itemsReturnStatus");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                // Each entry is passed as it is. optJSONObject yields null for a non-object entry,
                // and the inner constructor then calls optString on null and throws, so every
                // entry must be a JSON object.
                ReturnItemStatus item = new ReturnItemStatus(json);
                returnItems.add(item);
            }
        }
    }

    public String getButtonName() {
        return this.buttonName;
    }

    public String getButtonUrl() {
        return this.buttonUrl;
    }

    public String getCannotServiceReason() {
        return this.cannotServiceReason;
    }

    /**
     * True only for the exact string "1"; an absent key reads as "" and gives false.
     */
    public boolean isShowButton() {
        return "1".equals(showButton);
    }

    public List<ReturnItemStatus> getReturnItems() {
        return returnItems;
    }
    /**
     * An inner class, so each status keeps a reference to the enclosing ReturnServiceInfo. Its
     * fields are the per-item values read from one entry, with missing keys read as "".
     */
    public class ReturnItemStatus extends JsonReaderBase {
        private String itemName;
        private String productCode;
        // 订单行项目ID
        private String orderItemId;
        // 售后服务状态
        private String returnStatus;
        // 售后服务详情信息
        private String returnDetailMsg;
        // 售后服务详情url描述
        private String returnDetailUrlName;
        // 售后服务详情URL
        private String returnDetailUrl;

        public ReturnItemStatus(JSONObject jsonObject) {
            orderItemId = readString(jsonObject, "orderItemId");
            productCode = readString(jsonObject, "productCode");
            returnStatus = readString(jsonObject, "returnStatus");
            returnDetailMsg = readString(jsonObject, "returnDetailMsg");
            returnDetailUrlName = readString(jsonObject, "returnDetailUrlName");
            returnDetailUrl = readString(jsonObject, "returnDetailUrl");
        }

        public String getItemName() {
            return itemName;
        }

        public String getOrderItemId() {
            return orderItemId;
        }

        public String getProductCode() {
            return productCode;
        }

        public String getReturnDetailMsg() {
            return returnDetailMsg;
        }

        public String getReturnDetailUrl() {
            return returnDetailUrl;
        }

        public String getReturnDetailUrlName() {
            return returnDetailUrlName;
        }

        public String getReturnStatus() {
            return returnStatus;
        }
    }
}
