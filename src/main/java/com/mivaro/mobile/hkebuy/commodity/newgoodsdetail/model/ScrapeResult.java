/*
 * Group id, code, name and description as public fields, plus a list of Coupon items reached
 * through a setter and getter.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

import java.util.List;

public class ScrapeResult {

	public ScrapeResult() {
	}

	public String groupId;
	public String groupCode;
	public String groupName;
	public String groupDesc;

	private List<Coupon> items; 

	public void setItems(List<Coupon> items) {
		this.items = items;
	}

	public List<Coupon> getItems() {
		return items;
	}
}
