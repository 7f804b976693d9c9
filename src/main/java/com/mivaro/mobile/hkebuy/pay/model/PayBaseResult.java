/*
 * Base for payment results; each subclass passes its reply object up through this constructor.
 */
package com.mivaro.mobile.hkebuy.pay.model;

import org.json.JSONObject;

/**
 * 支付基础结果
 */
public class PayBaseResult {
	
	public PayBaseResult(JSONObject json) {
		json.optString("retCode");
		json.optString("errMsg");
	}
	
    
}
