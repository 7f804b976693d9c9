package com.mivaro.mobile.hkebuy.home.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.review.CountHolder;

import org.json.JSONObject;

/**
 * 待评价数量 for the My eBuy page: the review service's pending-review count request, whose answer
 * is handed on as an Integer (the page reads the count as one). A failed request stays a failure.
 */
public class PendingReviewCountTask extends com.mivaro.mobile.hkebuy.review.net.PendingReviewCountTask {

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningNetResult result = super.onNetResponse(response);
        if (result.isSuccess() && result.getData() instanceof CountHolder) {
            return new BasicNetResult(true, Integer.valueOf(((CountHolder) result.getData()).count));
        }
        return result;
    }
}
