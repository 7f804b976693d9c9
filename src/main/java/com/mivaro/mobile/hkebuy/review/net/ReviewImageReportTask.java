/*
 * Reports a review image by POSTing its review id, image id and commodity code to reportImg.do.
 * setReportParams stores the image and its list position. The position is never sent; it is
 * returned on success so the caller knows which image in its list was reported. Failures carry a
 * message, which is empty for network errors and the server's returnMsg otherwise.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.review.EvaluateImage;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 举报评价图片
 */
public class ReviewImageReportTask extends SuningJsonTask {
    private EvaluateImage imageInfo;
    /**
     * The image's index in the caller's list, kept only so it can be returned in the success
     * result.
     */
    private int position;

    public void setReportParams(EvaluateImage imageInfo, int position){
        this.imageInfo = imageInfo;
        this.position = position;
    }


    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The review id is concatenated with an empty string to produce the parameter value.
        params.add(new BasicNameValuePair("reviewId", "" + imageInfo.reviewId));
        params.add(new BasicNameValuePair("imgId", imageInfo.imageId));
        params.add(new BasicNameValuePair("commodityCode", imageInfo.commodityCode));
        // deviceType is always "5", and callback is always sent empty.
        params.add(new BasicNameValuePair("deviceType", "5"));
        params.add(new BasicNameValuePair("callback", ""));
        return params;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REVIEW_SUNING_COM + "mobile/reportImg.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String code = json.optString("returnCode");
        if ("1".equals(code)) {
            // The success data is the stored position boxed as an Integer, not anything from the
            // response.
            return new BasicNetResult(true, Integer.valueOf(position));
        }
        return new BasicNetResult(false, json.optString("returnMsg"));
    }
}
