/*
 * Public fields for one coupon: name, value, id and a selected flag that starts false.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

public class Coupon {
	public String name;
	public String value;
	public String id;
	public boolean selected = false;
}
