/*
 * Submits an order for AsiaPay payment as a GET to the order service and returns the form string
 * from the reply. The overrides give the URL, method and parameters: order id, client type, app
 * version and client tag. onNetResponse treats the reply as a success only when retCode is "0" and
 * formStr is non-empty. Otherwise it reports the failure with retCode and errMsg and returns an
 * error result carrying errMsg.
 */
package com.mivaro.mobile.hkebuy.pay.request;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.pay.PayManager;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @description AsiaPay 支付提交
 */
public class AsiaPayRequest extends BaseNetRequest {

    private String orderId;

    public AsiaPayRequest(String orderId) {
        super(R.string.bps_emodule_confirm_pay_asia);
        this.orderId = orderId;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> request = new ArrayList<>();
        // orderId must not be null; surrounding whitespace is stripped before sending.
        request.add(new BasicNameValuePair("orderId", orderId.trim()));
        request.add(new BasicNameValuePair("clientType", "android"));
        request.add(new BasicNameValuePair("version", AppConfig.getVersionName()));
        request.add(new BasicNameValuePair("clientInfo",
                PayManager.getClientTag()));
        return request;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "hk/mobile/v1/pay/asiaPay.do";
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Passes network errors to the base handling unchanged.
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject result) {
        String retCode = result.optString("retCode");
        String formStr = result.optString("formStr");
        // A "0" retCode with an empty formStr still counts as a failure, and errMsg may then be
        // empty.
        if ("0".equals(retCode) && !TextUtils.isEmpty(formStr)) {
            reportSuccess();
            return new BasicNetResult(true, formStr);
        } else {
            String errMsg = result.optString("errMsg");
            reportFailure(retCode, errMsg);
            return new BasicNetResult(errMsg);
        }
    }
}
