/*
 * Mutable bean of product, shop, price and stock details with getters and setters, plus an
 * optional ScrapeResult spec. copyFrom fills this object from another instance.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

public class CouponActivity {

	public CouponActivity() {
	}

	private String skuCode;
	private String productName;
	private String brand;
	private String category;
	private String shopName;
	/**
	 * promotionText and remark start as "", while the other strings start null. A fresh object
	 * therefore returns "" for these two and null for the rest.
	 */
	private String promotionText = "";
	private String remark = "";

	private String priceText;
	private String stockText;
	/**
	 * stockCount, limitCount and quantity default to 0 until set.
	 */
	private int stockCount;
	private int limitCount;

	private String imageUrl;
	private String description;

	private int quantity;

	/**
	 * Set only through setSpec, and left untouched by copyFrom.
	 */
	private ScrapeResult spec;

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductName() {
		return productName;
	}

	public void setStockCount(int stockCount) {
		this.stockCount = stockCount;
	}

	public int getStockCount() {
		return stockCount;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setLimitCount(int limitCount) {
		this.limitCount = limitCount;
	}

	public int getLimitCount() {
		return limitCount;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setPromotionText(String promotionText) {
		this.promotionText = promotionText;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setSkuCode(String skuCode) {
		this.skuCode = skuCode;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getRemark() {
		return remark;
	}

	public String getCategory() {
		return category;
	}

	public String getBrand() {
		return brand;
	}

	public String getPromotionText() {
		return promotionText;
	}

	public String getShopName() {
		return shopName;
	}

	public String getSkuCode() {
		return skuCode;
	}

	public String getStockText() {
		return stockText;
	}

	public String getPriceText() {
		return priceText;
	}

	public void setStockText(String stockText) {
		this.stockText = stockText;
	}

	public void setPriceText(String priceText) {
		this.priceText = priceText;
	}

	public ScrapeResult getSpec() {
		return spec;
	}

	public void setSpec(ScrapeResult spec) {
		this.spec = spec;
	}

	/**
	 * Copies fields one by one through the source's getters. quantity and spec are not copied and
	 * keep this object's values. A null source throws NullPointerException.
	 */
	public void copyFrom(CouponActivity what) {
		skuCode = what.getSkuCode();
		productName = what.getProductName();
		brand = what.getBrand();
		category = what.getCategory();
		shopName = what.getShopName();
		// These can become null here if the source had them set to null, even though they start as
		// "".
		promotionText = what.getPromotionText();
		remark = what.getRemark();

		priceText = what.getPriceText();
		stockText = what.getStockText();
		stockCount = what.getStockCount();
		limitCount = what.getLimitCount();

		imageUrl = what.getImageUrl();
		description = what.getDescription();
	}
}
