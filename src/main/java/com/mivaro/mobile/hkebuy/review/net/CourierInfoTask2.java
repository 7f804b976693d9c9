/*
 * Looks up the courier for an order and wraps the reply's courier object in a CourierInfo.
 * setParams supplies two ids, getRequestBody sends them over GET with a fixed courierFlag of "1"
 * and an empty callback, and onNetResponse builds the result.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.review.CourierInfo;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CourierInfoTask2 extends SuningJsonTask {

	/**
	 * The first argument is stored as orderId and the second as omsOrderId. These are the values
	 * sent under the orderId and omsOrderId keys.
	 */
	public void setParams(String orderItemId, String omsOrderItemId) {
		orderId = orderItemId;
		this.omsOrderId = omsOrderItemId;
	}

	private String orderId;
	private String omsOrderId;

	@Override
	public String getUrl() {
		return SuningUrl.REVIEW_SUNING_COM + "mobile/getcourier_Info.do";
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("orderId", orderId));
		postParams.add(new BasicNameValuePair("omsOrderId", omsOrderId));
		postParams.add(new BasicNameValuePair("courierFlag", "1"));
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
			// Success needs returnCode "1" and a courier key. If courier holds something other
			// than an object, CourierInfo receives null.
			boolean hasResponse = json.has("courier");
			if (hasResponse) {
				JSONObject courier = json.optJSONObject("courier");
				CourierInfo info = new CourierInfo(courier);
				return new BasicNetResult(true, info);
			}
		}
		return new BasicNetResult(false);
	}

}
