/*
 * Network task that fetches memberRemain for the scrape activity with a parameterless GET request.
 * On result "1" it succeeds with the memberRemain string; any other result, or a network error,
 * fails with an empty string.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**
 * 刮刮乐
 */
public class MemberRemainTask extends SuningJsonTask {

    @Override
    public String getUrl() {
        return SuningUrl.YZDH_SUNING_COM + "yzdh-web/voucher/scrape/ajax/getMemberRemain.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String result = json.optString("result");
        String memberRemain = json.optString("memberRemain");

        // memberRemain is passed on as text unchanged; a missing key gives an empty string that is
        // still marked success when result is "1".
        return "1".equals(result) ? new BasicNetResult(true, memberRemain) : new BasicNetResult(false, "");
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }
}
