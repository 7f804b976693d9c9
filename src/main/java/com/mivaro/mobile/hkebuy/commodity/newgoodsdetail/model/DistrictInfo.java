/*
 * TypedItem built from a JSON object. The type comes from the caller, and lesId and name come from
 * the JSON; they are returned by getType, getId and getName.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

import org.json.JSONObject;

import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.TypedItem;

public class DistrictInfo implements TypedItem {
	public int type;
	public String name;
	private String lesId;
	public DistrictInfo(int type, JSONObject json) {
		this.type = type;
		// The level, father and child reads, and this first lesId read, discard their results.
		// Missing keys give "".
		json.optString("lesId");
		json.optString("level");
		lesId = json.optString("lesId");
		name = json.optString("name");
		json.optString("fatherLesId");
		json.optString("childLesId");
	}
	@Override
	public String getId() {
		return lesId;

	}
	@Override
	public String getName() {
		return name;
	}
	@Override
	public int getType() {
		return type;
	}
}
