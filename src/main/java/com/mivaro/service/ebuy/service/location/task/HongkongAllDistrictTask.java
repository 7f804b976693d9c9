/*
 * Fetches district data and keeps the raw "data" array as a JSON string in the default
 * SharedPreferences, so a later network failure can still return the last good list.
 * getDeliveryDistrictCacheTag names the preferences key. Subclasses override it along with getUrl,
 * so each kind of data keeps its own entry. onNetResponse writes the cache and parses it, and
 * onNetErrorResponse reads it back through getCacheHkSiteDatas.
 */
package com.mivaro.service.ebuy.service.location.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.HkSite;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HongkongAllDistrictTask extends SuningJsonTask {
	public static final String DELIVERY_DISTRICT_CACHE = "DELIVERY_DISTRICT_CACHE";
	protected Context context;

	public HongkongAllDistrictTask(Context context) {
		this.context = context;
	}

	/**
	 * Returns null when nothing is stored under the key or the stored text isn't a valid JSON
	 * array; otherwise returns the parsed list.
	 */
	public List<District> getCacheHkSiteDatas() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String cacheSite = preferences.getString(getDeliveryDistrictCacheTag(), "");
		if (!TextUtils.isEmpty(cacheSite)) {
			try {
				return HkSite.parseHKDistrict(new JSONArray(cacheSite));
			} catch (JSONException e) {
				return null;
			}
		}
		return null;
	}

	protected String getDeliveryDistrictCacheTag() {
		return DELIVERY_DISTRICT_CACHE;
	}

	@Override
	public String getUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(SuningUrl.IPSERVICE_SUNING_COM);
		sb.append("hk/app/getAllDistrictData_");
		sb.append(".htm");
		return sb.toString();
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// The flag stays false even when cached districts are returned, so callers can tell stale
		// data from a fresh response.
		return new BasicNetResult(false, getCacheHkSiteDatas());
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		// Expects a non-null json.
		JSONArray dataArray = json.optJSONArray("data");
		if (dataArray != null) {
			// apply() writes the preferences asynchronously, so this call doesn't wait on disk.
			PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(getDeliveryDistrictCacheTag(), dataArray.toString()).apply();
		}
		return new BasicNetResult(dataArray != null, HkSite.parseHKDistrict(dataArray));
	}
}
