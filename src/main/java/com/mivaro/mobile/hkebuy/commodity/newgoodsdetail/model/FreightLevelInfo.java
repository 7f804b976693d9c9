package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

/**
 * Each callback has an empty body and ignores its message.
 */
public class FreightLevelInfo {
	

	public void onSuccess(String content) {
		
	}

	public void onFailure(String errorMsg) {
		
	}

	public void onComplete(String finishMsg) {
		
	}


}
