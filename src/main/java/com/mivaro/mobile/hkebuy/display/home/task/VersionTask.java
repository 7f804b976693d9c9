/*
 * Reads a fixed version JSON from the CMS host with a GET. A code of "1" yields success carrying
 * the integer version. Any other code yields failure carrying the msg text, and a transport error
 * yields failure carrying the error message.
 */
package com.mivaro.mobile.hkebuy.display.home.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**
 * 版本升级
 */
public class VersionTask extends SuningJsonTask {

	@Override
	public String getUrl() {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(SuningUrl.CMS_API_SUNING_COM);
		urlBuilder.append("app/version/app_new_home_1.7.0.json");
		return urlBuilder.toString();
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(false, error.getMessage());
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject response) {
		String code = response.optString("code");
		String msg = response.optString("msg");
		if ("1".equals(code)) {
			// optInt gives 0 when version is missing or not numeric, so a success result can carry
			// 0.
			int version = response.optInt("version");
			return new BasicNetResult(true, version);
		}
		return new BasicNetResult(false, msg);
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}
}
