/*
 * Sends a POST that deletes one trace entry, identified by part number, supply code and visit
 * time, with an optional catentry type. The caller fills the fields through setItemFields and
 * setCatentryType before the task runs. This order matters because getRequestBody reads the fields
 * through buildRequestJson at request time. The reply counts as success only when returnCode is
 * "success".
 */
package com.mivaro.mobile.hkebuy.history.network;

import android.text.TextUtils;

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

public class DeleteTraceItemTask extends SuningJsonTask {

    /**
     * partNumber, supplyCode and visitTime are set together by setItemFields and become the
     * same-named keys in the JSON body.
     */
    private String partNumber;

    private String supplyCode;

    private String visitTime;

    private String catentryType;

    public void setCatentryType(String catentryType) {
        this.catentryType = catentryType;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> paras = new ArrayList<>();
        paras.add(new BasicNameValuePair("data", buildRequestJson()));
        return paras;
    }

    @Override
    public String getUrl() {
        return SuningUrl.TRACE_SUNING_COM + "trace-web/hk/mobile/ajax/deleteMobileTrace.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, "");
    }

    /**
     * Each call overwrites all three fields, including with null, and a null field is then left
     * out of the body.
     */
    public void setItemFields(String partNumber, String supplyCode, String visitTime) {
        this.partNumber = partNumber;
        this.supplyCode = supplyCode;
        this.visitTime = visitTime;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject result) {
        if (result.has("returnCode") && "success".equals(result.optString("returnCode"))) {
            return new BasicNetResult(true, "");
        }
        return new BasicNetResult(false, "");
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    private String buildRequestJson() {
        JSONObject traceJson = new JSONObject();
        try {
            // putOpt leaves out null values, so an unset field is absent from the JSON rather than
            // sent as null.
            traceJson.putOpt("partNumber", partNumber);
            traceJson.putOpt("supplyCode", supplyCode);
            traceJson.putOpt("visitTime", visitTime);
            // An empty or null catentryType is left out entirely; with "P1", "S1", "T1" and no
            // type the body is {"partNumber":"P1","supplyCode":"S1","visitTime":"T1"}.
            if (!TextUtils.isEmpty(catentryType)) {
                traceJson.putOpt("catentryType", catentryType);
            }
        } catch (JSONException e) {
            SuningLog.e(e.getMessage());
        }
        return traceJson.toString();
    }
}
