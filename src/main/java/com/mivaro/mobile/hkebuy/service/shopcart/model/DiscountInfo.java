/*
 * Parses one promotion entry. The promotion's id, type, sub-type, description, amount and
 * satisfied flag come from a nested "discountDetailInfo" object. Each line in "cmmdtyLineInfos"
 * becomes both an ItemAllocation and an itemNo-to-allocated-amount pair, and isSpecialPromotion
 * classifies the promotion by its type code.
 */
package com.mivaro.mobile.hkebuy.service.shopcart.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DiscountInfo extends JsonModel {
	public List<NameValuePair> allocations;
	public List<ItemAllocation> items;
	public String promSubType;
	public String promotionDesc;
	public String promotionId;
	public String promotionAmount;
	public String promotionType;
	public String satisfiedFlag;

	public DiscountInfo(JSONObject jsonObject) {

		JSONObject discountDetailInfoJson = getJsonObjectByKey(
				jsonObject, "discountDetailInfo");
		// Without "discountDetailInfo" the promotion fields stay null and isSpecialPromotion
		// returns false.
		if (discountDetailInfoJson != null) {
			this.satisfiedFlag = getString(discountDetailInfoJson,
					"satisfiedFlag");
			String contentAmount = getString(
					discountDetailInfoJson, "contentAmount");
			this.promotionId = getString(
					discountDetailInfoJson, "promotionId");
			this.promotionType = getString(
					discountDetailInfoJson, "promotionType");
			this.promSubType = getString(
					discountDetailInfoJson, "promSubType");
			this.promotionDesc = getString(
					discountDetailInfoJson, "promotionDesc");
			this.promotionAmount = getString(
					discountDetailInfoJson, "promotionAmount");
			String tradeAllAmount = getString(
					discountDetailInfoJson, "tradeAllAmount");
			String url = getString(discountDetailInfoJson,
					"url");
		}

		// cmmdtyLineInfos
		this.items = new ArrayList<ItemAllocation>();
		this.allocations = new ArrayList<NameValuePair>();
		JSONArray cmmdtyLineInfosJson = getJsonArray(
				jsonObject, "cmmdtyLineInfos");
		// items and allocations grow together, one entry each per object line, so index i of one
		// matches index i of the other.
		if (cmmdtyLineInfosJson != null) {
			for (int i = 0; i < cmmdtyLineInfosJson.length(); i++) {
				JSONObject cmmdtyLineJson = getJsonObject(
						cmmdtyLineInfosJson, i);
				if (cmmdtyLineJson != null) {
					this.items.add(new ItemAllocation(
							cmmdtyLineJson));
					String itemNo = getString(
							cmmdtyLineJson, "itemNo");
					String allocatedAmount = getString(
							cmmdtyLineJson, "allocatedAmount");
					// Keeps the amount as the raw string: a line
					// {"itemNo":"A1","allocatedAmount":"5.00"} gives the pair A1 = 5.00, and a
					// missing amount gives an empty value.
					this.allocations.add(new BasicNameValuePair(
							itemNo, allocatedAmount));
				}
			}
		}
	}

	public boolean isSpecialPromotion() {
		// Matches the exact strings "3", "5" and "7"; a padded value such as "03" does not match.
		if (("3".equals(this.promotionType))
				|| ("5".equals(this.promotionType))
				|| ("7".equals(this.promotionType))) {
			return true;
		}
		return false;
	}
}
