/*
 * Network task that asks the coupon service, by GET, for a coupon count and turns the JSON reply
 * into a result. On success the result carries the first list entry's couponNumber as a string. A
 * failed reply or a network error gives a failed result with no payload.
 */
package com.mivaro.mobile.hkebuy.home.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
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
 * 优惠券使用情况
 */
public class CouponCountTask extends SuningJsonTask {

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        // This status filter is the only request parameter, and its value is fixed.
        nvps.add(new BasicNameValuePair("status", "2"));
        return nvps;
    }

    @Override
    public String getUrl() {
        return SuningUrl.QUAN_SUNING_COM + "hk/getCouponCount.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Every transport failure maps to the same failed result, so callers cannot tell one error
        // from another.
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // Succeeds only when result is "1" and the list is present with a first entry.
        if ("1".equals(json.optString("result"))) {
            JSONArray resultList = json.optJSONArray("couponStatusDetailsResDtoList");
            if (resultList != null) {
                JSONObject resultObject = resultList.optJSONObject(0);
                if (resultObject == null) {
                    return new BasicNetResult(false);
                }
                // optString returns an empty string when couponNumber is missing, so a success can
                // carry an empty count.
                String count = resultObject.optString("couponNumber");
                return new BasicNetResult(true, count);
            } else {
                return new BasicNetResult(false);
            }
        } else {
            return new BasicNetResult(false);
        }
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
