/*
 * Reads a cart status object's total quantity, success flag and error message into fields; missing
 * keys become empty strings through optString.
 */
package com.mivaro.mobile.hkebuy.service.shopcart.model;

import org.json.JSONObject;

public class CartStatus extends JsonModel {
	public String cartTotalQty;
	public String errorMessage;
	public String isSuccess;

	public CartStatus(JSONObject json) {
		String customerNo = getString(json, "customerNo");
		String errorCode = getString(json, "errorCode");
		this.cartTotalQty = getString(json, "cartTotalQty");
		this.isSuccess = getString(json, "isSuccess");
		this.errorMessage = getString(json, "errorMessage");
	}
}
