/*
 * Serializable bean for one scan reward item that keeps only the element name, description, link
 * URL and picture URL. Four further setters accept values and discard them, so that data can never
 * be read back from an instance.
 */
package com.mivaro.mobile.hkebuy.login.scan.model;

import java.io.Serializable;

/**
 * 扫一扫奖励item
 * 
 */
public class ScanItem implements Serializable {

	/**
	 * Each stored field starts as null and stays null until its setter is called.
	 */
	private String elementName;
	private String elementDesc;
	private String linkUrl;
	private String picUrl;

	public String getElementName() {
		return elementName;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setElementDesc(String elementDesc) {
		this.elementDesc = elementDesc;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getElementDesc() {
		return elementDesc;
	}

	public String getPicUrl() {
		return picUrl;
	}

	// 以下字段不保存
	public void setProductFlag(String productFlag) {
	}

	public void setProductSpecialFlag(String productSpecialFlag) {
	}

	public void setTagTitle(String tagTitle) {
	}

	public void setTagSubtitle(String tagSubtitle) {
	}
}
