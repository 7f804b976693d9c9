/*
 * Reuses the district task's preferences caching and error fallback for the streets of one
 * district, changing only the request path and the cache key.
 */
package com.mivaro.service.ebuy.service.location.task;

import android.content.Context;

import com.mivaro.service.ebuy.config.SuningUrl;

public class HongKongStreetTask extends HongkongAllDistrictTask {
	public static final String DELIVERY_STREET_CACHE = "DELIVERY_STREET_CACHE";
	private String districtCode;

	public HongKongStreetTask(Context context, String districtCode) {
		super(context);
		this.districtCode = districtCode;
	}

	@Override
	protected String getDeliveryDistrictCacheTag() {
		// Each district gets its own key, so code "H01" is cached under DELIVERY_STREET_CACHEH01
		// and districts don't overwrite one another.
		return DELIVERY_STREET_CACHE + districtCode;
	}

	@Override
	public String getUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(SuningUrl.IPSERVICE_SUNING_COM);
		sb.append("hk/app/getAllStreetByDistrictCode_");
		sb.append(districtCode);
		sb.append("_{callback}.htm");
		return sb.toString();
	}
}
