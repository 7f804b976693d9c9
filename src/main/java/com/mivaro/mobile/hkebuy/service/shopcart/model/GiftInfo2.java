/*
 * Reads a gift line's item number, commodity code, name and quantity from JSON, and exposes the
 * name, quantity and item number through getters.
 */
package com.mivaro.mobile.hkebuy.service.shopcart.model;

import org.json.JSONObject;

public class GiftInfo2 extends JsonModel {
	/**
	 * These fields are package-private, so code outside this package reads them through the
	 * getters; cmmdtyCode has no getter.
	 */
	String cmmdtyCode;
	String cmmdtyName;
	String cmmdtyQty;
	String itemNo;

	public GiftInfo2(JSONObject jsonObject) {
		this.itemNo = getString(jsonObject, "itemNo");
		this.cmmdtyCode = getString(jsonObject, "cmmdtyCode");
		getString(jsonObject, "giftSalesPrice");
		this.cmmdtyName = getString(jsonObject, "cmmdtyName");
		getString(jsonObject, "giftProductType");
		getString(jsonObject, "salesPrice");
		getString(jsonObject, "listPrice");
		this.cmmdtyQty = getString(jsonObject, "cmmdtyQty");
		getString(jsonObject, "supplierCode");
	}

	public String getCmmdtyName() {
		return this.cmmdtyName;
	}

	public String getCmmdtyQty() {
		return this.cmmdtyQty;
	}

	public String getItemNo() {
		return this.itemNo;
	}
}
