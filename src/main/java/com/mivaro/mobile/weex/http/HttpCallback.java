package com.mivaro.mobile.weex.http;

/**
 * The outcome of an HttpRequest, told on the main thread: a 2xx answer (onSuccess, the body in
 * request.result), no answer at all (onRetry: the network failed, the request may be sent again),
 * or an error status (onError).
 */
public interface HttpCallback {
    void onSuccess(HttpRequest request);

    void onRetry(HttpRequest request);

    void onError(HttpRequest request);
}
