/*
 * Freight fare, level and snslt strings with getters and setters, plus three callback-style
 * methods that do nothing.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

public class FreightLevelInfo {
	

	/**
	 * onSuccess, onFailure and onComplete all have empty bodies and ignore their arguments.
	 */
	public void onSuccess(String content) {
		
	}

	public void onFailure(String errorMsg) {
		
	}

	public void onComplete(String finishMsg) {
		
	}



	private String freightFare;
	private String level;
	private String snslt;

	/**
	 * The shipping fee for members of this level.
	 */
	public String getFreightFare() {
		return freightFare;
	}

	public void setFreightFare(String freightFare) {
		this.freightFare = freightFare;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getSnslt() {
		return snslt;
	}

	public void setSnslt(String snslt) {
		this.snslt = snslt;
	}
}
