/*
 * A request whose decoded response text is parsed as a JSON object; malformed text throws
 * JSONException, which the base class turns into a ParseError.
 */
package com.mivaro.mobile.ebuy.snsdk.net.request;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends SuningRequest<JSONObject>{

    public JsonObjectRequest(int method, String url, String requestBody,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    @Override
    protected JSONObject parseBody(String body) throws JSONException {
        return new JSONObject(body);
    }

}
