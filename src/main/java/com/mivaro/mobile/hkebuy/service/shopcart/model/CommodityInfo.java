/*
 * Describes one commodity line for checkout: its identity, name, quantity, supplier, warranty
 * price, collocation flag and the pay types allowed for it. One constructor reads a commodity JSON
 * object plus a separate pay-type array. The other builds a line from a code, supplier, quantity
 * and flag alone.
 */
package com.mivaro.mobile.hkebuy.service.shopcart.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommodityInfo extends JsonModel {
	public List<String> availablePayTypes;
	public String cmmdtyCode;
	public String cmmdtyName;
	public String cmmdtyQty;
	public String isCollocation;
	public String itemNo;
	public String supplierCode;
	public String warrantyPrice;

	public CommodityInfo(JSONObject cmmdtyInfoJson, JSONArray availablePayTypeInfosJson) {
		this.itemNo = getString(cmmdtyInfoJson, "itemNo");
		this.cmmdtyCode = getString(cmmdtyInfoJson,
				"cmmdtyCode");
		this.cmmdtyName = getString(cmmdtyInfoJson,
				"cmmdtyName");
		this.cmmdtyQty = getString(cmmdtyInfoJson,
				"cmmdtyQty");
		this.warrantyPrice = getString(cmmdtyInfoJson,
				"warrantyPrice");
		getString(cmmdtyInfoJson, "warrantyType");
		getString(cmmdtyInfoJson, "warrantyYear");
		this.supplierCode = getString(cmmdtyInfoJson,
				"supplierCode");
		getString(cmmdtyInfoJson, "displayOrder");
		getString(cmmdtyInfoJson, "limitUnit");
		getString(cmmdtyInfoJson, "saleType");
		getString(cmmdtyInfoJson, "sellPoint");
		getString(cmmdtyInfoJson, "typeName");
		this.isCollocation = getString(cmmdtyInfoJson,
				"isCollocation");

		// availablePayTypes
		this.availablePayTypes = new ArrayList<String>();
		// A null array leaves availablePayTypes empty. Each object entry adds its
		// "availablePayType" string, or "" if that key is absent, and entries that are not objects
		// are skipped.
		if (availablePayTypeInfosJson != null) {
			for (int i = 0; i < availablePayTypeInfosJson.length(); i++) {
				JSONObject availablePayTypeInfoJson = getJsonObject(
						availablePayTypeInfosJson, i);
				if (availablePayTypeInfoJson != null) {
					this.availablePayTypes
							.add(getString(
									availablePayTypeInfoJson,
									"availablePayType"));
				}
			}
		}
	}

	public boolean isCollocationItem() {
		// Only "1" marks a collocation item; null or "" give false.
		return "1".equals(this.isCollocation);
	}

	/**
	 * Fills the text fields with "" but does not create availablePayTypes, which stays null for
	 * lines built this way.
	 */
	public CommodityInfo(String cmmdtyCode, String supplierCode, String cmmdtyQty, String isCollocation) {
		this.itemNo = "";
		this.cmmdtyCode = cmmdtyCode;
		this.cmmdtyName = "";
		this.cmmdtyQty = cmmdtyQty;
		this.warrantyPrice = "";
		this.supplierCode = supplierCode;
		this.isCollocation = isCollocation;
	}
}
