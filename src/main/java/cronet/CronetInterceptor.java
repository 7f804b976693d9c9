/*
 * Runs one HTTP exchange from an interceptor chain through a Cronet engine and turns the Cronet
 * result into a Response2 whose body streams from Cronet. intercept starts the request once
 * through CronetMultiRequestDelegate, then blocks in the TaskLoop. RequestCallback stores response
 * info or an error in the shared fields and posts a task that quits the loop, so the waiting
 * caller resumes. readBody follows the same pattern for each body read. started, responseReceived,
 * canceled, callbackException and lastResponseInfo are the state shared between the waiting caller
 * and the callbacks.
 */
package cronet;

import android.text.TextUtils;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.cronet.CronetInstance;
import com.mivaro.maa.cronet.CronetMultiRequestDelegate;
import com.mivaro.maa.cronet.CronetRequest;
import com.mivaro.maa.log.AppLogger;

import cronet.internal.http.chain.RealInterceptorChain;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collections;
import java.util.Map;

import org.chromium.net.CronetEngine;
import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

/**
 * Interceptor that sends requests through Cronet.
 */
public final class CronetInterceptor implements UrlRequestHandle {
    private final ClientConfig config;
    private final CronetEngine engine;
    /**
     * Owns the Cronet requests; cancel, isDone and readBody all go through it, and its bestKey
     * picks the request whose state isDone reports.
     */
    private final CronetMultiRequestDelegate requestManager;
    /**
     * The caller blocks in this loop; each callback posts pendingTask to it, and that task quits
     * the loop.
     */
    private final TaskLoop executor;
    /**
     * Stream that feeds the response body; the callbacks pass it the content length, failures and
     * read notifications.
     */
    private final CronetBodyStream metricsListener;
    /**
     * Set once the delegate's request has started, so a repeated intercept does not start a second
     * request and cancel knows whether there is anything to cancel.
     */
    protected boolean started = false;
    private String requestUrl;
    private Request2 request;
    /**
     * Latest info from any callback; getUrl prefers its URL over the URL that was requested.
     */
    private UrlResponseInfo lastResponseInfo;
    /**
     * Set by fail; intercept rethrows it after the loop returns.
     */
    private IOException callbackException;
    private boolean canceled;
    /**
     * Set by onResponseStarted and by fail; if it is still false after the loop, intercept throws
     * IllegalStateException.
     */
    private boolean responseReceived;
    /**
     * Taken when intercept begins; passed to the response builder and to the redirect and
     * unread-body reports.
     */
    private long startTimeMillis = 0;
    private String traceId;
    RealInterceptorChain chain;

    /**
     * http请求
     */
    public CronetInterceptor(ClientConfig config, CronetEngine engine, String[][] hostMap) {

        this.config = config;
        this.engine = engine;
        // hostMap is used only by the delegate.
        requestManager = new CronetMultiRequestDelegate(this.engine,hostMap);
        executor = new TaskLoop();
        metricsListener = new CronetBodyStream(this);
    }

    @Override
    public final void cancel() {
        // The flag is set even before a start, so isCanceled reports true for an early cancel;
        // only a started request is cancelled through the delegate.
        canceled = true;
        if (started) {
            requestManager.cancelAll();
        }
    }

    @Override
    public final boolean isCanceled() {
        return canceled;
    }

    @Override
    public final boolean isDone() {
        CronetMultiRequestDelegate requestManager = this.requestManager;
        // Reports false when no bestKey is chosen yet or no UrlRequest exists for it; otherwise
        // Cronet's own done state for that one request.
        if (requestManager.bestKey != null) {
            CronetRequest cronetRequest = requestManager.requests.get(requestManager.bestKey);
            if (cronetRequest != null) {
                UrlRequest urlRequest = cronetRequest.urlRequest;
                if (urlRequest != null) {
                    return urlRequest.isDone();
                }
            }
        }
        return false;
    }

    public final String getUrl() {
        if (lastResponseInfo != null) {
            return lastResponseInfo.getUrl();
        } else {
            return requestUrl;
        }
    }

