/*
 * Keeps the item number and shop code of one commodity line inside a discount entry; missing keys
 * give empty strings.
 */
package com.mivaro.mobile.hkebuy.service.shopcart.model;

import org.json.JSONObject;

public class ItemAllocation extends JsonModel {
	public String itemNo;
	public String shopCode;

	public ItemAllocation(JSONObject jsonObject) {
		this.itemNo = getString(jsonObject, "itemNo");
		String cmmdtyCode = getString(jsonObject, "cmmdtyCode");
		this.shopCode = getString(jsonObject, "shopCode");
		String allocatedAmount = getString(jsonObject, "allocatedAmount");
	}
}
