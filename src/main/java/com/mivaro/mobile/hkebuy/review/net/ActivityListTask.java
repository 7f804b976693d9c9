/*
 * Loads the list of review activities with a parameterless GET and turns each element of the
 * reply's list array into a ReviewActivity. Failures of any kind, network or server, come back as
 * a plain false result.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.review.ReviewActivity;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityListTask extends SuningJsonTask {

	@Override
	public String getUrl() {
		return SuningUrl.REVIEW_SUNING_COM + "mobile/getActivitys.do";
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// No error detail is kept; callers learn only that the load failed.
		return new BasicNetResult(false);

	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		String feedback = json.optString("returnCode");
		if (feedback != null && "1".equals(feedback)) {
			boolean hasResponse = json.has("list");
			if (hasResponse) {
				JSONArray array = json.optJSONArray("list");
				int length = array == null ? 0 : array.length();
				List<ReviewActivity> activities = new ArrayList<ReviewActivity>();
				for (int i = 0; i < length; ++i) {
					// An element that is not a JSON object reaches the ReviewActivity constructor
					// as null.
					ReviewActivity activity = new ReviewActivity(array.optJSONObject(i));
					activities.add(activity);
				}
				// An empty or non-array list is reported as failure, not as an empty success.
				if (activities.size() > 0) {
					return new BasicNetResult(true, activities);
				}
			}
		}
		return new BasicNetResult(false);
	}

}
