/*
 * Built with a Context, the task sends the signed-in member's customer number by GET to the member
 * API. It turns the JSON reply into a BasicNetResult: success carrying a SwitchConfig parsed from
 * the whole reply, or failure carrying the server's msg.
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
import com.mivaro.mobile.hkebuy.myebuy.setting.ui.config.SwitchConfig;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The member's privacy agreements: whether personalised advertising ("advertiseSwitch") and
 * recommendation ("commendSwitch") are allowed. The result's data is the SwitchConfig.
 */
public class QueryAdvertiseAgreementTask extends SuningJsonTask {

    private final Context context;

    public QueryAdvertiseAgreementTask(Context context) {
        this.context = context;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The application context must be the SuningApplication, whose user service supplies
        // custNum.
        params.add(new BasicNameValuePair("custNum",
                ((SuningApplication) context.getApplicationContext()).getUserService().getCustNum()));
        return params;
    }

    @Override
    public String getUrl() {
        return SuningUrl.MY_API_SUNING_COM + "api/member/queryAdvertiseAgreement.do";
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A transport error keeps its error type and message.
        return new BasicNetResult(error.errorType, error.getMessage());
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // Only code "1" counts as success. Any other or missing code fails with msg, which
        // optString gives as an empty string when absent.
        if ("1".equals(json.optString("code"))) {
            return new BasicNetResult(true, new SwitchConfig(json));
        }
        return new BasicNetResult(json.optString("msg"));
    }
}
