/*
 * Models one vendor's part of a store order, built from a JSON object with six string fields and
 * an itemList array converted to StoreOrderItem objects. The orderId given by the caller is handed
 * to every item; StoreOrder passes its omsOrderId here. The no-argument constructor and a null
 * JSON object both leave all fields null.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreOrderVendor {
	private String vendorCode;
	private String vendorName;
	private String vendorType;
	private String orderStatus;
	private String showLogistic;
	private String showReview;
	private List<StoreOrderItem> itemList;

	public StoreOrderVendor() {
	}

	public List<StoreOrderItem> getItemList() {
		return itemList;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getVendorCode() {
		return vendorCode;
	}

	public String getVendorName() {
		return vendorName;
	}

	@Override
	public String toString() {
		return "StoreOrderListVendorListlModel{" +
			"vendorCode='" + vendorCode + '\'' +
			", vendorName='" + vendorName + '\'' +
			", vendorType='" + vendorType + '\'' +
			", orderStatus='" + orderStatus + '\'' +
			", showLogistic='" + showLogistic + '\'' +
			", showReview='" + showReview + '\'' +
			", itemList=" + itemList +
			'}';
	}

	public StoreOrderVendor(JSONObject jsonObj, String orderId){

		if (jsonObj != null) {
			this.vendorCode = jsonObj.optString("vendorCode");
			this.vendorName = jsonObj.optString("vendorName");
			this.vendorType = jsonObj.optString("vendorType");
			this.orderStatus = jsonObj.optString("orderStatus");
			this.showLogistic = jsonObj.optString("showLogistic");
			this.showReview = jsonObj.optString("showReview");

			// An absent itemList leaves itemList null, while an empty array gives an empty list,
			// so callers of getItemList must handle both cases.
			JSONArray jsonArray = jsonObj.optJSONArray("itemList");
			if (jsonArray != null) {
				itemList = new ArrayList<>();
				for (int i = 0;i < jsonArray.length();i++){
					itemList.add(new StoreOrderItem(jsonArray.optJSONObject(i),orderId));
				}
			}
		}
	}
}
