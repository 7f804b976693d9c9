/*
 * Holds the payment hash parameters from a JSON reply as seventeen private string fields with
 * getters and no setters. Each is read with optString, so a missing key becomes an empty string,
 * never null. JSON keys are lower-case and some differ from the field names: "amt" fills amount,
 * "merchant_tid" fills merchantTid, "datetime" fills dateTime and "extrafield1" fills extraField1.
 */
package com.mivaro.mobile.hkebuy.pay.model;

import org.json.JSONObject;

/**
 * 获取支付hash参数结果
 */
public class PayHashParams extends PayBaseResult {
	
	
	/******************	以下字段为支付HASH参数	******************/
	private String version;

	private String merchantId;
	
	private String merchantTid;
	
	private String storeId;
	/*订单号*/
	private String orderNum;
	/*订单时间*/
	private String dateTime;
	/*金额*/
	private String amount;
	/*币种*/
	private String currency;
	/*支付方式*/
	private String payMethod;
	private String returnUrl;
	private String notifyUrl;
	private String locale;
	private String extraField1;
	private String signMethod;
	private String salt;
	private String hash;
	private String customizedData;

	public PayHashParams(JSONObject json) {
		super(json);

		version = json.optString("version");
		merchantId = json.optString("merchantid");
		merchantTid = json.optString("merchant_tid");
		storeId = json.optString("storeid");
		orderNum = json.optString("ordernum");
		dateTime = json.optString("datetime");
		// Kept as the raw string sent; no numeric parsing or currency handling happens here.
		amount = json.optString("amt");
		currency = json.optString("currency");
		payMethod = json.optString("paymethod");
		returnUrl = json.optString("returnurl");
		notifyUrl = json.optString("notifyurl");
		locale = json.optString("locale");
		extraField1 = json.optString("extrafield1");
		// Read from "signmethod" alongside salt and hash, all exposed as plain strings.
		signMethod = json.optString("signmethod");
		salt = json.optString("salt");
		hash = json.optString("hash");
		customizedData = json.optString("customizeddata");
	}

	public String getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}

	public String getCustomizedData() {
		return customizedData;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getExtraField1() {
		return extraField1;
	}

	public String getHash() {
		return hash;
	}

	public String getLocale() {
		return locale;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getMerchantTid() {
		return merchantTid;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public String getSignMethod() {
		return signMethod;
	}

	public String getSalt() {
		return salt;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getVersion() {
		return version;
	}

}
