/*
 * Wraps a VolleyError: it sorts the error into one of the ERROR_ constants by its class, copies
 * the HTTP status from the response, and keeps an exception for the caller in error. Timeouts are
 * the one case where error is not the VolleyError itself but a SuningNetException with
 * SOCKET_TIMEOUT that wraps it.
 */
package com.mivaro.mobile.ebuy.snsdk.net.model;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * 网络请求错误信息：错误类型、HTTP 状态码及原始异常
 */
public class SuningNetError extends Exception {

    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_NO_CONNECTION = 1;
    public static final int ERROR_TIMEOUT = 2;
    /** 需要登录（登录头信息或鉴权失败） */
    public static final int ERROR_NEED_LOGON = 3;
    public static final int ERROR_SERVER = 4;
    public static final int ERROR_NETWORK = 5;
    public static final int ERROR_PARSE = 6;

    public final int errorType;

    /** HTTP status code, 0 when no response arrived. */
    public final int statusCode;

    public final Exception error;

    public SuningNetError(VolleyError volleyError) {
        super(volleyError.getMessage(), volleyError);
        statusCode = volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : 0;
        // NoConnectionError and AuthFailureError extend NetworkError, so they are tested first.
        if (volleyError instanceof TimeoutError) {
            errorType = ERROR_TIMEOUT;
            error = new SuningNetException(SuningNetException.SOCKET_TIMEOUT, volleyError);
            // The return skips the assignment at the end, since error is final and has already
            // been set.
            return;
        } else if (volleyError instanceof NoConnectionError) {
            errorType = ERROR_NO_CONNECTION;
        } else if (volleyError instanceof HeadersError || volleyError instanceof AuthFailureError) {
            errorType = ERROR_NEED_LOGON;
        } else if (volleyError instanceof ServerError) {
            errorType = ERROR_SERVER;
        } else if (volleyError instanceof NetworkError) {
            // Reached only by NetworkError subclasses not matched above.
            errorType = ERROR_NETWORK;
        } else if (volleyError instanceof ParseError) {
            errorType = ERROR_PARSE;
        } else {
            errorType = ERROR_UNKNOWN;
        }
        error = volleyError;
    }
}
