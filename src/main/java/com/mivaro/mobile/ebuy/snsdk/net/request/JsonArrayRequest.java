/*
 * A request whose decoded response text is parsed as a JSON array; malformed text throws
 * JSONException, which the base class turns into a ParseError.
 */
package com.mivaro.mobile.ebuy.snsdk.net.request;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayRequest extends SuningRequest<JSONArray>{

    public JsonArrayRequest(int method, String url, String requestBody,
            Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }


    @Override
    protected JSONArray parseBody(String body) throws JSONException {
        return new JSONArray(body);
    }

}
