/*
 * Read-only key and value pair; neither field has a setter here.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

public class EvaluateTag {

	public EvaluateTag() {
	}

	private String value;
	private String key;

	public String getKey() {
		return key;
	}
	
	public String getValue() {
		return value;
	}
	
}
