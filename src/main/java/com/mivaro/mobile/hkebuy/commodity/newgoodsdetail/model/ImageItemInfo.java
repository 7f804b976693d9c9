/*
 * Read-only tag, label, hotspot list, total and page. There are only getters here, so total and
 * page start at 0 and items starts null.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

import java.util.List;

public class ImageItemInfo {

	private String tag;
	private String label;
	private List<HotspotArea> items;
	private int total = 0;
	private int page = 0;

	public int getPage() {
		return page;
	}

	public List<HotspotArea> getItems() {
		return items;
	}

	public String getLabel() {
		return label;
	}

	public String getTag() {
		return tag;
	}

	public int getTotal() {
		return total;
	}
}
