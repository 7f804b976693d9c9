/*
 * Parses one promotion activity from a JSON object: its id, flag and price strings, plus the
 * entries under "list", each turned into an ActivityProductModel. All values are read once in the
 * constructor, and only price can be changed afterwards.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.mivaro.mobile.hkebuy.recommend.data.model.ActivityProductModel;
import com.mivaro.mobile.hkebuy.service.shopcart.model.JsonModel;

public class ActivityInfoModel extends JsonModel {
    private String activityId;
    private String flag;
    private String price;
    private List<ActivityProductModel> products;

    public ActivityInfoModel(JSONObject json)
    {
        this.activityId = getString(json, "activiyid");
        this.flag = getString(json, "flag");
        this.price = getString(json, "price");
        // When "list" is missing or is not an array, products stays null rather than becoming an
        // empty list, so callers of getProducts must check for null. Entries that are not objects
        // are skipped.
        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            products = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject itemObj = array.optJSONObject(i);
                if (itemObj != null) {
                    products.add(new ActivityProductModel(itemObj));
                }
            }
        }
    }

    public String getActivityId() {
        return activityId;
    }

    public List<ActivityProductModel> getProducts() {
        return products;
    }

    public String getFlag() {
        return flag;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
