/*
 * GET task with no parameters that reads the member's remaining points. A reply with resultCode
 * "1" becomes a success result carrying remainScore as an int; anything else fails.
 */
package com.mivaro.mobile.hkebuy.home.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取会员积分
 */
public class RemainScoreTask extends SuningJsonTask {

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public String getUrl() {
        return SuningUrl.VIP_SUNING_COM + "scdc-web/hk/ajax/outer/getRemainScore.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Transport errors become a failed result with no payload.
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String code = json.optString("resultCode");
        if ("1".equals(code)) {
            // optInt gives 0 when remainScore is missing or not numeric, so a success result can
            // carry 0 even when the reply holds no score.
            int remainScore = json.optInt("remainScore");
            return new BasicNetResult(true, remainScore);
        } else {
            return new BasicNetResult(false);
        }
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
