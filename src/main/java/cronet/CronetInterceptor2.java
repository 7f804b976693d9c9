/*
 * Runs an OkHttp-style request through a Cronet engine: intercept turns the chain's request into a
 * Cronet UrlRequest, starts it, and waits on the TaskLoop until a callback ends the wait with the
 * response head or a failure. The inner RequestCallback is the only writer of lastResponse,
 * ioError and responseDone, and its callbacks call quit on the same loop that intercept and
 * readBody wait on. buildResponse then turns the Cronet response info into a Response whose body
 * is read through a CronetBodyStream built with this call. intercept must run before readBody,
 * because readBody reads through the UrlRequest that intercept builds.
 */
package cronet;

import android.text.TextUtils;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.config.ConfigManager2;
import com.mivaro.maa.log.AppLogger;
import com.mivaro.maa.cronet.CronetInstance;

import okhttp3.cronet.interceptor.chain.RealInterceptorChain;
import okhttp3.internal.Internal;
import okhttp3.internal.http.HttpMethod;

import okio.Buffer;
import okio.ByteString;
import okio.Okio;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.chromium.net.CronetEngine;
import org.chromium.net.CronetException;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.HttpDnsResolver;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

public final class CronetInterceptor2 implements CronetCall2 {
    /**
     * Supplies the per-request timeouts and the followRedirects and followSslRedirects policy used
     * by the redirect callback.
     */
    private final OkHttpClient config;
    private final CronetEngine engine;
    /**
     * Set by intercept; the callbacks cast chain.call() to CronetCall to pass errors through
     * transformException.
     */
    RealInterceptorChain chain;
    private UrlRequest urlRequest;
    /**
     * The newest UrlResponseInfo from any callback; getUrl prefers it, and intercept builds the
     * Response from it.
     */
    private UrlResponseInfo lastResponse;
    /**
     * Given to Cronet as the executor for callbacks and upload reads; loop() is the wait, and
     * quit() from a callback ends it.
     */
    private final TaskLoop latch;
    /**
     * Set only by fail; a null value after completion means intercept should return lastResponse
     * instead of throwing.
     */
    private IOException ioError;
    private boolean canceled;
    /**
     * Becomes true when the response head arrives or the request ends; once true, intercept
     * neither starts nor waits again.
     */
    private boolean responseDone;
    protected boolean started = false;
    /**
     * Body stream fed by the callbacks; it also receives the parsed Content-Length and any
     * failure.
     */
    private CronetBodyStream listener;
    /**
     * Taken when intercept begins and reported as the request's sent time and in the redirect
     * report.
     */
    private long startTime = 0;
    private String url;
    private String traceId;
    private Request request = null;

    public CronetInterceptor2(OkHttpClient config, CronetEngine engine) {
        this.config = config;
        this.engine = engine;
        this.latch = new TaskLoop();
        this.listener = new CronetBodyStream(this);
    }

    @Override // cronet.CronetCall2
    public final void cancel() {
        // The flag is set even before the request exists, so isCanceled reports true at once; the
        // Cronet request is canceled only after it has been built and started.
        this.canceled = true;
        UrlRequest request = this.urlRequest;
        if (this.started && request != null) {
            AppLogger.log("CSInterceptor", "execute request.cancel()");
            request.cancel();
        }
    }

    @Override // cronet.CronetCall2
    public final boolean isCanceled() {
        return this.canceled;
    }

    @Override // cronet.CronetCall2
    public final boolean isDone() {
        // Reports false until intercept has started a request, whatever Cronet's own state is.
        UrlRequest request = this.urlRequest;
        return this.started && request != null && request.isDone();
    }

    public final String getUrl() {
        // Before any callback this falls back to the URL captured in intercept; afterwards it is
        // the URL Cronet last reported, which follows redirects.
        UrlResponseInfo urlResponseInfo = this.lastResponse;
        if (urlResponseInfo != null) {
            return urlResponseInfo.getUrl();
        }
        return this.url;
    }

