/*
 * Fetches one page of a courier's reviews. setParams stores the courier id and paging values as
 * strings, getRequestBody sends them over GET with an empty callback, and onNetResponse turns each
 * element of courierReviewList into a CourierFeedback. The caller chooses which page to ask for;
 * the task keeps no paging state of its own.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.review.CourierFeedback;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourierReviewListTask extends SuningJsonTask {

	/**
	 * Values such as currentPage "2" with pageSize "10" are sent exactly as given, with no parsing
	 * or range check.
	 */
	public void setParams(String courierId, String currentPage, String pageSize) {
		this.courierId = courierId;
		this.currentPage = currentPage;
		this.pageSize = pageSize;
	}

	private String courierId;
	private String currentPage;
	private String pageSize;

	@Override
	public String getUrl() {
		return SuningUrl.REVIEW_SUNING_COM + "mobile/getCourierReViewList.do";
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("courierId", courierId));
		postParams.add(new BasicNameValuePair("currentPage", currentPage));
		postParams.add(new BasicNameValuePair("pageSize", pageSize));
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
			boolean hasResponse = json.has("courierReviewList");
			if (hasResponse) {
				JSONArray array = json.optJSONArray("courierReviewList");
				int length = array == null ? 0 : array.length();
				List<CourierFeedback> feedbacks = new ArrayList<CourierFeedback>();
				for (int i = 0; i < length; ++i) {
					// A non-object element reaches CourierFeedback as null.
					CourierFeedback courierFeedback = new CourierFeedback(array.optJSONObject(i));
					feedbacks.add(courierFeedback);
				}
				// A page with no reviews returns the same false result as a server or network
				// error, so a caller paging past the end sees a failure.
				if (feedbacks.size() > 0) {
					return new BasicNetResult(true, feedbacks);
				}
			}
		}
		return new BasicNetResult(false);
	}

}
