/*
 * Reads a property name, a property value and a percent from JSON. The percent comes from the
 * first element of "items" and stays 0 when that array is missing or empty, or when the value does
 * not parse.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartBaseItem {

	public CartBaseItem(JSONObject json) {
		percent = 0;
		propertyName = json.optString("propertyName");
		propertyValue = json.optString("propertyValue");
		JSONArray arrayItem = json.optJSONArray("items");
		if (arrayItem != null && arrayItem.length() > 0) {
			JSONObject itemJson = arrayItem.optJSONObject(0);
			String percentStr = "";
			// optString gives "" for a missing key, and parseFloat("") throws
			// NumberFormatException, so a missing percent ends up as 0.
			percentStr = itemJson.optString("percent");
			try {
				percent = Float.parseFloat(percentStr);
			}  catch(NumberFormatException oh) {
				percent = 0;
			}
		}
	}

	private String propertyName;

	private String propertyValue;

	private float percent = 0.0f;

	public String getPropertyName() {
		return propertyName;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public float getPercent() {
		return percent;
	}

}
