/*
 * Asks the review server for the service-review flag of one order. setParams stores the order id,
 * online flag and shop id, getRequestBody sends them over GET, and onNetResponse returns the
 * integer serviceReviewFlag read from the reviewStatus object.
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

public class ServerReviewFlagTask extends SuningJsonTask {

	private String omsOrderId;
	private String orderOnlineFlag;
	private String shopId;

	public void setParams(String omsOrderId, String orderOnlineFlag, String shopId) {
		this.omsOrderId = omsOrderId;
		this.orderOnlineFlag = orderOnlineFlag;
		this.shopId = shopId;
	}

	@Override
	public String getUrl() {
		return SuningUrl.REVIEW_SUNING_COM + "mobile/getServerReviewFlag.do";
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("omsOrderId", omsOrderId));
		postParams.add(new BasicNameValuePair("orderOnlineFlag", orderOnlineFlag));
		// The shopId key is sent only for a non-null, non-empty value other than the ten-zero
		// string. Otherwise the request carries just the two order fields.
		if (shopId != null && !"".equals(shopId) && !"0000000000".equals(shopId)) {
			postParams.add(new BasicNameValuePair("shopId", shopId));
		}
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

		if (json.optString("returnCode").equals("1")) {
			JSONObject reviewStatus = json.optJSONObject("reviewStatus");
			// optInt gives 0 when serviceReviewFlag is missing or not numeric, so such a reply
			// still counts as success with a flag of 0.
			int flag = reviewStatus.optInt("serviceReviewFlag");
			return new BasicNetResult(true, flag);
		}
		return new BasicNetResult(-1, "");
	}

}
