/*
 * Base for the cart models. Each helper forwards to the matching org.json opt accessor, so a
 * missing or wrongly typed value yields null, or "" for strings, instead of an exception.
 */
package com.mivaro.mobile.hkebuy.service.shopcart.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonModel {
	protected JSONObject getJsonObject(JSONArray jsonArray, int index) {
		return jsonArray.optJSONObject(index);
	}

	protected JSONObject getJsonObjectByKey(JSONObject json, String key) {
		return json.optJSONObject(key);
	}

	protected String getString(JSONObject json, String key) {
		return json.optString(key);
	}

	protected JSONArray getJsonArray(JSONObject json, String key) {
		return json.optJSONArray(key);
	}
}
