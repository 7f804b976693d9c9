/*
 * Fetches the towns of one district from a versioned URL and returns them as Town objects, with no
 * database cache or Handler. setVersion must be called before the URL is built for the version to
 * appear in the path.
 */
package com.mivaro.service.ebuy.service.location.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Town;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TownTask extends SuningJsonTask {

	private District district;
	private String mVersion;

	public TownTask(District district) {
		this.district = district;
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public String getUrl() {
		StringBuffer buffer = new StringBuffer(SuningUrl.IPSERVICE_SUNING_COM);
		buffer.append("app/getAllStreetDataByCode_").append(district.getB2cCode()).append("_")
			.append(TextUtils.isEmpty(mVersion)?"":mVersion).append(".htm");
		return buffer.toString();
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(false);
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		if (json != null) {
			JSONArray jsonArray = json.optJSONArray("data");
			// A null json or a reply without a "data" array yields a failure result; an empty
			// array gives success with an empty list.
			if (jsonArray != null) {
				List<Town> towns = new ArrayList<Town>();
				long nowTime = System.currentTimeMillis();
				for (int i = 0; i < jsonArray.length(); i++) {
					towns.add(new Town(district, jsonArray.optJSONObject(i), nowTime));
				}
				return new BasicNetResult(true, towns);
			}
		}
		return new BasicNetResult(false);
	}

	public void setVersion(String mVersion) {
		this.mVersion = mVersion;
	}
}
