/*
 * Menu entry data with type, title, subtitle, icon and a selected flag, each with a setter and
 * getter. summary has a getter but no setter here, so this class never fills it.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

import android.graphics.drawable.Drawable;

public class CommodityMenuItem {

	private int type;
	private String subtitle;
	private String title;
	private String summary;
	private Drawable icon;
	/**
	 * Starts unselected until setSelected is called.
	 */
	private boolean selected = false;

	public void setType(int type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getSummary() {
		return summary;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

}
