/*
 * Sends Volley requests either through the inherited connection stack or through an OkHttp client;
 * executeRequest picks OkHttp only when the flag is on and a client exists. The client is built
 * only in setHurlConnector, starting from the connector's builder when there is one, and it gets
 * this object as its cookie jar, redirects turned off and fixed timeouts. On the OkHttp path,
 * buildOkHttpRequest turns the Volley request into an OkHttp request, and performOkHttpRequest
 * runs it and wraps the status, headers and body stream into a Volley HttpResponse. Cookies that
 * OkHttp receives or sends are read from and written to the inherited cookie manager.
 */
package com.mivaro.mobile.ebuy.snsdk.net.okhttp;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.HurlConnector;
import com.mivaro.mobile.ebuy.snsdk.net.RequestListener;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import com.android.volley.Header;
import com.android.volley.toolbox.HttpResponse;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Volley stack that can send requests through OkHttp instead of the inherited path. It also
 * implements CookieJar, storing and reading cookies through getCookieManager().
 */
public class OkHttpStack extends SuningHurlStack implements CookieJar {
    /**
     * Stays null until setHurlConnector runs; while it is null, executeRequest takes the inherited
     * path even when useOkHttp is true.
     */
    private OkHttpClient client = null;
    /**
     * Defaults to false, so OkHttp is used only after setUseOkHttp(true) has been called and a
     * client has been built.
     */
    private boolean useOkHttp;

    public void setUseOkHttp(boolean use) {
        useOkHttp = use;
    }

    /**
     * Requires a non-null client, which executeRequest checks before it calls here; a failed call
     * throws IOException. Example: the base request's 20000 ms timeout differs from the client's
     * 30000 ms connect timeout, so a derived client is built with 20000 ms connect and read
     * timeouts. It keeps the cookie jar, the redirect settings and the 20-second write timeout.
     */
    private HttpResponse performOkHttpRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        int timeoutMs = request.getTimeoutMs(); // 上层传进来的超时时间

        okhttp3.Request realRequest = null;
        Response okHttpResponse = null;
        OkHttpClient.Builder builder = null;
        OkHttpClient clientConfig;
        // Build a per-request copy only when the request timeout differs from the client's
        // connect timeout. Otherwise the shared client is reused as is.
        if (timeoutMs != client.connectTimeoutMillis()) {
            builder = client.newBuilder();
            builder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
            builder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        }
        realRequest = buildOkHttpRequest(request, additionalHeaders);
        if (builder == null) {
            clientConfig = client;
        } else {
            clientConfig = builder.build();
        }
        // With a connector set, the connector gets the chosen client and request, and the object
        // it returns is then executed synchronously. Without one, the client runs the call
        // synchronously on the calling thread.
        if (null == mHurlConnector) {
            okHttpResponse = clientConfig.newCall(realRequest).execute();
        } else {
            okHttpResponse = mHurlConnector.execute(clientConfig, realRequest).execute();
        }

        // 写入到response
        // Only the first value of each header name is copied, so repeated headers collapse to one.
        List<Header> headers = new ArrayList<Header>();
        for (String name : okHttpResponse.headers().names()) {
            String otherInfo = okHttpResponse.headers(name).get(0);
            headers.add(new Header(name, otherInfo));
        }
        ResponseBody body = okHttpResponse.body();
        // The body stream is handed over open and unread, so the code that consumes the returned
        // response has to close it. The length is narrowed to int, and OkHttp reports -1 when the
        // length is unknown.
        return new HttpResponse(okHttpResponse.code(), headers, (int) body.contentLength(), body.byteStream());
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {

        // The listener is notified before either path runs, so it also sees requests that later
        // fail.
        RequestListener listener = mRequestListener;
        if (null != listener) {
            listener.onRequest(request, additionalHeaders);
        }

        HttpResponse response = null;
        if (useOkHttp && null != client) {
            response = performOkHttpRequest(request, additionalHeaders);
        } else {
            response = super.executeRequest(request, additionalHeaders);
        }
        return response;
    }

