/*
 * Fetches the details of one of the user's own reviews and wraps the reply's commodityReviews
 * object in a ReviewAttributes. setReviewId must be called before the GET is built, since the id
 * forms a path ending in "-.do". Network errors and unmatched replies both give
 * BasicNetResult(false) with no data.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.review.ReviewAttributes;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**晒单详情的*/
public class ReviewDetailTask extends SuningJsonTask {
    
    private String reviewId;
    
    public void setReviewId(String reviewId) {
         this.reviewId = reviewId;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REVIEW_SUNING_COM + "mobile/getMyReviewDetail/" + reviewId + "-.do";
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
		return new BasicNetResult(false);
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject responseValue) {
        String returnCode = responseValue.optString("returnCode");
        // Success needs returnCode "1" and a commodityReviews key; that object is passed to
        // ReviewAttributes as is, with no field parsing in this task.
        if (returnCode != null && "1".equals(returnCode) && responseValue.has("commodityReviews")) {
            return new BasicNetResult(true, 
            		new ReviewAttributes(responseValue.optJSONObject("commodityReviews")));
        }
		return new BasicNetResult(false);
	}
}
