package com.mivaro.mobile.ebuy.snsdk.net.okhttp;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.HurlConnector;
import com.mivaro.mobile.ebuy.snsdk.net.RequestListener;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import cronet.b0;
import cronet.c0;
import cronet.e0;
import cronet.f0;
import cronet.g0;
import cronet.h0;
import cronet.l;
import cronet.m;
import cronet.x;
import cronet.z;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * Volley stack that can send requests through b0 instead of the inherited path. It also implements
 * m, storing and reading cookies through getCookieManager().
 */
public class OkHttpStack extends SuningHurlStack implements m {
    private b0 client = null;
    private boolean useOkHttp;

    public void setUseOkHttp(boolean use) {
        useOkHttp = use;
    }

    private HttpResponse performOkHttpRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        int timeoutMs = request.getTimeoutMs(); // 上层传进来的超时时间

        e0 realRequest = null;
        g0 okHttpResponse = null;
        b0.b_2 builder = null;
        b0 clientConfig;
        // Build a per-request copy only when the request timeout differs from client.d().
        // Otherwise the shared client is reused as is.
        if (timeoutMs != client.d()) {
            builder = client.r();
            builder.a(timeoutMs, TimeUnit.MILLISECONDS);
            builder.b(timeoutMs, TimeUnit.MILLISECONDS);
        }
        realRequest = buildOkHttpRequest(request, additionalHeaders);
        if (builder == null) {
            clientConfig = client;
        } else {
            clientConfig = builder.a();
        }
        // With no connector, clientConfig executes the call itself. Otherwise the connector is
        // given both the config and the request.
        if (null == mHurlConnector) {
            okHttpResponse = clientConfig.a(realRequest).execute();
        } else {
            okHttpResponse = mHurlConnector.newCall(clientConfig, realRequest).execute();
        }

        // 写入到response
        c0 protocol = okHttpResponse.j();
        // Only the protocol name comes from c0. The version numbers are always fixed at 1.1.
        ProtocolVersion pv = new ProtocolVersion(protocol.toString(), 1, 1);
        BasicStatusLine status = new BasicStatusLine(pv, okHttpResponse.c(), okHttpResponse.g());
        BasicHttpResponse httpResponse = new BasicHttpResponse(status);
        httpResponse.setEntity(toHttpEntity(okHttpResponse));

        // Only the first value of each header name is copied, so repeated headers collapse to one.
        for (String name : okHttpResponse.e().a()) {
            String otherInfo = okHttpResponse.b(name).get(0);
            httpResponse.addHeader(new BasicHeader(name, otherInfo));
        }
        return httpResponse;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {

        // The listener is told before either path runs, so it sees every request, whichever stack
        // handles it.
        RequestListener listener = mRequestListener;
        if (null != listener) {
            listener.onRequest(request, additionalHeaders);
        }

        HttpResponse response = null;
        // client stays null until setHurlConnector runs. Until then requests go through the
        // inherited stack even when useOkHttp is set.
        if (useOkHttp && null != client) {
            response = performOkHttpRequest(request, additionalHeaders);
        } else {
            response = super.performRequest(request, additionalHeaders);
        }
        return response;
    }

    @Override
    public void setHurlConnector(HurlConnector connector) {
        super.setHurlConnector(connector);
        // Rebuilt on every connector change, starting from the connector's builder when it offers
        // one.
        client = createClient(null == mHurlConnector ? null : mHurlConnector.getClientBuilder());
    }

    private static HttpEntity toHttpEntity(g0 response) {
        h0 body = response.a();
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(body.a());
        entity.setContentLength(body.c());
        z type = body.d();
        // Encoding and type become empty strings, never null, when the body reports no z.
        if (null == type) {
            entity.setContentEncoding("");
            entity.setContentType("");
        } else {
            Charset charset = type.a();
            entity.setContentEncoding(charset == null ? "" : charset.toString());
            entity.setContentType(type.toString());
        }
        return entity;
    }

    @Override
    public void a(x url, List<l> cookies) {
        // Null or empty input stores nothing. Null entries in the list are skipped below.
        if (null == url || null == cookies || cookies.isEmpty()) {
            return;
        }
        try {
            URI uri = new URI(url.toString());
            List<String> configs = new ArrayList<String>();
            for (l config : cookies) {
                if (null == config) {
                    continue;
                }
                configs.add(config.toString());
            }
            getCookieManager().put(uri, Collections.singletonMap("Set-Cookie", configs));
        } catch (URISyntaxException e) {
            // Failures are logged and swallowed, so the cookie is silently not stored.
            SuningLog.e(this, e);
        } catch (IOException e) {
            SuningLog.e(this, e);
        }
    }

    @Override
    public List<l> a(x url) {
        if (null == url) {
            return new ArrayList<l>();
        }
        try {
            URI uri = new URI(url.toString());
            List<String> value = getCookieManager().get(uri, Collections.singletonMap("Cookie", Collections.singletonList("")))
                    .get("Cookie");
            String str = null;
            if (null == value || value.isEmpty()) {
                return new ArrayList<l>();
            }
            str = value.get(0);
            if (TextUtils.isEmpty(str)) {
                return new ArrayList<l>();
            }

            List<l> cookieList = new ArrayList<l>();

            // The stored header is split on single spaces. Entries that l.a rejects with null are
            // dropped.
            String[] cookies = str.split(" ");
            for (int i = 0; i < cookies.length; i++) {
                l cookie = l.a(url, cookies[i]);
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
        return new ArrayList<l>();
    }

    public b0 getClient() {
        // When client is still null, a new instance is built on each call and is not kept.
        return null == client ? createClient(null) : client;
    }

    private b0 createClient(b0.b_2 builder) {
        if (null == builder) {
            builder = new b0.b_2();
        }
        builder.a(this);
        builder.a(false);
        builder.b(false);
        // a() and b() get the same 30-second defaults that performOkHttpRequest replaces per
        // request.
        builder.a(30L, TimeUnit.SECONDS);
        builder.b(30L, TimeUnit.SECONDS);
        builder.c(20L, TimeUnit.SECONDS);

        return builder.a();
    }

    private e0 buildOkHttpRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        URL originUrl = new URL(request.getUrl());
        URL url = null == mUrlFilter ? originUrl : mUrlFilter.performFiltering(originUrl);

        e0.a builder = new e0.a();
        builder.a(url);

        // 添加request的header
        Map<String, String> headers = new HashMap<String, String>();
        headers.putAll(request.getHeaders());
        // Put last, so additionalHeaders win over request headers with the same name.
        headers.putAll(additionalHeaders);
        for (String name : headers.keySet()) {
            builder.b(name, headers.get(name));
        }

        // 添加method和body
        boolean hasBody = request.getMethod() == Request.Method.POST;
        builder.a(hasBody ? "POST" : "GET",
                hasBody ? f0.a(z.b(request.getBodyContentType()), request.getBody()) : null);
        return builder.a();
    }
}