    @Override
    public void setHurlConnector(HurlConnector connector) {
        // Each call rebuilds the client, so settings from the connector's builder are kept, but
        // the cookie jar, redirect and timeout settings in createClient override them.
        super.setHurlConnector(connector);
        client = createClient(null == mHurlConnector ? null : mHurlConnector.getClientBuilder());
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (null == url || null == cookies || cookies.isEmpty()) {
            return;
        }
        try {
            URI uri = new URI(url.toString());
            List<String> configs = new ArrayList<String>();
            for (Cookie config : cookies) {
                if (null == config) {
                    continue;
                }
                configs.add(config.toString());
            }
            getCookieManager().put(uri, Collections.singletonMap("Set-Cookie", configs));
        } catch (URISyntaxException e) {
            SuningLog.e(this, e);
        } catch (IOException e) {
            SuningLog.e(this, e);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        if (null == url) {
            return new ArrayList<Cookie>();
        }
        try {
            URI uri = new URI(url.toString());
            // The request-header map passed in holds a single empty Cookie entry; only the first
            // value under Cookie in the returned map is used.
            List<String> value = getCookieManager().get(uri, Collections.singletonMap("Cookie", Collections.singletonList("")))
                    .get("Cookie");
            String cookieHeader = null;
            if (null == value || value.isEmpty()) {
                return new ArrayList<Cookie>();
            }
            cookieHeader = value.get(0);
            if (TextUtils.isEmpty(cookieHeader)) {
                return new ArrayList<Cookie>();
            }

            List<Cookie> cookieList = new ArrayList<Cookie>();

            // The stored header is split on single spaces. Entries that Cookie.parse rejects with
            // null are dropped.
            String[] cookies = cookieHeader.split(" ");
            // Example: "a=1; b=2" splits into "a=1;" and "b=2", and each piece is parsed against
            // url, which supplies the default domain and path.
            for (int i = 0; i < cookies.length; i++) {
                Cookie cookie = Cookie.parse(url, cookies[i]);
                if (cookie == null) {
                    continue;
                }
                cookieList.add(cookie);
            }
            return cookieList;
        } catch (URISyntaxException e) {
            SuningLog.e(this, e);
        } catch (IOException e) {
            SuningLog.e(this, e);
        }
        return new ArrayList<Cookie>();
    }

    public OkHttpClient getClient() {
        // When no client has been built yet, a new default client is returned without being
        // stored, so every such call builds another one.
        return null == client ? createClient(null) : client;
    }

    private OkHttpClient createClient(OkHttpClient.Builder builder) {
        // The settings below overwrite any values the given builder already had for them.
        if (null == builder) {
            builder = new OkHttpClient.Builder();
        }
        builder.cookieJar(this);
        // Redirects are not followed, so 3xx responses reach Volley unchanged.
        builder.followRedirects(false);
        builder.followSslRedirects(false);
        // Connect and read get the same 30-second defaults that performOkHttpRequest replaces per
        // request.
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        // The per-request override in performOkHttpRequest does not change this write timeout.
        builder.writeTimeout(20L, TimeUnit.SECONDS);

        return builder.build();
    }

    private okhttp3.Request buildOkHttpRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        // A malformed URL throws MalformedURLException, which is an IOException. When a URL filter
        // is set, the filtered URL is sent instead of the original.
        URL originUrl = new URL(request.getUrl());
        URL url = null == mUrlFilter ? originUrl : mUrlFilter.performFiltering(originUrl);

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);

        // 添加request的header
        Map<String, String> headers = new HashMap<String, String>();
        // Both sources are merged into one map first, so an additional header with the same name
        // replaces the request's own value instead of being sent twice.
        headers.putAll(request.getHeaders());
        headers.putAll(additionalHeaders);
        for (String name : headers.keySet()) {
            builder.addHeader(name, headers.get(name));
        }

        // 添加method和body
        String method;
        // Any other method code, such as HEAD, OPTIONS or TRACE, is sent as GET.
        switch (request.getMethod()) {
            case Request.Method.POST:
                method = "POST";
                break;
            case Request.Method.PUT:
                method = "PUT";
                break;
            case Request.Method.DELETE:
                method = "DELETE";
                break;
            case Request.Method.PATCH:
                method = "PATCH";
                break;
            default:
                method = "GET";
                break;
        }
        // Only POST, PUT and PATCH carry a body. A null body becomes an empty array because OkHttp
        // rejects these methods without one; DELETE is sent with no body.
        boolean hasBody = request.getMethod() == Request.Method.POST || request.getMethod() == Request.Method.PUT
                || request.getMethod() == Request.Method.PATCH;
        byte[] bodyBytes = hasBody ? request.getBody() : null;
        if (hasBody && bodyBytes == null) {
            bodyBytes = new byte[0];
        }
        builder.method(method,
                hasBody ? RequestBody.create(MediaType.parse(request.getBodyContentType()), bodyBytes) : null);
        return builder.build();
    }
}
