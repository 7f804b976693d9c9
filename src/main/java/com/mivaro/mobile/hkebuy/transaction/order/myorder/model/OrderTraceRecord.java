/*
 * Read-only record of one trace entry. The constructor copies index, time, content and check code
 * as strings from a JSON object, and the getters return them unchanged.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import org.json.JSONObject;

public class OrderTraceRecord {

	private String index;
	private String time;
	private String content;
	private String checkCode;
	
	public String getCheckCode() {
		return checkCode;
	}

	public String getContent() {
		return content;
	}

	public String getIndex() {
		return index;
	}

	public String getTime() {
		return time;
	}

	/**
	 * jObject must be non-null, or the first optString call throws.
	 */
	public OrderTraceRecord(JSONObject jObject){
		index = jObject.optString("index");
		time = jObject.optString("time");
		content = jObject.optString("content");
		checkCode = jObject.optString("checkCode");
	} 
}
