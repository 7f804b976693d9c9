/*
 * Builds a group-buy record from a detail response JSON and exposes it through getters and a few
 * setters. The constructor always takes status and gbQuietStatus from the "bigPolyInfo" object. It
 * fills the activity, limit, date and sales fields only when the nested pre-response reports
 * errCode "0" and carries a non-empty commList. Otherwise those fields stay null, while extraDesc
 * and gbQuietDate keep their empty-string defaults. After parsing, the setters let later code
 * overwrite status, current date, sales count, price type, chance text and extra text.
 */
package com.mivaro.mobile.hkebuy.commodity.home.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigPolyInfo implements Serializable {

	private String activityId;
	private String limitBuyNum;
	private String qyLimitBuyNum;
	private String juSalesNum;
	private String status;
	private String gbBeginDate;
	private String gbEndDate;
	private String currentDate;
	private String attractId;
	private String extraInfo;
	private String extraDesc = "";
	private String gbQuietDate = "";
	private String gbQuietStatus = "";

	/**
	 * bigPolyObject is used without a null check, so result must contain a "bigPolyInfo" object.
	 */
	public BigPolyInfo(JSONObject result) {
		JSONObject bigPolyObject = result.optJSONObject("bigPolyInfo");
		String status = bigPolyObject.optString("status");
		String quietStatus = bigPolyObject.optString("gbQuietStatus");
		this.status = status;
		this.gbQuietStatus = quietStatus;
		JSONObject bigPolyPreResponseDTO = bigPolyObject.optJSONObject("bigPolyPreResponseDTO");
		// Only a successful pre-response, with errCode exactly "0", unlocks the detail fields. A
		// missing DTO or any other code leaves them null.
		if (null != bigPolyPreResponseDTO && bigPolyPreResponseDTO.has("errCode")
				&& "0".equals(bigPolyPreResponseDTO.optString("errCode"))) {
			if (bigPolyPreResponseDTO.has("commList")) {
				JSONArray commListObject = bigPolyPreResponseDTO.optJSONArray("commList");
				if (null != commListObject && commListObject.length() > 0) {
					// Only the first commList entry is used, and later entries are ignored.
					JSONObject commItem = commListObject.optJSONObject(0);
					this.activityId = commItem.optString("activityId");
					this.limitBuyNum = commItem.optString("limitBuyNum");
					String warmUpDate = commItem.optString("gbWarmupDate");
					String startDate = commItem.optString("gbBeginDate");
					this.gbBeginDate = commItem.optString("gbBeginDate");
					this.gbEndDate = commItem.optString("gbEndDate");
					this.currentDate = commItem.optString("currentDate");
					this.attractId = commItem.optString("attractId");
					String scode = commItem.optString("scodeTemp");
					this.gbQuietDate = commItem.optString("gbQuietDate");
					String juLimitStatus = commItem.optString("isLimitTake");
					String juActiveTag = commItem.optString("activeTag");
					this.qyLimitBuyNum = commItem.optString("qyLimitBuyNum");
					// juBuyCount may be an object or a plain value. {"juSalesNum":"35"} yields
					// "35". For "juBuyCount":12, optJSONObject returns null and optString gives
					// "12". If the key is absent, juSalesNum stays null.
					if (result.has("juBuyCount")) {
						JSONObject juBuyCount = result.optJSONObject("juBuyCount");
						if(juBuyCount != null){
							this.juSalesNum = juBuyCount.optString("juSalesNum");
						}else{
							this.juSalesNum = result.optString("juBuyCount");
						}
					}

				}

			}
		}

	}

	public String getAttractId() {
		return attractId;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public String getGbBeginDate() {
		return gbBeginDate;
	}

	public String getGbEndDate() {
		return gbEndDate;
	}

	public String getGbQuietDate() {
		return gbQuietDate;
	}

	public String getGbQuietStatus() {
		return gbQuietStatus;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getLimitBuyNum() {
		return limitBuyNum;
	}

	public String getQyLimitBuyNum() {
		return qyLimitBuyNum;
	}



	public String getJuSalesNum() {
		return juSalesNum;
	}

	public String getExtraDesc() {
		return extraDesc;
	}

	public void setJuSalesNum(String juSalesNum){
		this.juSalesNum=juSalesNum;
	}

	public void setExtraDesc(String desc) {
		this.extraDesc = desc;
	}


	private String priceType;
	private String stillChance;

	public String getPriceType() {
		return priceType;
	}

	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	/**
	 * Whether a buyer still has a chance to join the group buy.
	 */
	public String getStillChance() {
		return stillChance;
	}

	public void setStillChance(String stillChance) {
		this.stillChance = stillChance;
	}
}
