/*
 * Fetches the server time by GET with no parameters and wraps the reply in a SystemTimeModel.
 * Network errors give a failed result with no data.
 */
package com.mivaro.mobile.hkebuy.coupon.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.SystemTimeModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SystemTimeTask extends SuningJsonTask {

    @Override
    public List<NameValuePair> getRequestBody() {
        return new ArrayList<NameValuePair>();
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(SuningUrl.QUAN_SUNING_COM);
        sb.append("getSysTime.do");
        return sb.toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        BasicNetResult netResult = new BasicNetResult(false);
        return netResult;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        // A null reply yields a failed result that still holds an empty SystemTimeModel, so
        // callers always receive a model object and must rely on the success flag.
        if (object != null) {
            SystemTimeModel SystemTimeModel = new SystemTimeModel(object);
            BasicNetResult netResult = new BasicNetResult(true, SystemTimeModel);
            return netResult;
        } else {
            BasicNetResult netResult = new BasicNetResult(false, new SystemTimeModel());
            return netResult;
        }
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

}
