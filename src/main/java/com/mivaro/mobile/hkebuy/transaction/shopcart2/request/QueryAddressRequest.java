/*
 * Fetches the child regions of one region by GET, with both the region id and the level written
 * into the URL path and no body. On a code of "1", each element of the reply's data array becomes
 * a Cart2Address tagged with a numeric level derived from the level string. The level string is
 * used both verbatim in the URL and mapped through getLevelCode for parsing, so the same value
 * must serve both.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.common.net.task.TrackedJsonTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Address;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryAddressRequest extends TrackedJsonTask {
	private String regionId;
	private String regionLevel;

	public QueryAddressRequest(String regionId, String level) {
		super(R.string.bps_emodule_query_address);
		this.regionId = regionId;
		this.regionLevel = level;
	}

	// Maps the region level to 1 (province), 2 (city), 3 (area) or 4 (any other)
	private int getLevelCode() {
		// Starts at the fallback, so null or any unrecognized level ends up as 4. Example: "city"
		// gives 2.
		int levelCode = 4;
		if ("prov".equals(regionLevel)) {
			levelCode = 1;
		} else if ("city".equals(regionLevel)) {
			levelCode = 2;
		} else if ("area".equals(regionLevel)) {
			levelCode = 3;
		}
		return levelCode;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		// All request data travels in the URL path, so there is no body to send.
		return null;
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public String getUrl() {
		// Example: regionId "100" and level "city" give the base URL followed by
		// "app/address/queryAddress_100_city.html".
		return SuningUrl.SHOPPING_SUNING_COM + "app/address/queryAddress_" + regionId + "_" + regionLevel + ".html";
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
		return super.onNetErrorResponse(suningNetError);
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject jsonObject) {
		String code = jsonObject.optString("code");
		if ("1".equals(code)) {
			// Tracking happens before parsing, and a reply with code "1" but no data array still
			// succeeds with an empty list.
			getTrackEntity();
			List<Cart2Address> list = new ArrayList<Cart2Address>();
			JSONArray data = jsonObject.optJSONArray("data");
			if (data != null) {
				// Worked out once, because every element in one reply shares the same level.
				int levelCode = getLevelCode();
				for (int i = 0; i < data.length(); i++) {
					// optJSONObject returns null for an element that is not an object, and that
					// null is passed to the constructor unchanged.
					Cart2Address item = new Cart2Address(levelCode, data.optJSONObject(i));
					list.add(item);
				}
			}
			return new BasicNetResult(true, list);
		}
		handlerNetErrorDataInfo(jsonObject.optString("code"), jsonObject.optString("msg"));
		return new BasicNetResult(jsonObject.optString("msg"));
	}
}
