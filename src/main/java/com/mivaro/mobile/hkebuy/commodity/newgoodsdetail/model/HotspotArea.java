/*
 * Public label plus four int bounds that start at -1, so unset bounds differ from 0.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

public class HotspotArea {

	public String label;
	
	public int startIndex = -1;
	
	public int endIndex = -1;
	
	public int minValue = -1;
	
	public int maxValue = -1;
}
