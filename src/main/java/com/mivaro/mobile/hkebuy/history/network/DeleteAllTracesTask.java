/*
 * Sends a POST request that asks the trace service to delete every cloud trace, passing an
 * optional delTime inside a JSON string under the single form field "data". The caller sets
 * delTime first, then the base JSON task calls getRequestBody, getUrl and getMethod to build the
 * request. The reply goes to onNetResponse or onNetErrorResponse, and each of them yields a
 * boolean result with an empty payload.
 */
package com.mivaro.mobile.hkebuy.history.network;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除所有云端足迹
 *
 */
public class DeleteAllTracesTask extends SuningJsonTask {

    /**
     * Sent as the "delTime" JSON key; if it is never set it stays null and the key is dropped from
     * the body.
     */
    private String delTime;

    public void setDelTime(String delTime) {
        this.delTime = delTime;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> paras = new ArrayList<>();
        paras.add(new BasicNameValuePair("data", buildRequestJson()));
        return paras;
    }

    @Override
    public String getUrl() {
        return SuningUrl.TRACE_SUNING_COM + "trace-web/hk/mobile/ajax/delMobileAllTraces.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, "");
    }

    private String buildRequestJson() {
        JSONObject traceJson = new JSONObject();
        try {
            // putOpt skips null values, so without a delTime the posted data is just "{}".
            traceJson.putOpt("delTime", delTime);
        } catch (JSONException e) {
            SuningLog.e(e.getMessage());
        }
        // On a JSON error the message is only logged and the object built so far is still sent.
        return traceJson.toString();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject result) {
        // Only a returnCode of exactly "success" counts as success; a missing key or any other
        // value yields false.
        if (result.has("returnCode") && "success".equals(result.optString("returnCode"))) {
            return new BasicNetResult(true, "");
        }
        return new BasicNetResult(false, "");
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
