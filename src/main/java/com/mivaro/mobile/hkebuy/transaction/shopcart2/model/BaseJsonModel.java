/*
 * Base for the cart models, wrapping org.json's opt lookups so that reading an absent key does not
 * throw. Object and array lookups give null, string lookups give an empty string, and int lookups
 * fall back to 0.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseJsonModel {

    protected JSONObject getJsonObject(JSONObject jsonObject, String key) {
        return jsonObject.optJSONObject(key);
    }

    protected JSONArray getJsonArray(JSONObject jsonObject, String key) {
        return jsonObject.optJSONArray(key);
    }

    protected JSONObject getJsonObjectAt(JSONArray jsonArray, int index) {
        return jsonArray.optJSONObject(index);
    }

    protected String getString(JSONObject jsonObject, String key) {
        return jsonObject.optString(key);
    }

    protected int getInt(JSONObject jsonObject, String key) {
        // An absent or non-numeric value yields 0.
        return jsonObject.optInt(key, 0);
    }
}
