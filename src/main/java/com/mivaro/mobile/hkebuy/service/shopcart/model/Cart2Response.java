/*
 * Parses a checkout response. Header values come from the "result" object, and every object in the
 * top-level "errorInfos" array becomes an ErrorInfo, kept in order. The accessors report success,
 * the safeDps flag and the first error's code and message.
 */
package com.mivaro.mobile.hkebuy.service.shopcart.model;

import com.mivaro.service.ebuy.service.transaction.modle.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cart2Response extends JsonModel {
	public String cart2No;
	public List<ErrorInfo> errorInfos;
	public String isSuccess;
	public String safeDps;

	public Cart2Response(JSONObject jsonObject) {
		// Without a "result" object the header fields stay null, so isSuccessful and isSafeDps
		// both return false.
		JSONObject cartCheckoutInfo = getJsonObjectByKey(jsonObject,
				"result");
		if (cartCheckoutInfo != null) {
			String customerNo = getString(cartCheckoutInfo,
					"customerNo");
			this.cart2No = getString(cartCheckoutInfo,
					"cart2No");
			this.isSuccess = getString(cartCheckoutInfo,
					"isSuccess");
			this.safeDps = getString(cartCheckoutInfo,
					"safeDps");
		}

		// errorInfos
		this.errorInfos = new ArrayList<ErrorInfo>();
		JSONArray errorInfosJson = getJsonArray(
				jsonObject, "errorInfos");
		if (errorInfosJson != null) {
			for (int i = 0; i < errorInfosJson.length(); i++) {
				// optJSONObject yields null for entries that are not objects, and those entries
				// are skipped rather than added.
				JSONObject errorInfoObj = getJsonObject(
						errorInfosJson, i);
				if (errorInfoObj != null) {
					this.errorInfos.add(new ErrorInfo(errorInfoObj));
				}
			}
		}
	}

	public String getErrorCode() {
		ErrorInfo errorInfo = getFirstError();
		// Returns an empty string, not null, when there are no errors.
		return (errorInfo != null) ? errorInfo.errorCode : "";
	}

	public ErrorInfo getFirstError() {
		if ((this.errorInfos == null) || (this.errorInfos.isEmpty())) {
			return null;
		}
		return this.errorInfos.get(0);
	}

	public String getErrorMessage() {
		ErrorInfo errorInfo = getFirstError();
		return (errorInfo != null) ? errorInfo.errorMessage : "";
	}

	public boolean isSafeDps() {
		return "1".equals(this.safeDps);
	}

	public boolean isSuccessful() {
		// Only the exact value "Y" counts; a missing key gives "" and so false.
		return "Y".equals(this.isSuccess);
	}
}
