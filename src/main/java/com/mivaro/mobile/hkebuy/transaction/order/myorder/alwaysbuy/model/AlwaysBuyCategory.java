package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of the always-buy recommendations (an entry of "sugGoods"): its name and its
 * products ("skus", each an AlwaysBuyProdcuct). A missing list gives an empty one.
 */
public class AlwaysBuyCategory {

    private final String name;
    private final List<AlwaysBuyProdcuct> products = new ArrayList<>();

    public AlwaysBuyCategory(JSONObject json) {
        name = json.optString("categoryName");
        JSONArray skus = json.optJSONArray("skus");
        if (skus != null) {
            for (int i = 0; i < skus.length(); i++) {
                JSONObject sku = skus.optJSONObject(i);
                if (sku != null) {
                    products.add(new AlwaysBuyProdcuct(sku));
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public List<AlwaysBuyProdcuct> getProducts() {
        return products;
    }
}
