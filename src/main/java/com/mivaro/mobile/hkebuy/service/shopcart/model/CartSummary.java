/*
 * Holds a cart's totals and freight figures, read from one flat JSON object as the strings the
 * server sends. Nothing is parsed into numbers here, so callers convert amounts themselves.
 */
package com.mivaro.mobile.hkebuy.service.shopcart.model;

import org.json.JSONObject;

public class CartSummary extends JsonModel {
	public String basicFare;
	public String cartTotalQty;
	public String cityCode;
	public String continuedFare;
	public String customerNo;
	public String freeShippingAmount;
	public String freshFreeAmount;
	public String isCompany;
	public String isSuccess;
	public String orderAmountAfter;
	public String orderMoney;
	public String orderWeight;
	public String payAmount;
	public String promotionAmount;
	public String specialFreeAmount;
	public String tempCartId;
	public String cartTotalAmount;
	public String totalDiscount;
	public String totalProductAmount;
	public String totalFare;
	public String channelCode;

	/**
	 * Leaves every field null, for callers that fill the fields directly.
	 */
	public CartSummary() {
	}

	/**
	 * This constructor assigns only the fields set below; tempCartId, customerNo, isSuccess,
	 * orderAmountAfter and totalDiscount stay null.
	 */
	public CartSummary(JSONObject json) {
		getString(json, "tempCartId");
		getString(json, "customerNo");
		getString(json, "isSuccess");
		getString(json, "provinceCode");
		String provinceName = getString(json, "provinceName");
		this.cityCode = getString(json, "cityCode");
		String cityName = getString(json, "cityName");
		String districtCode = getString(json, "districtCode");
		String districtName = getString(json, "districtName");
		String townCode = getString(json, "townCode");
		String townName = getString(json, "townName");
		this.cartTotalQty = getString(json, "cartTotalQty");
		// Some fields are named differently from their keys: cartTotalAmount reads "totalAmount",
		// totalProductAmount reads "salesAmount" and, below, totalFare reads "deliveryFeeAmount".
		this.cartTotalAmount = getString(json, "totalAmount");
		this.promotionAmount = getString(json, "promotionAmount");
		this.totalProductAmount = getString(json, "salesAmount");
		String freeShippingCode = getString(json,
				"freeShippingCode");
		this.freeShippingAmount = getString(json,
				"freeShippingAmount");
		this.totalFare = getString(json, "deliveryFeeAmount");
		this.channelCode = getString(json, "channelCode");
		this.payAmount = getString(json, "payAmount");
		String taxFare = getString(json, "taxFare");
		this.specialFreeAmount = getString(json,
				"specialFreeAmount");
		this.freshFreeAmount = getString(json, "freshFreeAmount");
		// A missing key here gives "", not null, so a caller that parses these amounts must handle
		// the empty string.
		this.basicFare = getString(json, "basicFare");
		this.continuedFare = getString(json, "continuedFare");
		this.orderMoney = getString(json, "orderMoney");
		this.orderWeight = getString(json, "orderWeight");
		this.isCompany = getString(json, "isCompany");
	}
}
