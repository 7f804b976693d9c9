/*
 * Holds one store id and distance as strings, and builds lists of these from a JSON array found
 * under a caller-given key.
 */
package com.mivaro.service.ebuy.service.location.localization;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreAndDistance implements Serializable {
    private static final long serialVersionUID = 9173L;

    /**
     * 门店编号
     */
    public String storeId;

    /**
     * 门店距离
     */
    public String storeDistance;

    public StoreAndDistance(String storeId, String storeDistance) {
        this.storeId = storeId;
        this.storeDistance = storeDistance;
    }

    protected static JSONArray parseList(JSONObject j, String key) {
        return j.has(key)?j.optJSONArray(key):null;
    }

    /**
     * Always returns a list; it is empty when the key is absent, its value is not an array, or the
     * array is empty.
     */
    public static ArrayList<StoreAndDistance> parseStoreDistanceList(JSONObject j, String key) {
        ArrayList<StoreAndDistance> storeList = new ArrayList<StoreAndDistance>();
        JSONArray array = parseList(j, key);
        if(array != null && array.length() > 0){
            final int length = array.length();
            for(int i = 0;i < length;i ++){
                storeList.add(new StoreAndDistance(array.optJSONObject(i)));
            }
        }
        return storeList;
    }

    private String parseString(JSONObject j, String key) {
        // Yields null for an absent key, so a missing field stays null instead of becoming an
        // empty string.
        return j.has(key)?j.optString(key):null;
    }

    private StoreAndDistance(JSONObject j) {
        storeId = parseString(j, "storeId");
        // The JSON field is named distance, not storeDistance.
        storeDistance = parseString(j, "distance");
    }
}
