/*
 * Fetches the review statistics of one product and returns them as a ReviewStats. setParams must
 * supply a ReviewOption before getUrl runs, because its value, code and name fields form the GET
 * path. onNetResponse reads only the first element of reviewCounts, and parseReviewCount maps its
 * counters onto the stats object.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.review.ReviewOption;
import com.mivaro.mobile.hkebuy.review.ReviewStats;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewCountTask2 extends SuningJsonTask {

	private ReviewOption params;
	
	public void setParams(ReviewOption params) {
		this.params = params;
	}

    @Override
    public String getUrl() {
        // For value "A", code "B" and name "C" the path ends in
        // mobile/getReviewCnt/A-B-C-----.htm.
        return new StringBuffer().append(SuningUrl.REVIEW_SUNING_COM)
        		.append("mobile/getReviewCnt/")
        		.append(params.value).append("-").append(params.code).append("-").append(params.name).append("-----.htm").toString();
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

    /**
     * Every field is read with optInt or optDouble, so an absent counter becomes 0 and an absent
     * qualityStar becomes NaN; bestCount is stored through setLimit.
     */
    private ReviewStats parseReviewCount(JSONObject item) {
    	ReviewStats stats = new ReviewStats();
    	 stats.setFollowCount(item.optInt("againCount"));
    	 stats.setPicCount(item.optInt("picFlagCount"));
    	 stats.setLimit(item.optInt("bestCount"));
    	 // The medium count and the good count are each the sum of two star buckets, for example
    	 // 30 four-star plus 50 five-star gives 80.
    	 stats.setMediumCount(item.optInt("twoStarCount") + item.optInt("threeStarCount"));
    	 stats.setBadCount(item.optInt("oneStarCount"));
    	 stats.setVideoCount(item.optInt("smallVideoCount"));
    	 stats.setRating(item.optDouble("qualityStar"));
    	 stats.setGoodCount(item.optInt("fourStarCount") + item.optInt("fiveStarCount"));
    	 stats.setTotalCount(item.optInt("totalCount"));
         return stats;
    }

	@Override
	public SuningNetResult onNetResponse(JSONObject response) {
        String returnCode = "";
        if (response.has("returnCode")) {
            returnCode = response.optString("returnCode");
        }
        // Success needs returnCode "1" and a non-empty reviewCounts array; a missing returnCode is
        // compared as "" and fails.
        if ("1".equals(returnCode) && response.has("reviewCounts")) {
            JSONArray jsonItems = response.optJSONArray("reviewCounts");
            if (jsonItems != null && jsonItems.length() > 0) {
                try {
                	// A first element that is not an object throws, is logged, and falls through
                	// to the (-1, "") failure.
                	ReviewStats stats = parseReviewCount(jsonItems.getJSONObject(0));
                    return new BasicNetResult(true, stats);
                } catch (JSONException e) {
                	SuningLog.e(this, e);
                }
            }
        }
        return new BasicNetResult(-1, "");
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(-1, "");
	}

}
