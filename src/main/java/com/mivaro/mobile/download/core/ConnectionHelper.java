/*
 * Opens HTTP connections for downloads. Each URL string becomes a URL, is opened through the
 * shared connection utility, and gets an 8-second connect timeout, no caching and input enabled.
 */
package com.mivaro.mobile.download.core;

import com.mivaro.mobile.ebuy.snsdk.statistics.HttpUrlConnectionUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 加载链接辅助类
 */
public class ConnectionHelper {

    public static HttpURLConnection openConnection(final String urlString) throws IOException {

        HttpURLConnection connection = openUrlConnection(new URL(urlString));
        connection.setConnectTimeout(8000);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;
    }

    protected static HttpURLConnection openUrlConnection(final URL url) throws IOException {
        return HttpUrlConnectionUtils.openConnection(url);
    }
}
