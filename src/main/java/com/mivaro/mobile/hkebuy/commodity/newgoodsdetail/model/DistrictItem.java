/*
 * District entry holding lesId and name from JSON, with a helper that maps a JSON array to a list
 * of entries.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistrictItem {
	public String lesId;
	public String name;

	public DistrictItem(JSONObject json) {
		lesId = json.optString("lesId");
		json.optString("level");
		name = json.optString("name");
		json.optString("fatherLesId");
		json.optString("childLesId");
	}
	
	/**
	 * A null array gives null, and an empty array gives an empty list. An element that is not a
	 * JSON object makes optJSONObject return null, and the constructor then throws.
	 */
	public static List<DistrictItem> fromJsonArray(JSONArray jsonArray) {		
		if (jsonArray == null) {
			return null;
		}
		List<DistrictItem> array = new ArrayList<DistrictItem>();
		for (int i = 0, n = jsonArray.length(); i < n; i++) {
			array.add(new DistrictItem(jsonArray.optJSONObject(i)));
		}
		return array;
	}
}