    @Override
    public final Response2 intercept(Interceptor.Chain chain) throws IOException {
        this.chain = (RealInterceptorChain) chain;
        // URL and trace id are captured before the start so that logs and reports have them even
        // if no response info ever arrives.
        this.requestUrl = chain.request().g().toString();
        this.traceId = chain.request().a("snTraceId");
        startTimeMillis = System.currentTimeMillis();

        Request2 request = chain.request();

        // On a later call after a response has arrived, no request is started and no loop is run;
        // the stored info is reused.
        if (!responseReceived) {
            ClientConfig requestConfig = config;
            if (!started) {
                RequestCallback callback = new RequestCallback();
                // The client, request and callback are set on the delegate before startRequest, so
                // the request starts with this call's values.
                requestManager.client = requestConfig;
                requestManager.request = request;
                requestManager.callback = callback;
                requestManager.requestType = 1;
                requestManager.startRequest(0);
                this.request = request;
                started = true;
            }
            // Runs posted callback tasks until the loop is quit.
            executor.loop();
        }

        // Order of checks after the loop: no response at all gives IllegalStateException, a stored
        // callback error is rethrown, and missing info means cancellation. For example, after
        // onFailed, fail has set both responseReceived and callbackException, so the transformed
        // error is thrown here.
        if (!responseReceived) {
            throw new IllegalStateException("No response.");
        }
        if (callbackException != null) {
            throw callbackException;
        }
        if (lastResponseInfo == null) {
            throw new IOException("Canceled");
        }

        UrlResponseInfo info = lastResponseInfo;
        if (info == null) {
            return null;
        }
        return buildResponse(chain.request(), lastResponseInfo);
    }
    /**
     * Builds the response from the request and the Cronet response info.
     */
    private Response2 buildResponse(Request2 request, UrlResponseInfo info) throws IOException {

        Response2.Builder builder = new Response2.Builder();
        builder.a(request);

        // Empty or "unknown" keeps HTTP_1_1, any value containing "quic" in any case becomes QUIC,
        // and any other value is handed to Protocol.a.
        Protocol protocolFinal = Protocol.HTTP_1_1;
        try {
            String protocol = info.getNegotiatedProtocol();
            if (!TextUtils.isEmpty(protocol) && !"unknown".equalsIgnoreCase(protocol)) {
                if (protocol.toLowerCase().contains("quic")) {
                    protocolFinal = Protocol.QUIC;
                } else {
                    protocolFinal = Protocol.a(protocol);
                }
            }
        } catch (Exception e) {
            // If Protocol.a throws, the value is logged and HTTP_1_1 is kept.
            AppLogger.log("CSMRInterceptor", "getNegotiatedProtocol not instance okhttp3.Protocol: %s", info.getNegotiatedProtocol());
        }
        builder.a(protocolFinal);
        builder.a(info.getHttpStatusCode());
        builder.a(info.getHttpStatusText());
        builder.b(startTimeMillis);
        builder.a(System.currentTimeMillis());

        Headers headers = parseHeaders(info.getAllHeaders());
        builder.a(headers);

        // Stays -1 when there is no Content-Length header or it does not parse; for example "abc"
        // throws, the error is swallowed, and the listener also gets -1, while "512" gives 512.
        long length = -1l;
        if (headers.a("Content-Length") != null) {
            try {
                length = Long.valueOf(headers.a("Content-Length"));
                if (this.metricsListener != null)
                    this.metricsListener.contentLength = length;

            } catch (Exception e) {
            }
            if (this.metricsListener != null)
                this.metricsListener.contentLength = length;
        }
        if (request.g().h()) {
            try {
                builder.a(parseHandshake(info));
            } catch (Exception e) {
                // Certificate or handshake errors are rethrown as IOException with the same
                // message.
                throw new IOException(e.getMessage());
            }
        }

        String contentType = headers.a("Content-Type");

        // The body reads from metricsListener, so the same stream that receives the read callbacks
        // feeds the response body.
        f.e_2 source = f.l.a(f.l.a(metricsListener));

        builder.a(new CronetResponseBody(contentType, length, source));

        return builder.a();
    }

