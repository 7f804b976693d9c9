/*
 * Describes a GET request for the complete city list, with no request body.
 */
package com.mivaro.service.ebuy.service.location.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

public class HongkongAllCityTask extends SuningJsonTask {

	@Override
	public String getUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(SuningUrl.IPSERVICE_SUNING_COM);
		// Nothing sits between the underscore and .htm, so the URL is the same on every call.
		sb.append("hk/app/getAllCityData_");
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
		// Unlike the sibling tasks, the failure result here carries the network error itself
		// rather than cached data.
		return new BasicNetResult(false, error);
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		return null;
	}
}
