/*
 * Sends a GET to the fetchStatus.do endpoint on M_SUNING_COM with an empty body and reports
 * success for any parsed JSON reply, so the result carries no login data. Only a network error,
 * which carries its message, yields failure.
 */
package com.mivaro.service.ebuy.service.user.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FetchLoginStatusTask extends SuningJsonTask {

    public FetchLoginStatusTask (){
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The method returns an empty list rather than null, although the request is a GET.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        return list;
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder();
        url.append(SuningUrl.M_SUNING_COM).append("mts-web/wapdata/private/fetchStatus.do");
        return url.toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.getMessage());
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i("FetchLoginStatusTask response " +jsonObject);
      // The response content is only logged; no field is checked.
      return new BasicNetResult(true, null);
    }
    @Override
    public int getMethod() {
        return METHOD_GET;
    }


}
