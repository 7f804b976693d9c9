/*
 * Deletes a single trace with a GET request whose path carries the trace id, and sends no request
 * body. setTraceId must be called before the URL is built. The reply counts as success when
 * returnCode is either "I" or "S".
 */
package com.mivaro.mobile.hkebuy.history.network;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 删除足迹条目
 *
 */
public class DeleteTraceTask extends SuningJsonTask {

    /**
     * Inserted unchanged into the URL path, so "abc" gives ".../ajax/delete/abc.do".
     */
    private String traceId;

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> paras = new ArrayList<>();
        return paras;
    }

    @Override
    public String getUrl() {
        return SuningUrl.TRACE_SUNING_COM + "trace-web/hk/mobile/ajax/delete/" + traceId + ".do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject result) {
        // This task accepts two returnCode values, while the other trace tasks here match
        // "success".
        if (result.has("returnCode") && ("I".equals(result.optString("returnCode")) || "S".equals(result.optString("returnCode")))) {
            return new BasicNetResult(true, "");
        }
        return new BasicNetResult(false, "");
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
