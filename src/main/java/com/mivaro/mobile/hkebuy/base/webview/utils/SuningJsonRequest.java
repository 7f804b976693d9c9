/*
 * Request that hands the response body to its listener as the raw string, leaving any JSON
 * handling to the listener or a subclass.
 */
package com.mivaro.mobile.hkebuy.base.webview.utils;

import com.android.volley.Response;
import com.mivaro.mobile.ebuy.snsdk.net.request.SuningRequest;

import org.json.JSONException;

public class SuningJsonRequest extends SuningRequest<String> {

    public SuningJsonRequest(int method, String url, String requestBody, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    @Override
    protected String parseBody(String body) throws JSONException {
        String parseJson;
        return parseJson = parseJson(body);
    }

    /**
     * Identity hook: a subclass can override it to reshape the body before delivery.
     */
    protected String parseJson(String json) throws JSONException {
        return json;
    }
}
