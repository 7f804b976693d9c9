/*
 * A base request that holds a string body, extra headers, a content type and a listener. getBody
 * returns the body as UTF-8 bytes, and for GET getUrl appends it as a query string, after which a
 * global URL modifier may rewrite the URL. Responses are first checked for a login-error header;
 * otherwise the text is decoded with the charset from the headers and passed to the subclass's
 * parseBody. When the request's tag is a task object, the parse time is recorded on it.
 */
package com.mivaro.mobile.ebuy.snsdk.net.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.HeadersError;
import com.mivaro.mobile.ebuy.snsdk.net.model.TimedNetworkResponse;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * 请求基类
 */
public abstract class SuningRequest<T> extends Request<T> {
    /**
     * Form-encoded UTF-8 stays in effect until setBodyContentType receives a non-empty value.
     */
    private static final String DEFAULT_CONTENT_TYPE =
            String.format("application/x-www-form-urlencoded; charset=%s", "utf-8");
    /** user agent */
    public static String USER_AGENT = "Mozilla/5.0(Linux; U;SNEBUY-APP;SNCLIENT; " + "Android "
            + android.os.Build.VERSION.RELEASE + "; " + Locale.getDefault().getLanguage() + "; "
            + android.os.Build.MODEL
            + ") AppleWebKit/533.0 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

    private Response.Listener<T> listener;
    /**
     * getHeaders returns this same map, and addHeaders writes into it. getHeaders puts User-Agent
     * on every call, so a caller-supplied User-Agent is overwritten.
     */
    private final Map<String, String> headers = new HashMap<String, String>();
    private final String requestBody;
    private String bodyContentType = DEFAULT_CONTENT_TYPE;

    public SuningRequest(int method, String url, String requestBody,
            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
        // A 20-second timeout, zero retries and a backoff multiplier of 1: a timed-out request
        // fails at once instead of being retried.
        setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1));
    }

    public void addHeaders(Map<String, String> headers) {
        // A null or empty map is ignored; a key that is already present takes the new value.
        if (null != headers && !headers.isEmpty()) {
            this.headers.putAll(headers);
        }
    }

    protected abstract T parseBody(String body) throws JSONException;

    /**
     * 此方法无效。
     */
    public final void setRetryCount(int retryCount) {

    }

    public final void setBodyContentType(String bodyContentType) {
        // Null or empty values are ignored, so the content type can never become empty.
        if (!TextUtils.isEmpty(bodyContentType)) {
            this.bodyContentType = bodyContentType;
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (null != listener) {
            listener.onResponse(response);
        }
    }

    @Override
    public byte[] getBody() {
        try {
            // Returns null when no body string was given; the OkHttp stack's request builder then
            // substitutes an empty array for POST, PUT and PATCH.
            return requestBody == null ? null : requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    requestBody, "utf-8");
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        return bodyContentType;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        headers.put("User-Agent", USER_AGENT);
        return headers;
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    @Override
    public String getUrl() {
        // The URL is rebuilt on every call, so the modifier runs each time. Example: a GET whose
        // base URL ends in /list and whose body is a=1&b=2 becomes /list?a=1&b=2 before the
        // modifier runs.
        StringBuffer urlbuilder = new StringBuffer(super.getUrl());
        if (getMethod() == Method.GET && !TextUtils.isEmpty(requestBody)) {
            urlbuilder.append("?");
            urlbuilder.append(requestBody);
        }
        SuningCaller instance = SuningCaller.getInstance();
        SuningCaller.UrlModifier urlModifier = instance.getHttpUrlModifier();
        return urlModifier == null ? urlbuilder.toString()
                : urlModifier.performModify(urlbuilder.toString());
    }

    @Override
    public void cancel() {
        super.cancel();
        // After canceling, deliverResponse finds no listener and does nothing.
        listener = null;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // 记录时间戳
        long beginTime = System.currentTimeMillis();
        Response<T> result = null;
        try {
            Map<String, String> headers = response.headers;
            HeadersError error = parseLoginError(headers);
            if (null != error) {
                result = Response.error(error);
            } else {

                // When the Content-Type header names no charset, parseCharset falls back to
                // Volley's default, ISO-8859-1.
                String data = new String(response.data, HttpHeaderParser.parseCharset(headers));
                SuningLog.d("SuningRequest", data);
                T body = parseBody(data);

                result =
                        Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        } finally {
            // 记录时间戳
            long endTime = System.currentTimeMillis();
            recordTiming(response, beginTime, endTime);
        }
        return result;
    }

    private void recordTiming(NetworkResponse response, long beginTime, long endTime) {
        // 记录时间戳
        Object tag = getTag();
        if (null != tag && tag instanceof SuningNetTask) {

            TimedNetworkResponse timedResponse = null;
            if (response instanceof TimedNetworkResponse) {
                timedResponse = (TimedNetworkResponse) response;
                timedResponse.setTimes(beginTime, endTime);
            } else {
                timedResponse = new TimedNetworkResponse(response, beginTime, endTime);
            }
            ((SuningNetTask) tag).setNetworkResponse(timedResponse);
        }
    }

    /**
     * Any value of the passport.login.flag header counts as a login error. The code is 2 when
     * errorCode and snapshotId are both present, otherwise 1. Example: the flag plus errorCode
     * alone gives code 1. Null headers, or headers without the flag, mean no error.
     */
    protected HeadersError parseLoginError(Map<String, String> headers) {
        if (null == headers) {
            return null;
        }
        if (headers.containsKey("passport.login.flag")) {
            SuningLog.e("SuningRequest", "passport.login.flag : " + headers.get("passport.login.flag"));
            int code = 1;
            if (headers.containsKey("errorCode") && headers.containsKey("snapshotId")) {
                String errorCode = headers.get("errorCode");
                String snapshotId = headers.get("snapshotId");
                SuningLog.e("SuningRequest", "errorCode : " + errorCode);
                SuningLog.e("SuningRequest", "snapshotId : " + snapshotId);
                code = 2;
            }
            return new HeadersError(code, headers);
        }
        return null;
    }

}
