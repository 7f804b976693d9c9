/*
 * Fetches the review labels defined for one commodity and returns them as a list of ReviewLabel id
 * and name pairs. setCommodityId must run before getUrl; the request is a POST with a null body,
 * so the commodity travels only in the path. Every failure, from the network or from the reply,
 * maps to the same (-1, "") result.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.review.ReviewLabel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewLabelsTask extends SuningJsonTask {

    private String commodityId;

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    @Override
    public String getUrl() {
        // For commodityId "A1" the path ends in mobile/reviewLabels/A1-.htm, since the segment
        // appended after the dash is empty.
        return new StringBuffer().append(SuningUrl.REVIEW_SUNING_COM)
                .append("mobile/reviewLabels/").append(commodityId).append("-")
                .append("").append(".htm").toString();
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(-1, "");
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject response) {
        // Success needs returnCode "1" and a labels key; an empty labels array still succeeds with
        // an empty list.
        if ("1".equals(response.optString("returnCode"))
                && response.has("labels")) {
            JSONArray jsonLabels = response.optJSONArray("labels");

            ArrayList<ReviewLabel> labels = new ArrayList<ReviewLabel>();
            for (int i = 0, len = jsonLabels.length(); i < len; i++) {
                // A label entry that is not an object is logged and skipped; a missing labelId or
                // labelName becomes 0 or an empty string.
                try {
                    JSONObject jsonLabel = jsonLabels.getJSONObject(i);
                    ReviewLabel label = new ReviewLabel(jsonLabel
                            .optInt("labelId"), jsonLabel
                            .optString("labelName"));
                    labels.add(label);
                } catch (JSONException e) {
                    SuningLog.e(this, e);
                }
            }
            return new BasicNetResult(true, labels);
        } else {
            return new BasicNetResult(-1, "");
        }
	}

}
