/*
 * Reads result code, error description and phone number from JSON. The predicate methods compare
 * the stored code with fixed strings.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

import org.json.JSONObject;

public class VoucherResult {

	private String resultCode;
	private String errorDesc;
	private String phoneNo;
	
	public VoucherResult(){
		
	}
	
	public VoucherResult(JSONObject json){
		resultCode = json.optString("resultCode");
		errorDesc = json.optString("errorDesc");
		// uuid and sceneId are read but not stored.
		json.optString("uuid");
		json.optString("sceneId");
		phoneNo= json.optString("phoneNo");
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public String getPhoneNo() {
		return phoneNo;
	}
	
	/**
	 * Only "0" counts as success. The isType methods each match an exact "VOUCHER_" string, and a
	 * null code makes every predicate return false.
	 */
	public boolean isSuccessCode() {
		return "0".equals(resultCode);
	}
	
	public boolean isType1024Or1025() {
		return "VOUCHER_1024".equals(resultCode) ||  "VOUCHER_1025".equals(resultCode);
	}
	
	public boolean isType1026(){
		return "VOUCHER_1026".equals(resultCode);
		
	}
	public boolean isType1012() {
		return "VOUCHER_1012".equals(resultCode);
		
	}

	public boolean isType1021() {
		return "VOUCHER_1021".equals(resultCode);
		
	}

	public boolean isType1022() {
		return "VOUCHER_1022".equals(resultCode);
		
	}
}