    private static Handshake parseHandshake(UrlResponseInfo info) throws Exception {

        // Matches Cronet's version text exactly; any other value, including null, maps to SSL_3_0.
        TlsVersion tlsVersion = null;
        String tlsVersion2 = info.getTlsVersion();
        if ("SSL 3.0".equals(tlsVersion2)) {
            tlsVersion = TlsVersion.SSL_3_0;
        } else if ("TLS 1.0".equals(tlsVersion2)) {
            tlsVersion = TlsVersion.TLS_1_0;
        } else if ("TLS 1.1".equals(tlsVersion2)) {
            tlsVersion = TlsVersion.TLS_1_1;
        } else if ("TLS 1.2".equals(tlsVersion2)) {
            tlsVersion = TlsVersion.TLS_1_2;
        } else if ("TLS 1.3".equals(tlsVersion2)) {
            tlsVersion = TlsVersion.TLS_1_3;
        } else {
            tlsVersion = TlsVersion.SSL_3_0;
        }
        CipherSuite cipherSuite = CipherSuite.a(info.getCipherSuite());

        java.util.List<Certificate> peerCertificatesList = new java.util.ArrayList<>();
        java.util.List<Certificate> localCertificatesList = new java.util.ArrayList<>();
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        Certificate peerCertificate = null;
        Certificate localCertificate = null;
        // Each byte array is parsed by the X.509 factory and added in Cronet's order; a null array
        // leaves its list empty, and one bad certificate makes the whole handshake throw.
        if (info.getPeerCertificates() != null) {
            for (byte[] buff : info.getPeerCertificates()) {
                f.c_2 buffer = new f.c_2();
                buffer.a_5(f.f_2.a(buff));
                peerCertificate = cf.generateCertificate(buffer.G());
                peerCertificatesList.add(peerCertificate);
            }
        }
        if (info.getLocalCertificates() != null) {
            for (byte[] buff : info.getLocalCertificates()) {
                f.c_2 buffer = new f.c_2();
                buffer.a_5(f.f_2.a(buff));
                localCertificate = cf.generateCertificate(buffer.G());
                localCertificatesList.add(localCertificate);
            }
        }

        return Handshake.a(tlsVersion, cipherSuite, peerCertificatesList, localCertificatesList);
    }

    private static Headers parseHeaders(Map<String, java.util.List<String>> headerList) {

        Headers.Builder headersBuilder = new Headers.Builder();
        for (Map.Entry<String, java.util.List<String>> entry : headerList.entrySet()) {
            String name = entry.getKey();
            // Entries with a null name are skipped; every value of a repeated header is added
            // separately, in order.
            if (name != null) {
                for (String value : entry.getValue()) {
                    cronet.util.InternalAccess.instance.addLenient(headersBuilder, name, value);
                }
            }
        }
        return headersBuilder.a();
    }

    @Override
    public final void readBody(ByteBuffer buffer) throws IOException {
        // Starts a read into the buffer, then blocks until a callback quits the loop:
        // onReadCompleted, onSucceeded or a failure.
        requestManager.readBytes(buffer);
        executor.loop();
    }

    /**
     * Interceptor callback.
     */
    public final class RequestCallback extends UrlRequest.Callback {

        /**
         * Set when a redirect is refused and the request cancelled, so the onCanceled that follows
         * is only logged, not reported as a second failure.
         */
        private boolean redirected = false;
        // Quits the task loop so the waiting caller continues.
        Runnable pendingTask = new Runnable() {
            @Override
            public final void run() {

                executor.quit();
            }
        };

        /**
         * Records the outcome, tells the body stream, marks the exchange as answered and wakes the
         * caller. It is called with null on success and on a refused redirect, and then ends the
         * exchange with no error.
         */
        private void fail(IOException e) {
            callbackException = e;
            if (metricsListener != null)
                metricsListener.fail(e);
            responseReceived = true;
            postTask();
        }

        @Override
        public final void onCanceled(UrlRequest request, UrlResponseInfo info) {

            if (redirected) {
                AppLogger.log("CSMRInterceptor", "because 3xx to onCanceled, %s", getUrl());
                return;
            }
            // A real cancel: info may be null here, which intercept then reports as "Canceled".
            canceled = true;
            lastResponseInfo = info;
            AppLogger.log("CSMRInterceptor", "onCanceled%s, url: %s", (info != null) ? "-withResp" : "", getUrl());
            ((CronetCall) chain.call()).transformException(null);
            fail(new IOException("Canceled"));
        }

