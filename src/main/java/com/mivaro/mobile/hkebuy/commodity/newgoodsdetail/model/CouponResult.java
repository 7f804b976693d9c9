/*
 * Reads result code, message and mobile number from a response JSON. The predicate methods
 * classify the stored result code against fixed strings.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

import org.json.JSONObject;

public class CouponResult {

	private String resultCode;
	private String resultMsg;
	private String mobileNum;

	public CouponResult() {

	}

	public CouponResult(JSONObject json) {
		resultCode = json.optString("resultCode");
		resultMsg = json.optString("resultMsg");
		// The uuid and sceneId reads discard their results; neither is stored.
		json.optString("uuid");
		json.optString("sceneId");
		mobileNum = json.optString("mobileNum");
	}

	/**
	 * Tests the argument, not the stored resultCode; "0" and "000" both count as success.
	 */
	public boolean isSuccess(String status) {
		return "0".equals(status) || "000".equals(status);
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public void setResultCode(String code) {
		resultCode = code;
	}
	
	/**
	 * Each predicate calls equals on the literal, so a null resultCode makes every one of them
	 * return false.
	 */
	public boolean isAuthError() {
		return "2001".equals(resultCode) || "2002".equals(resultCode) || "2003".equals(resultCode);
	}
	
	public boolean isStockError() {
		return "1002".equals(resultCode);		
	}
	
	public boolean isOrderError() {
		return "2005".equals(resultCode) || "2006".equals(resultCode);	
	}
	
	/**
	 * "1004" matches both isPriceError and isCartError, so the outcome depends on which one a
	 * caller tests first.
	 */
	public boolean isPriceError() {
		return "1004".equals(resultCode);
	}
	
	public boolean isLimitError() {
		return "1005".equals(resultCode);
	}
	
	public boolean isLoginRequired() {
		return "1001".equals(resultCode);
	}
	
	public boolean isPaymentError() {
		return "2004".equals(resultCode);
	}
	
	public boolean isCartError() {
		return "1003".equals(resultCode) || "1004".equals(resultCode);
	}
}
