/*
 * Fetches the text, images and publish time of one review and returns them as an EvaluateInfo.
 * setParams must run first: commodityId and reviewId go into the GET path, while source is not
 * sent and is only copied onto the result along with commodityId. A reply counts as a success only
 * when it carries review text.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.review.EvaluateInfo;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewContentTask extends SuningJsonTask {

    private String commodityId;

    private String reviewId;

    private String source;

    public void setParams(String commodityId, String reviewId, String source) {
        this.commodityId = commodityId;
        this.reviewId = reviewId;
        this.source = source;
    }

    @Override
    public String getUrl() {
        // With commodityId "A1" and reviewId "99" the path ends in
        // mobile/getReviewContent/A1-99-.htm.
        return new StringBuffer().append(SuningUrl.REVIEW_SUNING_COM)
                .append("mobile/getReviewContent/").append(commodityId)
                .append("-").append(reviewId).append("-").append(".htm")
                .toString();
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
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
        String returnCode = response.optString("returnCode");
        // Requires returnCode "1" and a reviewInfo key; otherwise the (-1, "") failure is
        // returned.
        if (returnCode != null && returnCode.equals("1")
                && response.has("reviewInfo")) {
            JSONObject reviewInfo = response.optJSONObject("reviewInfo");
            EvaluateInfo info = new EvaluateInfo();
            info.source = source;
            info.commodityId = commodityId;
            if (reviewInfo.has("content")) {
                String content = reviewInfo.optString("content");
                // Each <br/> tag becomes one space, so "good<br/>fast" reads "good fast".
                content = content.replace("<br/>", " ");
                info.content = content;
            }
            if (reviewInfo.has("imageInfo")) {
                JSONArray imageInfo = reviewInfo.optJSONArray("imageInfo");
                int len = imageInfo.length();
                // The array has one slot per image entry; an entry that is not an object is logged
                // and its slot stays null.
                info.imageIds = new String[len];
                for (int j = 0; j < len; j++) {
                    try {
                        JSONObject temp = imageInfo.getJSONObject(j);
                        info.imageIds[j] = temp.optString("url");
                    } catch (JSONException e) {
                        SuningLog.e(this, e);
                    }
                }
            }
            if (reviewInfo.has("publishTime")) {
                info.publishTime = reviewInfo.optString("publishTime");
            }
            // Images and a time alone are not enough: missing or empty content falls through to
            // the failure result.
            if (info.content != null && !"".equals(info.content)) {
                return new BasicNetResult(true, info);
            }
        }
        return new BasicNetResult(-1, "");
	}

}
