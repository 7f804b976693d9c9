/*
 * Lets callers supply their own OkHttp client builder, call execution and connection opening;
 * SuningHurlStack asks it for connections before falling back to URL.openConnection.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络连接类实现接口
 */
public interface HurlConnector {
    OkHttpClient.Builder getClientBuilder();

    Call execute(OkHttpClient okClient, Request request);

    HttpURLConnection openConnection(URL url) throws IOException;
}
