/*
 * Requests an SMS code by GET with no parameters and wraps the reply in an SMSModel. A network
 * error gives a failed result with no data.
 */
package com.mivaro.mobile.hkebuy.coupon.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.SMSModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SmsCodeTask extends SuningJsonTask {
    @Override
    public List<NameValuePair> getRequestBody() {
        return new ArrayList<NameValuePair>();
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(SuningUrl.QUAN_SUNING_COM);
        sb.append("sms/getSmsCode.do");
        return sb.toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        BasicNetResult netResult = new BasicNetResult(false);
        return netResult;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        // A null reply still yields an empty SMSModel, so the result carries a non-null model in
        // both branches and only the success flag differs.
        if (object != null) {
            SMSModel model = new SMSModel(object);
            BasicNetResult netResult = new BasicNetResult(true, model);
            return netResult;
        } else {
            BasicNetResult netResult = new BasicNetResult(false, new SMSModel());
            return netResult;
        }
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
