/*
 * A request that delivers the raw response bytes without decoding them. Its own
 * parseNetworkResponse skips the base class's string decoding and JSON parsing, so parseBody is
 * not used by this class's parsing and returns only an empty array.
 */
package com.mivaro.mobile.ebuy.snsdk.net.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.ebuy.snsdk.net.model.HeadersError;

import org.json.JSONException;

/**
 * 通过该请求可以获得二进制byte数据。
 */
public class ByteArrayRequest extends SuningRequest<byte[]> {

    public ByteArrayRequest(int method, String url, String requestBody,
            Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    @Override
    @Deprecated
    protected byte[] parseBody(String body) throws JSONException {
        return new byte[] {};
    }


    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {

        HeadersError error = parseLoginError(response.headers);
        if (null != error) {
            return Response.error(error);
        }
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }
}
