/*
 * Reduces a failed network result to one int code. Server status codes pass through; otherwise the
 * exception and its cause select one of the constants, with ERROR_UNKNOWN as the default.
 */
package com.mivaro.mobile.network;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.conn.HttpHostConnectException;

public class TaskErrorHandler {

    public static final int ERROR_UNKNOWN = 100;
    public static final int ERROR_UNKNOWN_HOST = 101;
    public static final int ERROR_CONNECT_TIMEOUT = 102;
    public static final int ERROR_SOCKET_TIMEOUT = 103;
    public static final int ERROR_SOCKET_EXCEPTION = 104;
    public static final int ERROR_HTTP_HOST_CONNECT_EXCEPTION = 105;

    public static final int ERROR_CONNECT_EXCEPTION = 199;

    public static int handleTaskError(SuningNetError error) {
        if (error == null) {
            return ERROR_UNKNOWN;
        }
        // Status Code >= 100 是服务器错误
        int statusCode = error.statusCode;
        // A status of 404 returns 404. Below 100 the error.error exception decides, so it is
        // expected to be set in that case.
        if (statusCode >= 100) {
            return statusCode;
        }
        Exception exception = error.error;
        Throwable t;
        // errorType 1 gives ERROR_CONNECT_TIMEOUT, and every other errorType gives
        // ERROR_SOCKET_TIMEOUT.
        if (exception instanceof SuningNetException) {
            if (((SuningNetException) exception).errorType == 1) {
                return ERROR_CONNECT_TIMEOUT;
            } else {
                return ERROR_SOCKET_TIMEOUT;
            }
        } else if ((t = exception.getCause()) == null) {
            return ERROR_UNKNOWN;
        } else if (t instanceof UnknownHostException) {
            return ERROR_UNKNOWN_HOST;
        } else if (t instanceof SocketException) {
            return ERROR_SOCKET_EXCEPTION;
        } else if (t instanceof HttpHostConnectException) {
            return ERROR_HTTP_HOST_CONNECT_EXCEPTION;
        } else if (t instanceof ConnectException) {
            return ERROR_CONNECT_EXCEPTION;
        }
        return ERROR_UNKNOWN;
    }
}
