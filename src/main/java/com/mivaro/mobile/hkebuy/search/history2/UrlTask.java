/*
 * Sends a GET request to a URL supplied by the caller, with no request body. Both response
 * handlers return null, so the caller gets no parsed result from either path.
 */
package com.mivaro.mobile.hkebuy.search.history2;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;

import java.util.List;

import org.json.JSONObject;

public class UrlTask extends SuningJsonTask {

    /**
     * Used verbatim by getUrl; no host prefix, encoding or signature is added.
     */
    private String url = "";

    public UrlTask(String s) {
        url = s;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError errorResponse) {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        return null;
    }
}
