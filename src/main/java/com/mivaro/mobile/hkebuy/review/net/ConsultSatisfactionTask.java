/*
 * Posts a satisfaction flag for one consultation entry to the private syncConsultSatisfaction.do
 * endpoint of the consultation service. Callers must call setSatisfactionParams before the request
 * body is built, because it fills all three posted fields. Any parsed response counts as success.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.consultation.ConsultationUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 同步咨询满意度
 *
 */
public class ConsultSatisfactionTask extends SuningJsonTask{


	private String articleId;
	private String isBook;
	private String isFlag;

	public void setSatisfactionParams(String articleId, String isBook, String isFlag) {
		this.articleId = articleId;
		this.isBook = isBook;
		this.isFlag = isFlag;
	}



	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("articleId", articleId));
		params.add(new BasicNameValuePair("isbook", isBook));
		params.add(new BasicNameValuePair("isflag", isFlag));
		return params;
	}

	@Override
	public String getUrl() {
		return ConsultationUrls.getUrl() + "private/syncConsultSatisfaction.do";
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// A network error of type 3 is returned with result code 256. Every other error type gives
		// -1.
		if(error.errorType == 3){
			return new BasicNetResult(256, "");
		}
		return new BasicNetResult(-1, "");
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		// The response body is never read, so a rejection carried inside the JSON still comes back
		// as success.
		return new BasicNetResult(true);
	}
}
