package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One store (offline) order of the store-order list: its id and amount, the split red packet it
 * offers ("redPackage") and its product lines ("itemList").
 */
public class MyStoreOrder extends JsonReaderBase {

    private String orderId;
    private String orderPrice;

    public MyStoreOrder(JSONObject json) {
        orderId = readString(json, "orderId");
        orderPrice = readString(json, "orderPrice");
        JSONObject redPackage = readObject(json, "redPackage");
        redPackageInfo = redPackage == null ? null : new RedPackageInfo(redPackage);
        itemList = new ArrayList<>();
        JSONArray items = readArray(json, "itemList");
        for (int i = 0; items != null && i < items.length(); i++) {
            itemList.add(new MyStoreOrderListItem(readObjectAt(items, i)));
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    private RedPackageInfo redPackageInfo;
    private List<MyStoreOrderListItem> itemList;

    public RedPackageInfo getRedPackageInfo() {
        return redPackageInfo;
    }

    public List<MyStoreOrderListItem> getItemList() {
        return itemList;
    }

    /** The red packet of an order: shown when showFlag is "Y", handed out on its page. */
    public static class RedPackageInfo {

        private final String showFlag;
        private final String url;

        RedPackageInfo(JSONObject json) {
            showFlag = json.optString("showFlag");
            url = json.optString("url");
        }

        public String getShowFlag() {
            return showFlag;
        }

        public String getUrl() {
            return url;
        }
    }
}
