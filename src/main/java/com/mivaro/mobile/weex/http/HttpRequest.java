package com.mivaro.mobile.weex.http;

/**
 * A GET of url, sent by HttpRequestManager; its answer is put in result and told to callback.
 */
public class HttpRequest {

    public String url;
    public HttpCallback callback;
    public Result result;

    /** An answer: its status code and body. */
    public static class Result {
        public final int code;
        public final byte[] body;

        public Result(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }
    }
}
