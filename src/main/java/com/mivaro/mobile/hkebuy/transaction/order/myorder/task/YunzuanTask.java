/*
 * Requests the signed-in user's count with a parameterless GET and turns the JSON reply into a
 * BasicNetResult.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The signed-in user's cloud diamonds (云钻). retCode "0" answers the count ("cloudDiamond",
 * "0" when absent); anything else answers errMsg.
 */
public class YunzuanTask extends BaseNetRequest {

    public YunzuanTask() {
        super(-1);
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // A new empty list on each call: the request sends no parameters.
        return new ArrayList<NameValuePair>();
    }

    @Override
    public String getUrl() {
        // A fixed path appended to a host constant; nothing about the user goes into the URL.
        return SuningUrl.YZDH_SUNING_COM + "yzdh-web/user/queryCloudDiamond.do";
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        if ("0".equals(json.optString("retCode"))) {
            // The count stays a string; retCode is compared as text, so a numeric 0 in the JSON
            // also matches through optString.
            return new BasicNetResult(true, json.optString("cloudDiamond", "0"));
        }
        return new BasicNetResult(json.optString("errMsg"));
    }
}
