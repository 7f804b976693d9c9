/*
 * Serializable holder for one selectable option with a title, sub title, link, checked state and
 * status, read and written only through plain getters and setters.
 */
package com.mivaro.mobile.hkebuy.commodity.home.model;

import java.io.Serializable;

public class ItemOptionInfo implements Serializable {

	private String title;
	private String url;
	private String subTitle;
	private boolean checked;

	/**
	 * status starts as "1" until a setter runs, and checked starts false.
	 */
	private String status = "1";

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public boolean getChecked() {
		return this.checked;
	}

	public String getSubTitle(){
		return subTitle;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSubTitle(String subTitle){
		this.subTitle=subTitle;
	}
}
