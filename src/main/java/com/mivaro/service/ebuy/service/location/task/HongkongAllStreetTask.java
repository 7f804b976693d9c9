/*
 * Fetches all street data with the parent's cache-and-fallback logic, under its own preferences
 * key so it doesn't overwrite the cached district list.
 */
package com.mivaro.service.ebuy.service.location.task;

import android.content.Context;

import com.mivaro.service.ebuy.config.SuningUrl;

public class HongkongAllStreetTask extends HongkongAllDistrictTask {
	public static final String DELIVERY_All_DISTRICT_CACHE = "DELIVERY_All_DISTRICT_CACHE";


	public HongkongAllStreetTask(Context context) {
		super(context);
	}


	@Override
	public String getUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(SuningUrl.IPSERVICE_SUNING_COM);
		sb.append("hk/app/getAllStreetData_");
		sb.append(".htm");
		return sb.toString();
	}

	@Override
	protected String getDeliveryDistrictCacheTag() {
		return DELIVERY_All_DISTRICT_CACHE;
	}
}
