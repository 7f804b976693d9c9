/*
 * Fetches advertisement entries with a parameterless GET, each an image URL paired with an
 * activity URL. onNetResponse checks returnCode and hands the adList array to parseAds, which
 * turns entries into NamePair objects until it meets the first incomplete one.
 */
package com.mivaro.mobile.hkebuy.review.net;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.review.NamePair;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityAdTask extends SuningJsonTask {

	@Override
	public String getUrl() {
		return SuningUrl.REVIEW_SUNING_COM + "mobile/getActivyty/aa.htm";
	}

	/**
	 * Stops at the first entry missing either URL. With entries A, B-without-image and C, only A
	 * is returned, and C is dropped even though it is complete. A null array gives an empty list.
	 */
	private ArrayList<NamePair> parseAds(JSONArray ads) {
		ArrayList<NamePair> pairs = new ArrayList<NamePair>();
		int length = ads == null ? 0 : ads.length();
		for (int i = 0; i < length; ++i) {
			JSONObject oj = ads.optJSONObject(i);
			String image = oj.optString("imageUrl");
			String activity = oj.optString("activityUrl");
			if (TextUtils.isEmpty(image) || TextUtils.isEmpty(activity)) {
				break;
			}
			NamePair pair = new NamePair(image, activity);
			pairs.add(pair);
		}
		return pairs;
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
		return new BasicNetResult(-1, "");

	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		// The "-1" default makes a missing returnCode fail the check. If adList exists but is not
		// an array, parseAds gets null and the result is success with an empty list.
		String feedback = json.optString("returnCode", "-1");
		if ("1".equals(feedback)) {
			boolean hasResponse = json.has("adList");
			if (hasResponse) {
				JSONArray array = json.optJSONArray("adList");
				ArrayList<NamePair> pairs = parseAds(array);
				return new BasicNetResult(true, pairs);
			}
		}
		return new BasicNetResult(-1, "");
	}

}
