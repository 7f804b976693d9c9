/*
 * Requests an SMS code for voucher claiming by GET, with no body, and always returns a successful
 * result wrapping a YZDHSMSModel built from the reply.
 */
package com.mivaro.mobile.hkebuy.coupon.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.YZDHSMSModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**
 * 请求验证码
 *
 */
public class YzdhSmsCodeTask extends BaseNetRequest {
    public YzdhSmsCodeTask() {
        // Passes -1 where the other BaseNetRequest tasks in this package pass a string resource
        // id.
        super(-1);
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(SuningUrl.YZDH_SUNING_COM);
        sb.append("yzdh-web/voucher/generateSmsCode.do");
        return sb.toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        // No field of the reply is checked here, so the success flag is true for any reply and the
        // model must be inspected for the real outcome.
        BasicNetResult netResult = new BasicNetResult(true,new YZDHSMSModel(object));
        return netResult;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The URL carries the whole request, so no body parameters are supplied.
        return null;
    }
}
