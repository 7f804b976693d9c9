/*
 * Bean with shop id, name, logo and type, plus part number, title and vendor code. shopType has a
 * getter but no setter in this class; every other field has both.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

public class MoreSellItem {

	public MoreSellItem() {
	}

	private String shopId;
	private String shopName;
	private String shopLogo;
	private String shopType;

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public String getShopType() {
		return shopType;
	}

	private String partNumber;
	private String title;
	private String vendorCode;

	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVendorCode() {
		return vendorCode;
	}

	public void setVendorCode(String vendorCode) {
		this.vendorCode = vendorCode;
	}
}
