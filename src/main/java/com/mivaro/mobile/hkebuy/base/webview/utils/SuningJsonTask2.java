/*
 * Base for network tasks whose response arrives as a plain string. Subclasses supply the URL, HTTP
 * method and name-value parameters; getRequest turns them into a request with an encoded body plus
 * the base task's headers and content type, and onRedirect follows a redirect with a bodyless GET
 * through the shared request queue.
 */
package com.mivaro.mobile.hkebuy.base.webview.utils;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public abstract class SuningJsonTask2 extends SuningNetTask<String> {

    private static final String TAG = "SuningJsonTask";

    /**
     * These values match Volley's Request.Method.GET and POST, so getMethod results go straight
     * into the request.
     */
    protected static final int METHOD_GET = 0;
    protected static final int METHOD_POST = 1;

    public abstract List<NameValuePair> getRequestBody();

    public abstract String getUrl();

    public abstract int getMethod();

    /**
     * 创建请求
     */
    @Override
    public Request<String> getRequest() {
        final int method = getMethod();
        String url = getUrl();
        // An empty URL yields no request at all, only a logged error.
        if (TextUtils.isEmpty(url)) {
            SuningLog.e("getRequest", "url is empty.");
            return null;
        }
        String body = getPostBody();
        SuningJsonRequest request = new SuningJsonRequest(method, url, body, getResponseListener(), getErrorListener());
        request.addHeaders(getHeaders());
        request.setBodyContentType(getBodyContentType());
        // The log labels every method other than METHOD_GET as post.
        SuningLog.i(TAG, new StringBuilder(method == METHOD_GET ? "get" : "post")
                .append(" : ").append(url).append("\n")
                .append("request body : ").append(body).toString());
        return request;
    }

    public String getPostBody() {
        return buildRequestBody(getRequestBody());
    }

    /**
     * Joins name=value pairs with &: values are UTF-8 URL-encoded, names are appended as given,
     * and a null or empty value becomes empty. For example a="x y" and b="" give a=x+y&b=, and a
     * null or empty list gives an empty string.
     */
    private static String buildRequestBody(List<NameValuePair> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder encodedParams = new StringBuilder();
        int len = params.size();
        for (int i = 0; i < len; i++) {
            NameValuePair param = params.get(i);
            // 编码
            String encodedValue = null;
            String value = param.getValue();
            if (TextUtils.isEmpty(value)) {
                encodedValue = "";
            } else {
                try {
                    encodedValue = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    SuningLog.w("buildRequestBody", e);
                    // If the UTF-8 encoding is unavailable, the raw value is used unencoded.
                    encodedValue = param.getValue();
                }
            }
            // 打包
            encodedParams.append(param.getName()).append('=').append(encodedValue);
            if (i < len - 1) {
                encodedParams.append('&');
            }
        }
        return encodedParams.toString();
    }

    @Override
    protected boolean onRedirect(String redirectUrl) {
        SuningLog.d(TAG, "Location: " + redirectUrl);
        // The follow-up GET reuses this task's listeners, so the redirected response reaches the
        // same callbacks as the first request.
        SuningJsonRequest request = new SuningJsonRequest(Request.Method.GET, redirectUrl, "", getResponseListener(), getErrorListener());
        SuningCaller.getInstance().addToRequestQueue(request, SuningJsonTask2.this, false);
        return true;
    }

    @Override
    protected void onRetry(int retryCount, Request<String> request) {
        super.onRetry(retryCount, request);
        String message = new StringBuilder("Retry --- ")
                .append(retryCount).append(" , ")
                .append(request.toString()).toString();
        SuningLog.w(TAG, message);
    }

}
