/*
 * Serializable holder for a scan home-page entry: an id, a title, a subtitle and a list of
 * RewardItem, each set and read through plain accessors that do no checks.
 */
package com.mivaro.mobile.hkebuy.login.scan.model;

import java.io.Serializable;
import java.util.List;

/**
 * 扫一扫首页对象
 * 
 */
public class ScanIndexResult implements Serializable {

	private String id;
	private String title;
	private String subtitle;
	/**
	 * The setter stores the list reference as given, and the getter returns that same reference,
	 * so a change made through either side is seen by the other.
	 */
	private List<RewardItem> items;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public List<RewardItem> getItems() {
		return items;
	}

	public void setItems(List<RewardItem> items) {
		this.items = items;
	}

}
