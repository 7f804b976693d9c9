/*
 * Requests a list through a parameterless GET and converts each entry of the reply's courierList
 * array into a GiftInfo2. Network errors and return codes other than "1" both give a plain false
 * result.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.review.GiftInfo2;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourierListTask extends SuningJsonTask {

	@Override
	public String getUrl() {
		return SuningUrl.REVIEW_SUNING_COM + "mobile/getGifts/.htm";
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
		return new BasicNetResult(false);

	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		String feedback = json.optString("returnCode");
		if (feedback != null && feedback.equals("1")) {
			// Unlike the other list tasks in this package, a courierList that is present but empty
			// or not an array still yields success, with an empty list. Only a missing key fails.
			boolean hasResponse = json.has("courierList");
			if (hasResponse) {
				List<GiftInfo2> giftList = new ArrayList<GiftInfo2>();
				JSONArray array = json.optJSONArray("courierList");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject courierJson = array.optJSONObject(i);
						// Non-object entries are passed to GiftInfo2 as null.
						GiftInfo2 courierInfo = new GiftInfo2(courierJson);
						giftList.add(courierInfo);
					}
				}
				return new BasicNetResult(true, giftList);
			}
		}
		return new BasicNetResult(false);
	}

}
