/*
 * Lists the service kinds with their string codes. The codes skip numbers, so match them with
 * getCode rather than by ordinal.
 */
package com.mivaro.mobile.hkebuy.service.shopcart.model;

public enum ServiceType {
	SERVICE_FREEZE_COLD("1"), 
	SERVICE_DONATE("2"), 
	SERVICE_STORE_DELIVER("3"), 
	SERVICE_COFFEE_PRODUCT("4"), 
	SERVICE_ENERGY_PRODUCT("7"), 
	SERVICE_FRESH_PRODUCT("13"), 
	SERVICE_MEDICARE("14"), 
	SERVICE_VIRTUAL_CARD("16"), 
	SERVICE_UNION_MODEL("17");

	private final String code;

	private ServiceType(String val) {
		this.code = val;
	}

	public String getCode() {
		return this.code;
	}
}
