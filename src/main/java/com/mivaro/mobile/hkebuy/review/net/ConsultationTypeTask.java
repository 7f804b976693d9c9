/*
 * Fetches the list of consultation types with a parameterless GET and turns a successful JSON
 * reply into a list of NamedValue pairs. The framework asks for the URL, method and body, then
 * passes the parsed reply to onNetResponse, which hands the array walk to parseModels. Transport
 * errors map straight to a failed result with no data.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.consultation.ConsultationUrls;
import com.mivaro.mobile.hkebuy.review.NamedValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取咨询类型
 * @see ConsultationUrls#getUrl()
 */
public class ConsultationTypeTask extends SuningJsonTask {
	
	@Override
	public String getUrl() {
		return ConsultationUrls.getUrl() + "getConsultationType.do";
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
		return new BasicNetResult(false, null);
	}
	
	/**
	 * Builds one NamedValue per array element from modelName and modelType. optString turns a
	 * missing field into an empty string, and an element that is not an object is logged and
	 * skipped so the rest still parse.
	 */
	private List<NamedValue> parseModels(JSONArray jsonModels) {
		int len = jsonModels.length();
		List<NamedValue> categories = new ArrayList<NamedValue>();
		for (int i = 0; i < len; i++) {
			try {
				JSONObject jsonModel = jsonModels.getJSONObject(i);
				NamedValue cate = new NamedValue(jsonModel.optString("modelName"), jsonModel.optString("modelType"));
				categories.add(cate);
			} catch (JSONException e) {
				SuningLog.e(this, e);
			}
		}
		return categories;
	}
	
	@Override
	public SuningNetResult onNetResponse(JSONObject responseValue) {
		// Success needs returnCode "0" and a non-empty modelTypeList; any other reply, including
		// an empty list, yields a failed result with null data.
		if ("0".equals(responseValue.optString("returnCode"))) {
			JSONArray jsonModels = responseValue.optJSONArray("modelTypeList");
			if(jsonModels != null && jsonModels.length() > 0) {
                return new BasicNetResult(true, parseModels(jsonModels));
			}
		}
        return new BasicNetResult(false, null);
	}
}
