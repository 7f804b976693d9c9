/*
 * Mutable key, value, unit and count with plain getters and setters; count defaults to 0.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

public class ParamItem {
	
	private int count;
	private String value;
	private String key;
	private String unit;
	public String getValue() {
		return value;
	}
	
	public String getKey() {
		return key;
	}
	
	public String getUnit() {
		return unit;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
