/*
 * The task posts the member's customer number together with one agreement's code and value to the
 * member API. The JSON reply becomes a BasicNetResult: success without data, or failure with the
 * server's msg. It pairs with QueryAdvertiseAgreementTask, which reads the same switches back.
 */
package com.mivaro.mobile.hkebuy.base.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Saves one of the member's privacy agreements: the agreement's parameter code and "1" (allowed)
 * or "0".
 */
public class SaveAdvertiseAgreementTask extends SuningJsonTask {

    private final Context context;
    private final String paramCode;
    private final String isOpen;

    public SaveAdvertiseAgreementTask(Context context, String paramCode, String isOpen) {
        this.context = context;
        this.paramCode = paramCode;
        this.isOpen = isOpen;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The application context must be the SuningApplication, whose user service supplies
        // custNum.
        params.add(new BasicNameValuePair("custNum",
                ((SuningApplication) context.getApplicationContext()).getUserService().getCustNum()));
        params.add(new BasicNameValuePair("paramCode", paramCode));
        // isOpen is sent unchanged as paramValue, so callers pass the strings "1" or "0".
        params.add(new BasicNameValuePair("paramValue", isOpen));
        return params;
    }

    @Override
    public String getUrl() {
        return SuningUrl.MY_API_SUNING_COM + "api/member/saveAdvertiseAgreement.do";
    }

    @Override
    public int getMethod() {
        // POST here, where the query task uses GET.
        return METHOD_POST;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A transport error keeps its error type and message.
        return new BasicNetResult(error.errorType, error.getMessage());
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // Only code "1" counts as success. Any other or missing code fails with msg, which is an
        // empty string when absent.
        if ("1".equals(json.optString("code"))) {
            return new BasicNetResult(true);
        }
        return new BasicNetResult(json.optString("msg"));
    }
}
