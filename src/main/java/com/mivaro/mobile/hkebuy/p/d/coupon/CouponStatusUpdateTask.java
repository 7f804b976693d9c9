/*
 * Sends a GET request that updates the status of one coupon, given by setCouponNumber, with
 * operateType fixed at 4, and reports whether the server applied it. Success requires both
 * operateResult "1" and failNumber "0". Any other combination yields a failed result with the
 * server's errorMessage, and a network error yields a plain failed result.
 */
package com.mivaro.mobile.hkebuy.p.d.coupon;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CouponStatusUpdateTask extends SuningJsonTask {
    private String couponNumber;

    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList();
        params.add(new BasicNameValuePair("operateType", "4"));
        params.add(new BasicNameValuePair("couponNumber", couponNumber));
        return params;
    }

    @Override
    public String getUrl() {
        return SuningUrl.QUAN_SUNING_COM + "hk/updateCouponStatus.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String success = json.optString("operateResult");
        String fail = json.optString("failNumber");
        // Missing keys read as empty strings, so a partial reply such as operateResult 1 without
        // failNumber is treated as a failure.
        if ("1".equals(success) && "0".equals(fail)) {
            return new BasicNetResult(true);
        } else {
            return new BasicNetResult(json.optString("errorMessage"));
        }
    }
}
