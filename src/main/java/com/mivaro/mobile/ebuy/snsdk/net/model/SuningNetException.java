/*
 * SuningNetError builds one with SOCKET_TIMEOUT for each Volley TimeoutError, keeping that error
 * as the cause.
 */
package com.mivaro.mobile.ebuy.snsdk.net.model;

/**
 * 请求超时异常，errorType 区分连接超时与读取超时
 */
public class SuningNetException extends Exception {

    public static final int CONNECT_TIMEOUT = 1;
    public static final int SOCKET_TIMEOUT = 2;

    public final int errorType;

    public SuningNetException(int errorType, Throwable cause) {
        super(cause);
        this.errorType = errorType;
    }
}
