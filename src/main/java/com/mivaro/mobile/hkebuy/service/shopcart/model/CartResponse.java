/*
 * Parses a cart response. The temporary cart id, total quantity, success flag and safeDps flag
 * come from the "cartHeadInfo" object, and each object in the top-level "errorInfos" array becomes
 * an ErrorItem. Callers check isSuccessful, then read the first error through getFirstError or the
 * code and message accessors.
 */
package com.mivaro.mobile.hkebuy.service.shopcart.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartResponse extends JsonModel {
	public String cartTotalQty;
	public List<ErrorItem> errorInfos;
	public String isSuccess;
	public String safeDps;
	public String tempCartId;

	public CartResponse(JSONObject jsonObject) {
		// If "cartHeadInfo" is absent these fields stay null and both flag checks return false.
		JSONObject cartCheckoutInfo = getJsonObjectByKey(jsonObject,
				"cartHeadInfo");
		if (cartCheckoutInfo != null) {
			String customerNo = getString(cartCheckoutInfo,
					"customerNo");
			this.tempCartId = getString(cartCheckoutInfo,
					"tempCartId");
			this.cartTotalQty = getString(cartCheckoutInfo,
					"cartTotalQty");
			this.isSuccess = getString(cartCheckoutInfo,
					"isSuccess");
			this.safeDps = getString(cartCheckoutInfo,
					"safeDps");
		}

		// errorInfos
		this.errorInfos = new ArrayList<ErrorItem>();
		// errorInfos is always non-null after construction. A missing or non-array value leaves it
		// empty, so getFirstError returns null and the code and message accessors return "".
		JSONArray errorInfosJson = getJsonArray(
				jsonObject, "errorInfos");
		if (errorInfosJson != null) {
			for (int i = 0; i < errorInfosJson.length(); i++) {
				JSONObject errorInfoObj = getJsonObject(
						errorInfosJson, i);
				if (errorInfoObj != null) {
					this.errorInfos.add(new ErrorItem(errorInfoObj));
				}
			}
		}
	}

	public String getErrorCode() {
		ErrorItem errorInfo = getFirstError();
		return (errorInfo != null) ? errorInfo.errorCode : "";
	}

	public ErrorItem getFirstError() {
		if ((this.errorInfos == null) || (this.errorInfos.isEmpty())) {
			return null;
		}
		return this.errorInfos.get(0);
	}

	public String getErrorMessage() {
		ErrorItem errorInfo = getFirstError();
		return (errorInfo != null) ? errorInfo.errorMessage : "";
	}

	public boolean isSafeDps() {
		return "1".equals(this.safeDps);
	}

	public boolean isSuccessful() {
		return "Y".equals(this.isSuccess);
	}
}
