/*
 * Records where a cart item's sale came from and stores it with ORMLite in table_sale_source.
 * cmmdtyCode is the id field, so there is one row per commodity code. The first-level source,
 * store id and channel type come from a SaleService; the second-level source comes from the cart
 * item, or from the current sale source when the item has none.
 */
package com.mivaro.mobile.hkebuy.service.shopcart.model;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.base.statistics.SaleSourceTools;
import com.mivaro.mobile.service.sale.SaleService;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "table_sale_source")
public class SaleSourceInfo {

	@DatabaseField
	private String channeltype;
	// 商品编码
	@DatabaseField(id = true)
	private String cmmdtyCode;
	// 店铺编号
	@DatabaseField
	private String shopCode;
	// 一级营销
	@DatabaseField
	private String source;
	// 二级营销
	@DatabaseField
	private String sourceDetail;
	@DatabaseField
	private String storeID;

	/**
	 * ORMLite needs a no-argument constructor to build objects from table rows.
	 */
	public SaleSourceInfo() {
	}

	public String getChanneltype() {
		return channeltype;
	}

	public String getCmmdtyCode() {
		return cmmdtyCode;
	}

	public String getShopCode() {
		return shopCode;
	}

	public String getSource() {
		return source;
	}

	public String getSourceDetail() {
		return sourceDetail;
	}

	public String getStoreID() {
		return storeID;
	}

	public SaleSourceInfo(CartItem cartItem, SaleService saleService) {
		this.cmmdtyCode = cartItem.cmmdtyCode;
		this.shopCode = cartItem.shopCode;
		this.source = saleService.getOneLevelSource();
		// TextUtils.isEmpty treats null and "" alike, so either one falls back to
		// SaleSourceTools.getCurrentSaleSource().
		this.sourceDetail = TextUtils.isEmpty(cartItem.sourceDetail) ? SaleSourceTools
				.getCurrentSaleSource() : cartItem.sourceDetail;
		this.storeID = saleService.getStoreId();
		this.channeltype = saleService.getChannelType();
	}
}
