/*
 * Requests the stores of one district and turns the "shop" array of the response into Store
 * objects. Nothing is read from or written to a database; each call returns a fresh response. The
 * district must have its city set, since both codes are sent as parameters.
 */
package com.mivaro.service.ebuy.service.location.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Store;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreTask extends SuningJsonTask {
	private District district;
	private boolean supportCShop;

	public StoreTask(District district, boolean supportCShop) {
		this.district = district;
		this.supportCShop = supportCShop;
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public String getUrl() {
		// This task uses a different base URL constant from the other location tasks.
		StringBuffer buffer = new StringBuffer().append(SuningUrl.WWW_SUNING_COM);
		buffer.append("webapp/wcs/stores/servlet/SNiPhoneAppGetShopsView");
		return buffer.toString();
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("storeId", "10052"));
		params.add(new BasicNameValuePair("districtCode", district.getB2cCode()));
		params.add(new BasicNameValuePair("cityCode", district.getCity().getB2cCode()));
		// isCPickUp is added only when supportCShop is true; otherwise the parameter is left out
		// entirely rather than sent as 0.
		if (supportCShop) {
			params.add(new BasicNameValuePair("isCPickUp", "1"));
		}
		return params;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(false);
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		if (json != null) {
			JSONArray jsonArray = json.optJSONArray("shop");
			if (jsonArray != null) {
				List<Store> stores = new ArrayList<Store>();
				// All stores from one response share the same nowTime timestamp.
				long nowTime = System.currentTimeMillis();
				for (int i = 0; i < jsonArray.length(); i++) {
					stores.add(new Store(district, jsonArray.optJSONObject(i), nowTime));
				}
				return new BasicNetResult(true, stores);
			}
		}
		return new BasicNetResult(false);
	}
}
