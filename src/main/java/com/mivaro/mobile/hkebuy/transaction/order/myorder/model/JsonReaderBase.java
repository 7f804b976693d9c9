/*
 * Gives subclasses protected helpers that read typed values from org.json objects through the opt
 * methods. An absent or mismatched key therefore yields a default instead of throwing: an empty
 * string, 0, NaN for doubles, or null for nested arrays and objects.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基础JSONObject解析类
 */
public class JsonReaderBase {

    protected double readDouble(JSONObject json, String key) {
        return json.optDouble(key);
    }

    protected int readInt(JSONObject json, String key) {
        return json.optInt(key, 0);
    }

    protected JSONArray readArray(JSONObject json, String key) {
        return json.optJSONArray(key);
    }

    protected JSONObject readObject(JSONObject json, String key) {
        return json.optJSONObject(key);
    }

    protected JSONObject readObjectAt(JSONArray jsonArray, int location) {
        return jsonArray.optJSONObject(location);
    }

    protected long readLong(JSONObject json, String key) {
        return json.optLong(key);
    }

    protected String readString(JSONObject json, String key) {
        return json.optString(key);
    }

}
