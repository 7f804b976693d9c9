/*
 * Builds an order model from a JSON object by copying four scalar fields and turning the
 * vendorList array into StoreOrderVendor objects. The no-argument constructor leaves every field
 * null.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreOrder {
	private String orderId;
	private String omsOrderId;
	private String submitTime;
	private String orderAmt;
	private List<StoreOrderVendor> vendorList;

	public StoreOrder() {
	}

	public String getOrderAmt() {
		return orderAmt;
	}

	public String getOrderId() {
		return orderId;
	}

	public List<StoreOrderVendor> getVendorList() {
		return vendorList;
	}
	
	@Override
	public String toString() {
		return "StoreOrderListOrderListModel{" +
			"orderId='" + orderId + '\'' +
			", omsOrderId='" + omsOrderId + '\'' +
			", submitTime='" + submitTime + '\'' +
			", orderAmt='" + orderAmt + '\'' +
			", vendorList=" + vendorList +
			'}';
	}


	/**
	 * A null jsonObj yields an object with all fields null. vendorList stays null, rather than
	 * empty, when the array key is absent.
	 */
	public StoreOrder(JSONObject jsonObj){
		if (jsonObj != null) {
			this.orderId = jsonObj.optString("orderId");
			this.omsOrderId = jsonObj.optString("omsOrderId");
			this.submitTime = jsonObj.optString("submitTime");
			this.orderAmt = jsonObj.optString("orderAmt");

			JSONArray jsonArray = jsonObj.optJSONArray("vendorList");
			if (jsonArray != null) {
				vendorList = new ArrayList<>();
				for (int i = 0;i < jsonArray.length();i++){
					// The omsOrderId, not orderId, is passed down as each vendor's orderId and on
					// to its items. A non-object entry passes null, which StoreOrderVendor turns
					// into a vendor with all fields null.
					vendorList.add(new StoreOrderVendor(jsonArray.optJSONObject(i),omsOrderId));
				}
			}
		}
	}
}
