/*
 * Fetches the server time with a GET to the SuningUrl base plus wap/ajaxSystemTime.html and
 * returns the timeStamp from the data object as a long result.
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

public class SystemTimeTask extends SuningJsonTask {
	
	public SystemTimeTask()
	{
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public String getUrl() {
		
		StringBuilder sb = new StringBuilder(SuningUrl.JU_M_SUNING_COM);
		sb.append("wap/ajaxSystemTime.html");
		return sb.toString();
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject jsonObject) {
		JSONObject dataObject = jsonObject.optJSONObject("data");
		// Success requires a positive timeStamp. A missing data object, or a timeStamp that is
		// missing, zero or negative, gives a failure carrying 0L.
		if (dataObject != null) {
			long timeStamp = dataObject.optLong("timeStamp");
			if (timeStamp > 0) {
				return new BasicNetResult(true, timeStamp);

			} else {
				return new BasicNetResult(false, 0L);
			}
		} else {
			return new BasicNetResult(false, 0L);
		}
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// Transport errors return a failure carrying an empty string rather than 0L.
		return new BasicNetResult(false, "");
	}

}
