/*
 * Payment result for one order, built from a JSON reply. The object is passed up to PayBaseResult,
 * then only the order number ("ordernum") and the payment string ("payStr") are kept. Both are
 * read with optString, so a missing key leaves an empty string rather than null.
 */
package com.mivaro.mobile.hkebuy.pay.model;

import org.json.JSONObject;

/**
 * 订单支付信息
 */
public class OrderPayInfo extends PayBaseResult {

	private String orderNum;
	/**支付信息字符串*/
	private String payStr;
	
	public OrderPayInfo(JSONObject jsonObject) {
		super(jsonObject);
		jsonObject.optString("version");
		jsonObject.optString("merchantid");
		jsonObject.optString("merchant_tid");
		jsonObject.optString("storeid");
		orderNum = jsonObject.optString("ordernum");
		jsonObject.optString("datetime");
		jsonObject.optString("amt");
		jsonObject.optString("currency");
		jsonObject.optString("paymethod");
		jsonObject.optString("returnurl");
		jsonObject.optString("notifyurl");
		jsonObject.optString("locale");
		jsonObject.optString("extrafield1");
		jsonObject.optString("salt");
		jsonObject.optString("hash");
		jsonObject.optString("customizeddata");

		payStr = jsonObject.optString("payStr");

	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getPayStr() {
		return payStr;
	}
	
}
