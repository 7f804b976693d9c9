/*
 * Asks for the number of pending reviews and reports it as a CountHolder of the overall and online
 * counts. The request is a POST with fixed form fields, so the task holds no state and needs no
 * setup before it runs.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.review.CountHolder;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PendingReviewCountTask extends SuningJsonTask {

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("orderType", "0"));
        nvps.add(new BasicNameValuePair("callback", ""));
        return nvps;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REVIEW_SUNING_COM + "mobile/myPendReviewCnt.do";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(-1, "");
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject response) {
        String code = response.optString("returnCode");
        // Success needs returnCode "1" and a pendingOrderCount above zero; a reply of 0 pending,
        // or a missing count that optInt reads as 0, returns the same (-1, "") failure as a
        // network error.
        if (code != null && "1".equals(code)) {
            int totalNum = response.optInt("pendingOrderCount");
            int onlineNum = response.optInt("onLinePendingCnt");
            if (totalNum > 0) {
                return new BasicNetResult(true, new CountHolder(totalNum, onlineNum));
            }
        }
        return new BasicNetResult(-1, "");
	}

}
