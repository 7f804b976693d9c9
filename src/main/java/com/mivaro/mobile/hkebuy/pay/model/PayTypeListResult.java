/*
 * Parses a pay-type list reply. payAmt and countDownTime are kept as raw strings, and each object
 * in payTypeList becomes a JSON-built PayTypeInfo. payTypes stays null when the array is missing
 * or empty, so callers must null-check getPayTypes. Array elements that are not objects are
 * skipped.
 */
package com.mivaro.mobile.hkebuy.pay.model;

import com.mivaro.mobile.hkebuy.pay.util.JsonArrayUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付方式列表结果
 */
public class PayTypeListResult extends PayBaseResult {
	//支付类型列表
	private ArrayList<PayTypeInfo> payTypes;
	
	private String countDownTime;
	private String payAmt;
	
	public PayTypeListResult(JSONObject json) {
		super(json);
		payAmt = json.optString("payAmt");
		countDownTime = json.optString("countDownTime");
		JSONArray payArray = json.optJSONArray("payTypeList");
		// A missing or zero-length array leaves payTypes null instead of an empty list.
		if (JsonArrayUtil.isNotEmpty(payArray)) {
			payTypes = new ArrayList<PayTypeInfo>();
			JSONObject payTypeJson = null;
			for (int i = 0; i < payArray.length(); i++) {
				payTypeJson = payArray.optJSONObject(i);
				if (payTypeJson != null) {
					payTypes.add(parsePayType(payTypeJson));
				}
			}
		}
	}

	private PayTypeInfo parsePayType(JSONObject json) {
		return new PayTypeInfo(json);
	}

	public ArrayList<PayTypeInfo> getPayTypes() {
		return payTypes;
	}

	public String getCountDownTime() {
		return countDownTime;
	}

	public String getPayAmt() {
		return payAmt;
	}
}