        @Override
        public final void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error) {

            // Info is stored before the null check, so getUrl in the log already reflects it.
            lastResponseInfo = info;
            if (error == null) {
                throw new IllegalStateException("Exception cannot be null in onFailed.");
            }
            AppLogger.log("CSMRInterceptor", "onFailed, url:%s, err: %s", getUrl(), error.getMessage());
            // Cronet's error is mapped to an IOException, then passed through the call's
            // transformException before it is stored.
            fail(((CronetCall) chain.call()).transformException(NetErrors.toIOException(error)));
        }

        @Override
        public final void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) {

            lastResponseInfo = info;
            // Wakes readBody; the body stream is released only after the wake-up task has been
            // posted.
            postTask();
            if (metricsListener != null)
                metricsListener.release();
        }

        @Override
        public final void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {

            AppLogger.log("CSMRInterceptor", "onRedirectReceived, code=%d, url:%s, newUrl:%s", info.getHttpStatusCode(), info.getUrl(), newLocationUrl);
            try {
                URL newLoc = new URL(newLocationUrl);
                URL oldLoc = new URL(info.getUrl());
                // With okRedirectNew, config.k() must hold, and a redirect to another protocol
                // also needs config.m(). Otherwise only same-protocol redirects are followed: http
                // to http when config.k() holds, https to https when config.m() holds. For
                // example, https to http is not followed under the older rule. A malformed URL
                // falls through to refusal.
                boolean sameProtocol = newLoc.getProtocol().equals(oldLoc.getProtocol());
                if (MAAGlobal.okRedirectNew) {

                    if (config.k()) {
                        if (sameProtocol) {
                            request.followRedirect();
                            return;
                        } else if (config.m()) {
                            request.followRedirect();
                            return;
                        }
                    }
                } else {
                    if (config.k() && sameProtocol && "http".equalsIgnoreCase(oldLoc.getProtocol())) {
                        request.followRedirect();
                        return;
                    } else if (config.m() && sameProtocol && "https".equalsIgnoreCase(oldLoc.getProtocol())) {
                        request.followRedirect();
                        return;
                    }
                }
            } catch (MalformedURLException ignored) {
            }
            // Refusing a redirect: the 3xx info becomes the response, the request is cancelled,
            // the redirect is reported with the trace headers and the target, and fail(null) ends
            // the exchange without an error.
            lastResponseInfo = info;
            request.cancel();
            redirected = true;
            ((CronetCall) chain.call()).transformException(null);
            CronetInstance.handReport3xxRequestFinished(startTimeMillis, info.getUrl(),
                    CronetInterceptor.this.request == null ? "" : CronetInterceptor.this.request.a("snTraceId"),
                    CronetInterceptor.this.request == null ? "" : CronetInterceptor.this.request.a("snTraceType"),
                    CronetInterceptor.this.request == null ? "" : CronetInterceptor.this.request.a("sn_page_source"),
                    lastResponseInfo, Collections.singletonMap("redirect", newLocationUrl));
            fail(null);
        }

        @Override
        public final void onResponseStarted(UrlRequest request, UrlResponseInfo info) {

            AppLogger.log("CSMRInterceptor", "onResponseStarted: code=%d, protocol=%s, wasCache=%b, url=%s", info.getHttpStatusCode(), info.getNegotiatedProtocol(), info.wasCached(), info.getUrl());
            lastResponseInfo = info;
            // Waking the caller here lets intercept build the response from the headers while the
            // body is still unread; the body stream then starts its unread-body timer with the
            // trace fields.
            responseReceived = true;
            postTask();
            if (metricsListener != null) {
                metricsListener.startUnreadBodyTimer(startTimeMillis, getUrl(), traceId, CronetInterceptor.this.request == null ? "" : CronetInterceptor.this.request.a("snTraceType"),
                        CronetInterceptor.this.request == null ? "" : CronetInterceptor.this.request.a("sn_page_source"), info);
            }
        }

        @Override
        public final void onSucceeded(UrlRequest request, UrlResponseInfo info) {

            AppLogger.log("CSMRInterceptor", "onSucceeded, url: %s", info.getUrl());
            // The final info is stored before fail(null) wakes the pending readBody with no error.
            lastResponseInfo = info;
            ((CronetCall) chain.call()).transformException(null);
            fail(null);
        }

        private void postTask() {
            // Each call queues the same runnable; every run quits the loop once.
            executor.execute(pendingTask);
        }
    }
}
