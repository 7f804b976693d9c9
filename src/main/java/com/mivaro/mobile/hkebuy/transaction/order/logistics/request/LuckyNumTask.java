/*
 * Checks an award number with a GET to a URL built from that number, with no request body.
 * setAwardNum must run before getUrl, or the path contains the text null.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

public class LuckyNumTask extends SuningJsonTask {
    String awardNum;

    public void setAwardNum(String awardNum) {
        this.awardNum = awardNum;
    }

    @Override
    public String getUrl() {
        return SuningUrl.LUCKY_SUNING_COM + "award/my/num/" + awardNum + ".do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String resultCode = json.optString("resultCode");
        // Success needs resultCode "0" and a result above zero that is not 8888. For example,
        // result 3 succeeds, while 0, a negative value, 8888 or a missing result (optInt gives 0)
        // all fail.
        if("0".equals(resultCode)){
            int result = json.optInt("result");
            if(result > 0 && result != 8888){
                return new BasicNetResult(true);
            }
        }
        return new BasicNetResult(false);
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
