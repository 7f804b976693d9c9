/*
 * Claims an interest-free financial coupon for one activity. The constructor fixes the activity id
 * and key, and getRequestBody sends them as GET parameters together with a fixed channel and this
 * device's id. onNetResponse wraps the whole reply in an InterestFreeModel. It fills the model's
 * success or error fields from responseCode and responseMsg, so callers read the outcome from the
 * model in the same way whether the claim worked or not.
 */
package com.mivaro.mobile.hkebuy.coupon.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.coupon.request.BaseCouponRequest;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.InterestFreeModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 取免息券
 */
public class TakeFinancialFreeTask extends BaseCouponRequest {

    private String actId;
    private String key;

    public TakeFinancialFreeTask(String actId, String key) {
        super(R.string.bps_emodule_take_financial_free);
        this.actId = actId;
        this.key = key;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> para = new ArrayList<>();
        NameValuePair nameValuePair = new BasicNameValuePair("actId", actId);
        NameValuePair nameValuePair1 = new BasicNameValuePair("key", key);
        // channel is the literal "2"; the device id is read from the application's device info
        // service at the moment the body is built.
        NameValuePair nameValuePair2 = new BasicNameValuePair("channel", "2");
        NameValuePair nameValuePair3 = new BasicNameValuePair("deviceId", SuningApplication.getInstance().getDeviceInfoService().deviceId);

        para.add(nameValuePair);
        para.add(nameValuePair1);
        para.add(nameValuePair2);
        para.add(nameValuePair3);
        return para;
    }

    @Override
    public String getUrl() {
        return SuningUrl.QUAN_SUNING_COM + "lqzx_financial.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObj) {
        InterestFreeModel interestFreeModel = new InterestFreeModel(jsonObj);
        // On "0000" the model's isSuccess is set to "0" and its message is copied from
        // responseMsg, so callers read success from these model fields.
        if ("0000".equals(interestFreeModel.getResponseCode())) {
            interestFreeModel.setIsSuccess("0");
            interestFreeModel.setMsg(interestFreeModel.getResponseMsg());
            reportSuccess();
        } else {
            //无错误码 特殊处理
            interestFreeModel.setErrorCode(interestFreeModel.getResponseCode());
            interestFreeModel.setErrorDesc(interestFreeModel.getResponseMsg());
            reportError(interestFreeModel.getResponseCode(), interestFreeModel.getResponseMsg());
        }

        // The result flag is true on both branches; whether the claim worked is carried only by
        // the model's isSuccess or errorCode fields.
        return new BasicNetResult(true, interestFreeModel);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
