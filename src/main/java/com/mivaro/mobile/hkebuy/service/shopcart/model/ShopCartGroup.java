package com.mivaro.mobile.hkebuy.service.shopcart.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A shop of the cart ("unsatisfiedList") whose goods don't yet reach a free-shipping activity:
 * the shop's id and, per product, the activity it takes part in.
 */
public class ShopCartGroup extends JsonModel {

    public String shopId;
    public List<FreeShippingInfo> goods;

    public ShopCartGroup(JSONObject json) {
        shopId = getString(json, "shopId");
        goods = new ArrayList<>();
        JSONArray array = getJsonArray(json, "goods");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = getJsonObject(array, i);
                if (item != null) {
                    goods.add(new FreeShippingInfo(item));
                }
            }
        }
    }
}
