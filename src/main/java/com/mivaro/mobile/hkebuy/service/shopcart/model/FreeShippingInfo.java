/*
 * Holds one free-shipping activity for a cart item as raw strings: its type, the item and
 * commodity it applies to, the activity id and description, whether it is unmet, and the threshold
 * and shortfall amounts.
 */
package com.mivaro.mobile.hkebuy.service.shopcart.model;

import org.json.JSONObject;

public class FreeShippingInfo extends JsonModel {
	public String activityDesc;
	public String activityId;
	public String cmmdtyCode;
	public String freeShippingType;
	public String itemNo;
	public String notSatisfied;
	// The activity's threshold (full price) and the amount still missing to ship free.
	public String fullPrice;
	public String freeShipAmount;

	/**
	 * Leaves every field null.
	 */
	public FreeShippingInfo() {
	}

	public FreeShippingInfo(JSONObject json) {
		this.freeShippingType = getString(json, "freeShippingType");
		this.itemNo = getString(json, "itemNo");
		this.activityId = getString(json, "activityId");
		this.activityDesc = getString(json, "activityDesc");
		this.cmmdtyCode = getString(json, "cmmdtyCode");
		this.notSatisfied = getString(json, "notSatisfied");
		this.fullPrice = getString(json, "fullPrice");
		this.freeShipAmount = getString(json, "freeShipAmount");
	}
}
