/*
 * Sends a POST that deletes selected cloud traces identified by their trace values. setTraceValues
 * supplies the list. getRequestBody wraps each value in its own JSON object under "traceValues"
 * and posts the result as the form field "data". The reply becomes a boolean result.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除选中的云端足迹
 *
 */
public class DeleteSelectedTracesTask extends SuningJsonTask {

    /**
     * Defaults to an empty list, which gives {"traceValues":[]} if it is never set.
     */
    private ArrayList<String> traceValues = new ArrayList<String>();

    public void setTraceValues(ArrayList<String> traceValues) {
        this.traceValues = traceValues;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> paras = new ArrayList<>();
        paras.add(new BasicNameValuePair("data", buildRequestJson()));
        return paras;
    }

    @Override
    public String getUrl() {
        return SuningUrl.TRACE_SUNING_COM + "trace-web/hk/mobile/ajax/delSelectedMobileTraces.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, "");
    }

    private String buildRequestJson() {
        JSONObject traceJson = new JSONObject();
        JSONArray traces = new JSONArray();
        try {
            // For ["t1","t2"] the body becomes
            // {"traceValues":[{"traceValue":"t1"},{"traceValue":"t2"}]}; a null entry produces an
            // empty object because putOpt skips nulls.
            for (String traceValue : this.traceValues) {
                JSONObject obj = new JSONObject();
                obj.putOpt("traceValue", traceValue);
                traces.put(obj);
            }
            traceJson.put("traceValues", traces);
        } catch (JSONException e) {
            // A JSON error is only logged, so a partly built body is still posted.
            SuningLog.e(e.getMessage());
        }
        return traceJson.toString();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject result) {
        // A null reply is accepted here and reported as failure, as is any returnCode other than
        // "success".
        if (result != null && result.has("returnCode") && "success".equals(result.optString("returnCode"))) {
            return new BasicNetResult(true, "");
        }
        return new BasicNetResult(false, "");
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
