/*
 * Holds a url and a label as public fields; no logic.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

public class ComboPriceInfo {

	public ComboPriceInfo() {
	}

	public String url;
	public String label;
}
