/*
 * Fetches one page of the user's reviews with a GET that carries the page number in its path, and
 * parses the answer into a ReviewSection. setPageNum must run before the request. The same page
 * value is stored in the section, so the result records which page it answers.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.hkebuy.review.ReviewDetail;
import com.mivaro.mobile.hkebuy.review.ReviewSection;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page (15 at most) of the user's published reviews. On success the payload is a
 * ReviewSection: the cloud-diamond tip, the failed-activity tip and the page's reviews.
 */
public class ProductReviewListTask extends SuningJsonTask {

    /**
     * Starts at 1, so a task run without setPageNum asks for the first page.
     */
    private int page = 1;

    public void setPageNum(int page) {
        this.page = page;
    }

    @Override
    public String getUrl() {
        // With page 3 the path ends in "mobile/getMyReviewList/3-.do".
        return SuningUrl.REVIEW_SUNING_COM + "mobile/getMyReviewList/" + page + "-.do";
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
    public SuningNetResult onNetResponse(JSONObject json) {
        if (!"1".equals(json.optString("returnCode"))) {
            return new BasicNetResult(false);
        }
        List<ReviewDetail> reviews = new ArrayList<ReviewDetail>();
        JSONArray array = json.optJSONArray("commodityReviews");
        // A missing or non-array commodityReviews gives length 0, so the section is built with an
        // empty list instead of failing.
        int length = array == null ? 0 : array.length();
        for (int i = 0; i < length; i++) {
            JSONObject review = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            if (review != null) {
                reviews.add(new ReviewDetail(review));
            }
        }
        return new BasicNetResult(true, new ReviewSection(json.optString("yzTip"), json.optString("failTip"), reviews, page));
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }
}
