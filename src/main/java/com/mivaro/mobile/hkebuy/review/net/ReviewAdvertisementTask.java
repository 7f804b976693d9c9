/*
 * Fetches an advertisement image and its link from getReviewSuccAdvertisement.do with a GET that
 * has no parameters. On returnCode "1", the two URLs come back in a NamePair, with the image first
 * and the activity link second. Anything else, including a missing code, gives -1.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.review.NamePair;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**
 * Description:获取评广告图及地址
 */
public class ReviewAdvertisementTask extends SuningJsonTask {
    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // No parameters are sent, because the URL alone describes the request.
        return null;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REVIEW_SUNING_COM + "mobile/getReviewSuccAdvertisement.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(-1, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String code = json.optString("returnCode", "-1");

        if ("1".equals(code)) {
            // A missing imageUrl or activityUrl becomes an empty string through optString, so a
            // success result can still hold empty URLs.
            return new BasicNetResult(true, new NamePair(json.optString("imageUrl"), json.optString("activityUrl")));
        }
        return new BasicNetResult(-1, "");
    }
}
