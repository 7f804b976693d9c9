/*
 * Asks the review server to drop the pending review of one order item. A caller fills the four
 * order ids through setParams, the framework reads getUrl, getRequestBody and getMethod to send a
 * GET, and the JSON reply goes to onNetResponse while a transport error goes to
 * onNetErrorResponse.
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

public class AbandonReviewTask extends SuningJsonTask {

	private String orderItemId;
	private String orderId;
	private String omsOrderItemId;
	private String omsOrderId;

	/**
	 * Any id left unset stays null and is passed to its pair as null when getRequestBody runs.
	 */
	public void setParams(String orderItemId, String orderId, String omsOrderItemId, String omsOrderId) {
		this.orderItemId = orderItemId;
		this.orderId = orderId;
		this.omsOrderItemId = omsOrderItemId;
		this.omsOrderId = omsOrderId;
	}

	@Override
	public String getUrl() {
		return SuningUrl.REVIEW_SUNING_COM + "mobile/abandon_review.do";
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// Keys are sent exactly as written and differ in case: the two plain ids start with a
		// capital letter while the oms ids do not.
		postParams.add(new BasicNameValuePair("OrderItemId", orderItemId));
		postParams.add(new BasicNameValuePair("OrderId", orderId));
		postParams.add(new BasicNameValuePair("omsOrderItemId", omsOrderItemId));
		postParams.add(new BasicNameValuePair("omsOrderId", omsOrderId));
		postParams.add(new BasicNameValuePair("callback", ""));
		return postParams;
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(-1, "");
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		String feedback = json.optString("returnCode");
		if (feedback != null && "1".equals(feedback)) {
			// Success carries no payload. Only a returnCode of exactly "1" counts, and any other
			// value, including a missing key, falls through to the same -1 result a network error
			// gives.
			return new BasicNetResult(true, null);
		}
		return new BasicNetResult(-1, "");
	}

}