    @Override // okhttp3.Interceptor
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // Stored for the callbacks, which reach the owning call through chain.call().
        this.chain = (RealInterceptorChain) chain;
        this.url = chain.request().url().toString();
        this.traceId = chain.request().header("snTraceId");
        this.startTime = System.currentTimeMillis();
        Request request = chain.request();
        // A second intercept after the response head has arrived skips straight to building the
        // response; one before that does not rebuild the request but waits on the loop again.
        if (!this.responseDone) {
            if (!this.started) {
                // Passing the TaskLoop as the executor makes every Cronet callback for this
                // request run on it, so loop() below returns only after a callback calls quit().
                UrlRequest.Builder userRequest = this.engine.newUrlRequestBuilder(request.url().uri().toString(), new RequestCallback(), this.latch);
                String hdnsIp = "";
                // HTTP DNS is tried only when the global flag is on; any exception leaves Cronet's
                // own resolution in place.
                if (MAAGlobal.httpdns) {
                    try {
                        HttpDnsResolver.init();
                        String[] httpdns = HttpDnsResolver.resolve(request.url().host());
                        if (httpdns != null && httpdns.length >= 2) {
                            // the host comes first, followed by every resolved entry except the last one,
                            // which is reported as the hdns annotation instead
                            String[][] ips = {new String[httpdns.length]};
                            ips[0][0] = request.url().host();
                            // For example, resolve returning {a, b, c} yields ips {host, a, b} and
                            // hdnsIp c; fewer than two entries skips this block entirely.
                            for (int i = 0; i < httpdns.length - 1; i++) {
                                ips[0][i + 1] = httpdns[i];
                            }
                            hdnsIp = httpdns[httpdns.length - 1];
                            AppLogger.log("CSInterceptor", "setHttpDNSResolveIPs %s", Arrays.asList(ips[0]));
                            userRequest.setHttpDNSResolveIPs(ips);
                        }
                    } catch (Exception e) {
                        // If setHttpDNSResolveIPs itself throws, hdnsIp has already been set and
                        // is still sent as the hdns annotation.
                        AppLogger.log("CSInterceptor", "setHttpDNSResolveIPs failure", e);
                    }
                }
                // The copy is used to drop headers before sending, and its method field decides
                // the method annotation.
                Request.Builder builder = request.newBuilder();
                // Trace annotations can only be attached to the experimental builder; on a plain
                // builder they are skipped.
                if (userRequest instanceof ExperimentalUrlRequest.Builder) {
                    String traceId2 = request.header("snTraceId");
                    String pageSource = request.header("sn_page_source");
                    String traceType = request.header("snTraceType");
                    Map<String, String> map = new HashMap<>();
                    // A GET with no HTTP DNS result and no config mode produces an empty map;
                    // "method", "hdns" and "cfgMode" are each added only when present.
                    if (!builder.method.equals("GET")) {
                        map.put("method", builder.method);
                    }
                    if (!TextUtils.isEmpty(hdnsIp)) {
                        map.put("hdns", hdnsIp);
                    }
                    String configMode = ConfigManager2.getInstance().getConfigMode();
                    if (!TextUtils.isEmpty(configMode)) {
                        map.put("cfgMode", configMode);
                    }
                    ((ExperimentalUrlRequest.Builder) userRequest).addRequestAnnotation(ResponseFactory.create(traceId2, traceType, pageSource, map));
                }
                // Removed here, so any Accept-Encoding the caller set is not copied into the
                // Cronet request by addRequestHeaders.
                if (request.header("Accept-Encoding") != null) {
                    builder.removeHeader("Accept-Encoding");
                }
                Request build = builder.build();
                // A body is attached only for methods that permit one; the default Content-Type is
                // added whenever the header is missing, even if the body is null.
                if (HttpMethod.permitsRequestBody(build.method())) {
                    if (build.body() != null) {
                        userRequest.setUploadDataProvider(new UploadBodyProvider(build.body()), this.latch);
                    }
                    if (build.header("Content-Type") == null) {
                        userRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
                    }
                }
                // No callback has run yet, so getUrl returns the URL captured above; it is used
                // only in the log line.
                addRequestHeaders(getUrl(), build.headers(), userRequest);
                // A no-cache request turns off Cronet's HTTP cache for this request only.
                if (build.cacheControl().noCache()) {
                    userRequest.disableCache();
                }
                userRequest.setHttpMethod(build.method());
                if (MAAGlobal.perReqTimeoutOpen) {
                    AppLogger.log("CSInterceptor", "setTimeout conn: %d, read:%d, write:%d", Integer.valueOf(this.config.connectTimeout), Integer.valueOf(this.config.readTimeout), Integer.valueOf(this.config.writeTimeout));
                    userRequest.setTimeout(this.config.connectTimeout, this.config.readTimeout, this.config.writeTimeout);
                }
                // Assigned before start so callbacks such as onRedirectReceived, which call
                // followRedirect on this field, find it set.
                this.urlRequest = userRequest.build();
                this.request = request;
                this.urlRequest.start();
                this.started = true;
            }
            // Returns after onResponseStarted, a failure, a cancellation, a redirect that is not
            // followed, or success has called quit().
            this.latch.loop();
        }
        // fail stores the error that is rethrown here, so cancellation and Cronet failures surface
        // as IOException; success and an unfollowed redirect call fail(null), leaving
        // lastResponse, such as the 3xx head, to become the Response.
        if (this.responseDone) {
            IOException iOException = this.ioError;
            if (iOException != null) {
                throw iOException;
            }
            UrlResponseInfo urlResponseInfo = this.lastResponse;
            if (urlResponseInfo == null) {
                throw new IOException("Canceled");
            } else if (urlResponseInfo == null) {
                return null;
            } else {
                return buildResponse(chain.request(), this.lastResponse);
            }
        } else {
            // Reached only if the loop returned without any callback marking the response done.
            throw new IllegalStateException("No response.");
        }
    }

    /**
     * Copies status, headers, timing, protocol and, for https, the TLS handshake from the Cronet
     * response info, and wraps the listener stream as the body.
     */
    private Response buildResponse(Request request, UrlResponseInfo urlResponseInfo) throws IOException {
        Response.Builder builder = new Response.Builder();
        builder.request(request);
        // Defaults to HTTP_1_1 when the negotiated name is empty or "unknown"; any name containing
        // "quic" maps to QUIC, others such as "h2" go through Protocol.get, and an exception there
        // is only logged, keeping HTTP_1_1.
        Protocol protocol = Protocol.HTTP_1_1;
        try {
            String np = urlResponseInfo.getNegotiatedProtocol();
            if (!TextUtils.isEmpty(np) && !"unknown".equalsIgnoreCase(np)) {
                if (np.toLowerCase().contains("quic")) {
                    protocol = Protocol.QUIC;
                } else {
                    protocol = Protocol.get(np);
                }
            }
        } catch (Exception e) {
            AppLogger.log("CSInterceptor", "getNegotiatedProtocol not instance okhttp3.Protocol: %s", urlResponseInfo.getNegotiatedProtocol());
        }
        builder.protocol(protocol);
        builder.code(urlResponseInfo.getHttpStatusCode());
        builder.message(urlResponseInfo.getHttpStatusText());
        // The sent time is when intercept began, not when Cronet put the request on the wire.
        builder.sentRequestAtMillis(this.startTime);
        builder.receivedResponseAtMillis(System.currentTimeMillis());
        Map<String, List<String>> httpHeaders = urlResponseInfo.getAllHeaders();
        Headers headers = headersOf(httpHeaders);
        builder.headers(headers);
        // Stays -1 when the header is missing or not a number; for "Content-Length: 512" both the
        // body and the listener get 512.
        long contentLength = -1;
        String lent = headers.get("Content-Length");
        if (lent != null) {
            try {
                contentLength = Long.valueOf(lent).longValue();
                if (this.listener != null) {
                    this.listener.contentLength = contentLength;
                }
            } catch (Exception e2) {
            }
        }
        // Any failure while building the handshake becomes an IOException that keeps only the
        // message.
        if (request.url().isHttps()) {
            try {
                builder.handshake(handshake(urlResponseInfo));
            } catch (Exception e3) {
                throw new IOException(e3.getMessage());
            }
        }
        String contentType = headers.get("Content-Type");
        CronetBodyStream cronetBodyStream = this.listener;
        builder.body(new CronetResponseBody(contentType, contentLength, Okio.buffer(Okio.source(cronetBodyStream))));
        return builder.build();
    }

    /**
     * Maps Cronet's TLS version text and certificates into a Handshake; any version text other
     * than exactly "TLS 1.0" to "TLS 1.3", null included, becomes SSL_3_0.
     */
    private static Handshake handshake(UrlResponseInfo urlResponseInfo) throws Exception {
        TlsVersion tlsVersion;
        String tv = urlResponseInfo.getTlsVersion();
        if (!"SSL 3.0".equals(tv)) {
            if ("TLS 1.0".equals(tv)) {
                tlsVersion = TlsVersion.TLS_1_0;
            } else if ("TLS 1.1".equals(tv)) {
                tlsVersion = TlsVersion.TLS_1_1;
            } else if ("TLS 1.2".equals(tv)) {
                tlsVersion = TlsVersion.TLS_1_2;
            } else if ("TLS 1.3".equals(tv)) {
                tlsVersion = TlsVersion.TLS_1_3;
            } else {
                tlsVersion = TlsVersion.SSL_3_0;
            }
        } else {
            tlsVersion = TlsVersion.SSL_3_0;
        }
        // The Cronet cipher suite name is looked up as a Java cipher name.
        CipherSuite cs = CipherSuite.forJavaName(urlResponseInfo.getCipherSuite());
        List<Certificate> peerCertificates = new ArrayList<>();
        List<Certificate> localCertificates = new ArrayList<>();
        // Each certificate byte array is parsed as X.509; when Cronet reports no certificates, the
        // list stays empty instead of failing.
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        if (urlResponseInfo.getPeerCertificates() != null) {
            for (byte[] bytes : urlResponseInfo.getPeerCertificates()) {
                Buffer tmp = new Buffer();
                tmp.write(ByteString.of(bytes));
                peerCertificates.add(certificateFactory.generateCertificate(tmp.inputStream()));
            }
        }
        if (urlResponseInfo.getLocalCertificates() != null) {
            for (byte[] bytes2 : urlResponseInfo.getLocalCertificates()) {
                Buffer tmp2 = new Buffer();
                tmp2.write(ByteString.of(bytes2));
                localCertificates.add(certificateFactory.generateCertificate(tmp2.inputStream()));
            }
        }
        return Handshake.get(tlsVersion, cs, peerCertificates, localCertificates);
    }

    /**
     * Entries with a null name are skipped, and each value of a name becomes its own header line,
     * added leniently so values that strict checks would reject are still accepted.
     */
    private static Headers headersOf(Map<String, List<String>> headers) {
        Headers.Builder headersBuilder = new Headers.Builder();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String name = entry.getKey();
            if (name != null) {
                for (String value : entry.getValue()) {
                    Internal.instance.addLenient(headersBuilder, name, value);
                }
            }
        }
        return headersBuilder.build();
    }

    /**
     * Copies headers in order, except that all Cookie values are joined with "; " into one header
     * added at the end, and likewise for Cookie2; for example, Cookie a=1 and Cookie b=2 are sent
     * as "a=1; b=2".
     */
    private static void addRequestHeaders(String url, Headers headers, UrlRequest.Builder builder) {
        StringBuilder cookies = new StringBuilder();
        StringBuilder cookies2 = new StringBuilder();
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            if ("Cookie".equalsIgnoreCase(name)) {
                if (cookies.length() > 0) {
                    cookies.append("; ");
                }
                cookies.append(value);
            } else if ("Cookie2".equalsIgnoreCase(name)) {
                if (cookies2.length() > 0) {
                    cookies2.append("; ");
                }
                cookies2.append(value);
            } else {
                builder.addHeader(name, value);
            }
        }
        if (cookies.length() > 0) {
            builder.addHeader("Cookie", cookies.toString());
        }
        if (cookies2.length() > 0) {
            builder.addHeader("Cookie2", cookies2.toString());
        }
        AppLogger.log("CSInterceptor", "url:%s, traceId: %s", url, headers.get("snTraceId"));
    }

    @Override // cronet.CronetCall2
    public final void readBody(ByteBuffer byteBuffer) throws IOException {
        this.urlRequest.read(byteBuffer);
        this.latch.loop();
    }

    /**
     * Runs on the TaskLoop, so its writes to the outer fields happen on the thread that is waiting
     * in loop().
     */
    private final class RequestCallback extends UrlRequest.Callback {
        public RequestCallback() {
        }

        /**
         * Records the error (null means a normal end), passes it to the body stream, then marks
         * the response done before quit() wakes the waiting thread.
         */
        private void fail(IOException e) {
            CronetInterceptor2.this.ioError = e;
            if (CronetInterceptor2.this.listener != null) {
                CronetInterceptor2.this.listener.fail(e);
            }
            CronetInterceptor2.this.responseDone = true;
            CronetInterceptor2.this.latch.quit();
        }

        @Override // org.chromium.net.UrlRequest.Callback
        public final void onCanceled(UrlRequest urlRequest, UrlResponseInfo urlResponseInfo) {
            // Ends with a "Canceled" IOException that intercept rethrows if it is still waiting;
            // after the head has arrived, the failure reaches the reader through the listener
            // instead.
            CronetInterceptor2.this.canceled = true;
            CronetInterceptor2.this.lastResponse = urlResponseInfo;
            AppLogger.log("CSInterceptor", "onCanceled%s, url: %s", urlResponseInfo != null ? "-withResp" : "", CronetInterceptor2.this.getUrl());
            ((CronetCall) CronetInterceptor2.this.chain.call()).transformException(null);
            fail(new IOException("Canceled"));
        }

        @Override // org.chromium.net.UrlRequest.Callback
        public final void onFailed(UrlRequest urlRequest, UrlResponseInfo urlResponseInfo, CronetException cronetException) {
            // The Cronet error is converted by NetErrors and then passed through the owning call's
            // transformException before being stored; a null exception throws here without waking
            // the waiter.
            CronetInterceptor2.this.lastResponse = urlResponseInfo;
            if (cronetException != null) {
                AppLogger.log("CSInterceptor", "onFailed, url:%s, err: %s", CronetInterceptor2.this.getUrl(), cronetException.getMessage());
                fail(((CronetCall) CronetInterceptor2.this.chain.call()).transformException(NetErrors.toIOException(cronetException)));
                return;
            }
            throw new IllegalStateException("Exception cannot be null in onFailed.");
        }

        @Override // org.chromium.net.UrlRequest.Callback
        public final void onReadCompleted(UrlRequest urlRequest, UrlResponseInfo urlResponseInfo, ByteBuffer byteBuffer) {
            // Only releases readBody's wait and notifies the listener; the bytes are already in
            // the buffer passed to read.
            CronetInterceptor2.this.lastResponse = urlResponseInfo;
            CronetInterceptor2.this.latch.quit();
            if (CronetInterceptor2.this.listener != null) {
                CronetInterceptor2.this.listener.responseCompleted();
            }
        }

        @Override // org.chromium.net.UrlRequest.Callback
        public final void onRedirectReceived(UrlRequest urlRequest, UrlResponseInfo urlResponseInfo, String newUrl) {
            // With okRedirectNew set, a redirect is followed when followRedirects is on and either
            // the scheme is unchanged or followSslRedirects is on; otherwise only same-scheme
            // redirects are followed, http ones needing followRedirects and https ones needing
            // followSslRedirects. For example, http to https with followSslRedirects off is not
            // followed in either mode.
            boolean sameProtocol;
            AppLogger.log("CSInterceptor", "onRedirectReceived, code=%d, url:%s, newUrl:%s", Integer.valueOf(urlResponseInfo.getHttpStatusCode()), urlResponseInfo.getUrl(), newUrl);
            try {
                URL newUrlObj = new URL(newUrl);
                URL oldUrlObj = new URL(urlResponseInfo.getUrl());
                if (newUrlObj.getProtocol().equals(oldUrlObj.getProtocol())) {
                    sameProtocol = true;
                } else {
                    sameProtocol = false;
                }
                if (MAAGlobal.okRedirectNew) {
                    if (CronetInterceptor2.this.config.followRedirects()) {
                        if (sameProtocol) {
                            CronetInterceptor2.this.urlRequest.followRedirect();
                            return;
                        } else if (CronetInterceptor2.this.config.followSslRedirects()) {
                            CronetInterceptor2.this.urlRequest.followRedirect();
                            return;
                        }
                    }
                } else if ((CronetInterceptor2.this.config.followRedirects() && sameProtocol && "http".equalsIgnoreCase(oldUrlObj.getProtocol())) || (CronetInterceptor2.this.config.followSslRedirects() && sameProtocol && "https".equalsIgnoreCase(oldUrlObj.getProtocol()))) {
                    CronetInterceptor2.this.urlRequest.followRedirect();
                    return;
                }
            } catch (MalformedURLException e) {
            }
            // A redirect that is not followed, including one with a malformed URL, is canceled and
            // reported, and fail(null) makes intercept return the 3xx response stored in
            // lastResponse.
            CronetInterceptor2.this.lastResponse = urlResponseInfo;
            CronetInterceptor2.this.urlRequest.cancel();
            ((CronetCall) CronetInterceptor2.this.chain.call()).transformException(null);
            CronetInstance.handReport3xxRequestFinished(CronetInterceptor2.this.startTime, urlResponseInfo.getUrl(), CronetInterceptor2.this.request == null ? "" : CronetInterceptor2.this.request.header("snTraceId"), CronetInterceptor2.this.request == null ? "" : CronetInterceptor2.this.request.header("snTraceType"), CronetInterceptor2.this.request == null ? "" : CronetInterceptor2.this.request.header("sn_page_source"), CronetInterceptor2.this.lastResponse, Collections.singletonMap("redirect", newUrl));
            fail(null);
        }

        @Override // org.chromium.net.UrlRequest.Callback
        public final void onResponseStarted(UrlRequest urlRequest, UrlResponseInfo urlResponseInfo) {
            // The head has arrived: responseDone and quit() let intercept build the Response, and
            // the listener receives the timing, URL and trace headers.
            AppLogger.log("CSInterceptor", "onResponseStarted: code=%d, protocol=%s, wasCache=%b, connIp=%s, url=%s", Integer.valueOf(urlResponseInfo.getHttpStatusCode()), urlResponseInfo.getNegotiatedProtocol(), Boolean.valueOf(urlResponseInfo.wasCached()), urlResponseInfo.getConnIp(), urlResponseInfo.getUrl());
            CronetInterceptor2.this.lastResponse = urlResponseInfo;
            CronetInterceptor2.this.responseDone = true;
            CronetInterceptor2.this.latch.quit();
            if (CronetInterceptor2.this.listener != null) {
                CronetInterceptor2.this.listener.responseStarted(CronetInterceptor2.this.startTime, CronetInterceptor2.this.getUrl(), CronetInterceptor2.this.traceId,
                        CronetInterceptor2.this.request != null ? CronetInterceptor2.this.request.header("snTraceType") : "",
                        CronetInterceptor2.this.request != null ? CronetInterceptor2.this.request.header("sn_page_source") : "", urlResponseInfo);
            }
        }

        @Override // org.chromium.net.UrlRequest.Callback
        public final void onSucceeded(UrlRequest urlRequest, UrlResponseInfo urlResponseInfo) {
            // Normal end: fail(null) stores no error and releases any waiter.
            AppLogger.log("CSInterceptor", "onSucceeded, url: %s", urlResponseInfo.getUrl());
            CronetInterceptor2.this.lastResponse = urlResponseInfo;
            ((CronetCall) CronetInterceptor2.this.chain.call()).transformException(null);
            fail(null);
        }
    }
}
