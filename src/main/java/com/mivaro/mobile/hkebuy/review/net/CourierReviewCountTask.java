/*
 * Fetches how many reviews a courier has received. The id set through setCourierId is sent over
 * GET with an empty callback, and onNetResponse returns the number as the result payload.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CourierReviewCountTask extends SuningJsonTask {

	private String courierId;

	/**
	 * If this is never called, courierId is still null when getRequestBody builds its pair.
	 */
	public void setCourierId(String courierId) {
		this.courierId = courierId;
	}

	@Override
	public String getUrl() {
		return SuningUrl.REVIEW_SUNING_COM + "mobile/getCourierReViewCount.do";
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("courierId", courierId));
		postParams.add(new BasicNameValuePair("callback", ""));
		return postParams;
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(false);
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		String feedback = json.optString("returnCode");
		if (feedback != null && "1".equals(feedback)) {
			boolean hasResponse = json.has("courierReviewCount");
			if (hasResponse) {
				// optInt yields 0 when the value is absent or not numeric, so such a reply still
				// succeeds with a count of 0. The count is boxed into an Integer payload.
				int count = json.optInt("courierReviewCount");
				return new BasicNetResult(true, count);
			}
		}
		return new BasicNetResult(false);
	}

}
