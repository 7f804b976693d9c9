// Stand-in for Cronet (org.chromium.net), see org.chromium.net.CronetEngine: a request run over
// HttpURLConnection. start connects (uploading the body, if any, from its UploadDataProvider) and
// reports either onRedirectReceived (a 3xx with a Location; followRedirect goes on, a 301/302/303
// turning a POST into a GET) or onResponseStarted; each read then fills the caller's buffer and
// reports onReadCompleted, or onSucceeded at the end of the body. I/O errors fail the request with
// a NetworkException carrying Cronet's error code and Chromium's net error code; cancel ends it
// with onCanceled. The HTTP DNS addresses and multi-request arguments are not used for connecting
// (the system resolver is).
package org.chromium.net.impl;

import org.chromium.net.CronetException;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.NetworkException;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

final class JavaUrlRequest extends ExperimentalUrlRequest {
    private final JavaCronetEngine engine;
    private final Callback callback;
    private final Executor executor;
    private final List<String[]> headers;
    private final UploadDataProvider uploadProvider;
    private final Executor uploadExecutor;
    private final int connectTimeoutMs;
    private final int readTimeoutMs;
    private final List<Object> annotations;
    private final Map<String, Object> extReport = new ConcurrentHashMap<>();
    private final List<String> urlChain = new ArrayList<>();
    private String method;
    private String pendingRedirect;
    private HttpURLConnection connection;
    private InputStream body;
    private UrlResponseInfoImpl info;
    private boolean started;
    private boolean done;
    private boolean connecting;
    private long requestStart = -1, dnsStart = -1, dnsEnd = -1, connectStart = -1, connectEnd = -1, sendingStart = -1,
            sendingEnd = -1, responseStart = -1, sentBytes;

    private JavaUrlRequest(Builder b) {
        engine = b.engine;
        callback = b.callback;
        executor = b.executor;
        headers = new ArrayList<>(b.headers);
        uploadProvider = b.uploadProvider;
        uploadExecutor = b.uploadExecutor;
        connectTimeoutMs = b.connectTimeoutMs;
        readTimeoutMs = b.readTimeoutMs;
        annotations = new ArrayList<>(b.annotations);
        method = b.method != null ? b.method : (uploadProvider != null ? "POST" : "GET");
        urlChain.add(b.url);
    }

    @Override
    public synchronized void start() {
        if (started) {
            throw new IllegalStateException("Request is already started.");
        }
        started = true;
        requestStart = System.currentTimeMillis();
        engine.io.execute(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
    }

    @Override
    public synchronized void followRedirect() {
        if (pendingRedirect == null) {
            throw new IllegalStateException("No redirect to follow.");
        }
        int code = info.getHttpStatusCode();
        // Only a POST is switched to GET, and only on 301, 302 or 303. Chromium also turns a 303
        // for any method other than HEAD (a PUT, say) into a GET.
        if ("POST".equals(method) && (code == 301 || code == 302 || code == 303)) {
            method = "GET";
        }
        urlChain.add(pendingRedirect);
        pendingRedirect = null;
        engine.io.execute(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
    }

    @Override
    public void read(final ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            throw new IllegalArgumentException("ByteBuffer is already full.");
        }
        final InputStream in;
        synchronized (this) {
            if (body == null) {
                throw new IllegalStateException("Unexpected read attempt.");
            }
            in = body;
        }
        engine.io.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] chunk = new byte[Math.min(buffer.remaining(), 32 * 1024)];
                    int n = in.read(chunk);
                    if (n == -1) {
                        finish(RequestFinishedInfo.SUCCEEDED, null);
                        return;
                    }
                    buffer.put(chunk, 0, n);
                    // Only body bytes delivered through read are counted here, so the status line
                    // and headers never add to this total. Cronet's count covers the bytes
                    // received from the network for the request.
                    info.receivedByteCount += n;
                    post(new Step() {
                        @Override
                        public void run() throws Exception {
                            callback.onReadCompleted(JavaUrlRequest.this, info, buffer);
                        }
                    });
                } catch (IOException e) {
                    finish(RequestFinishedInfo.FAILED, networkException(e, false));
                }
            }
        });
    }

    @Override
    public void cancel() {
        synchronized (this) {
            if (!started || done) {
                return;
            }
        }
        finish(RequestFinishedInfo.CANCELED, null);
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }

    @Override
    public void handReportReportMetrics(Map<String, Object> metrics) {
        if (metrics != null) {
            extReport.putAll(metrics);
        }
    }

    private void connect() {
        String url;
        synchronized (this) {
            if (done) {
                return;
            }
            url = urlChain.get(urlChain.size() - 1);
            connecting = true;
        }
        try {
            URL u = new URL(url);
            dnsStart = System.currentTimeMillis();
            String connIp = InetAddress.getByName(u.getHost()).getHostAddress();
            dnsEnd = System.currentTimeMillis();
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            synchronized (this) {
                connection = conn;
            }
            conn.setInstanceFollowRedirects(false);
            conn.setUseCaches(false);
            conn.setConnectTimeout(connectTimeoutMs);
            conn.setReadTimeout(readTimeoutMs);
            conn.setRequestMethod(method);
            for (String[] h : headers) {
                conn.addRequestProperty(h[0], h[1]);
            }
            boolean upload = uploadProvider != null && !"GET".equals(method);
            long length = upload ? uploadProvider.getLength() : 0;
            if (upload) {
                conn.setDoOutput(true);
                if (length >= 0) {
                    conn.setFixedLengthStreamingMode(length);
                } else {
                    conn.setChunkedStreamingMode(8192);
                }
            }
            connectStart = System.currentTimeMillis();
            conn.connect();
            connectEnd = System.currentTimeMillis();
            synchronized (this) {
                connecting = false;
            }
            sendingStart = System.currentTimeMillis();
            if (upload) {
                // After a redirect that keeps the method and body (a 307 POST, for example), the
                // body is read from wherever the provider now stands. This stub never calls the
                // provider's rewind, whereas Cronet rewinds it before sending the body to the new
                // location.
                upload(conn.getOutputStream());
            }
            sendingEnd = System.currentTimeMillis();
            int code = conn.getResponseCode();
            responseStart = System.currentTimeMillis();
            final UrlResponseInfoImpl responseInfo = responseInfo(conn, code, connIp);
            String location = conn.getHeaderField("Location");
            if (code >= 300 && code < 400 && location != null) {
                final String newUrl = new URL(u, location).toString();
                conn.disconnect();
                synchronized (this) {
                    info = responseInfo;
                    pendingRedirect = newUrl;
                }
                post(new Step() {
                    @Override
                    public void run() throws Exception {
                        callback.onRedirectReceived(JavaUrlRequest.this, responseInfo, newUrl);
                    }
                });
                return;
            }
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            synchronized (this) {
                info = responseInfo;
                body = in != null ? in : new java.io.ByteArrayInputStream(new byte[0]);
            }
            post(new Step() {
                @Override
                public void run() throws Exception {
                    callback.onResponseStarted(JavaUrlRequest.this, responseInfo);
                }
            });
        } catch (IOException e) {
            boolean duringConnect;
            synchronized (this) {
                duringConnect = connecting;
            }
            finish(RequestFinishedInfo.FAILED, networkException(e, duringConnect));
        }
    }

    /** Reads the body from the provider on its executor, chunk by chunk, and writes it out. */
    private void upload(OutputStream out) throws IOException {
        final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        final UploadDataSink sink = new UploadDataSink() {
            @Override
            public void onReadSucceeded(boolean finalChunk) {
                results.add(finalChunk);
            }

            @Override
            public void onReadError(Exception exception) {
                results.add(exception);
            }

            @Override
            public void onRewindSucceeded() {
            }

            @Override
            public void onRewindError(Exception exception) {
                results.add(exception);
            }
        };
        try {
            while (true) {
                final ByteBuffer buffer = ByteBuffer.allocate(8192);
                uploadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            uploadProvider.read(sink, buffer);
                        } catch (Exception e) {
                            sink.onReadError(e);
                        }
                    }
                });
                Object result = results.take();
                if (result instanceof Exception) {
                    throw new IOException("upload failed", (Exception) result);
                }
                buffer.flip();
                out.write(buffer.array(), 0, buffer.limit());
                sentBytes += buffer.limit();
                long length = uploadProvider.getLength();
                if (Boolean.TRUE.equals(result) || (length >= 0 && sentBytes >= length)) {
                    break;
                }
            }
            out.close();
        } catch (InterruptedException e) {
            throw new IOException("upload interrupted", e);
        } finally {
            uploadProvider.close();
        }
    }

    private UrlResponseInfoImpl responseInfo(HttpURLConnection conn, int code, String connIp) {
        Map<String, List<String>> headerMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
            if (e.getKey() != null) {
                headerMap.put(e.getKey(), e.getValue());
            }
        }
        String tls = null, cipher = null;
        List<byte[]> peer = null, local = null;
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) conn;
            try {
                cipher = https.getCipherSuite();
                tls = cipher.startsWith("TLS_AES_") || cipher.startsWith("TLS_CHACHA20_") ? "TLS 1.3" : "TLS 1.2";
                peer = encoded(https.getServerCertificates());
                local = encoded(https.getLocalCertificates());
            } catch (IOException | IllegalStateException | CertificateEncodingException e) {
                // no session to describe
            }
        }
        String text;
        try {
            text = conn.getResponseMessage();
        } catch (IOException e) {
            text = "";
        }
        synchronized (this) {
            return new UrlResponseInfoImpl(urlChain, code, text == null ? "" : text, Collections.unmodifiableMap(headerMap),
                    connIp, tls, cipher, peer, local);
        }
    }

    private static List<byte[]> encoded(Certificate[] certificates) throws CertificateEncodingException {
        if (certificates == null) {
            return null;
        }
        List<byte[]> list = new ArrayList<>();
        for (Certificate c : certificates) {
            list.add(c.getEncoded());
        }
        return list;
    }

    /** Cronet's error code and Chromium's net error code for an I/O error. */
    static maa0009 networkException(IOException e, boolean duringConnect) {
        int code, netError;
        if (e instanceof UnknownHostException) {
            code = NetworkException.ERROR_HOSTNAME_NOT_RESOLVED;
            netError = -105;
        } else if (e instanceof SocketTimeoutException) {
            code = duringConnect ? NetworkException.ERROR_CONNECTION_TIMED_OUT : NetworkException.ERROR_TIMED_OUT;
            netError = duringConnect ? -118 : -7;
        } else if (e instanceof ConnectException) {
            code = NetworkException.ERROR_CONNECTION_REFUSED;
            netError = -102;
        } else if (e instanceof NoRouteToHostException) {
            code = NetworkException.ERROR_ADDRESS_UNREACHABLE;
            netError = -109;
        } else if (e instanceof SSLException) {
            code = NetworkException.ERROR_OTHER;
            netError = -202;
        } else if (e instanceof SocketException && String.valueOf(e.getMessage()).toLowerCase().contains("reset")) {
            code = NetworkException.ERROR_CONNECTION_RESET;
            netError = -101;
        } else {
            code = NetworkException.ERROR_OTHER;
            netError = -2;
        }
        return new maa0009("Exception in JavaUrlRequest: " + e, code, netError, e);
    }

    /** Ends the request once: the last callback, then the report to the engine's listeners. */
    private void finish(final int reason, final CronetException error) {
        final HttpURLConnection conn;
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            conn = connection;
        }
        if (conn != null && reason != RequestFinishedInfo.SUCCEEDED) {
            conn.disconnect();
        } else if (body != null) {
            try {
                body.close();
            } catch (IOException e) {
                // the body has been read to its end
            }
        }
        final UrlResponseInfo responseInfo = info;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (reason == RequestFinishedInfo.SUCCEEDED) {
                        callback.onSucceeded(JavaUrlRequest.this, responseInfo);
                    } else if (reason == RequestFinishedInfo.FAILED) {
                        callback.onFailed(JavaUrlRequest.this, responseInfo, error);
                    } else {
                        callback.onCanceled(JavaUrlRequest.this, responseInfo);
                    }
                } finally {
                    long end = System.currentTimeMillis();
                    // The SSL and push times are always passed as -1, so the metrics report them
                    // as null, and socket reuse is always false. Cronet fills these in from its
                    // network stack.
                    maa0012 report = new maa0012(urlChain.get(0), annotations,
                            new maa0006(requestStart, dnsStart, dnsEnd, connectStart, connectEnd, -1, -1, sendingStart,
                                    sendingEnd, -1, -1, responseStart, end, false, sentBytes,
                                    responseInfo == null ? 0 : responseInfo.getReceivedByteCount()),
                            reason, responseInfo, error);
                    report.c = extReport.isEmpty() ? null : extReport;
                    engine.reportFinished(report);
                }
            }
        });
    }

    private interface Step {
        void run() throws Exception;
    }

    /** Runs a callback on the request's executor, unless the request has ended; if it throws, the request fails. */
    private void post(final Step step) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (isDone()) {
                    return;
                }
                try {
                    step.run();
                } catch (Exception e) {
                    finish(RequestFinishedInfo.FAILED, new CallbackException(e));
                }
            }
        });
    }

    /** The error of a request whose callback threw. */
    static final class CallbackException extends CronetException {
        CallbackException(Exception cause) {
            super("Exception received from UrlRequest.Callback", cause);
        }
    }

    static final class Builder extends ExperimentalUrlRequest.Builder {
        private final JavaCronetEngine engine;
        private final String url;
        private final Callback callback;
        private final Executor executor;
        private final List<String[]> headers = new ArrayList<>();
        private final List<Object> annotations = new ArrayList<>();
        private String method;
        private UploadDataProvider uploadProvider;
        private Executor uploadExecutor;
        private int connectTimeoutMs;
        private int readTimeoutMs;

        Builder(JavaCronetEngine engine, String url, Callback callback, Executor executor) {
            this.engine = engine;
            this.url = url;
            this.callback = callback;
            this.executor = executor;
            connectTimeoutMs = engine.connectTimeoutMs;
            readTimeoutMs = engine.readTimeoutMs;
        }

        @Override
        public Builder setHttpMethod(String method) {
            this.method = method;
            return this;
        }

        @Override
        public Builder addHeader(String header, String value) {
            headers.add(new String[]{header, value});
            return this;
        }

        /**
         * The flag is ignored in this stub, since every connection is already opened with
         * setUseCaches(false). Cronet's builder records it so that the request bypasses its HTTP
         * cache.
         */
        @Override
        public Builder disableCache() {
            return this;
        }

        @Override
        public Builder setUploadDataProvider(UploadDataProvider uploadDataProvider, Executor executor) {
            uploadProvider = uploadDataProvider;
            uploadExecutor = executor;
            return this;
        }

        @Override
        public Builder setHttpDNSResolveIPs(String[][] ips) {
            return this;
        }

        @Override
        public Builder setTimeout(int connectTimeout, int readTimeout, int writeTimeout) {
            connectTimeoutMs = connectTimeout;
            readTimeoutMs = readTimeout;
            return this;
        }

        @Override
        public Builder setMultiRequestArgs(String cname, String ip, String[][] ips, int seqNo) {
            return this;
        }

        @Override
        public Builder addRequestAnnotation(Object annotation) {
            annotations.add(annotation);
            return this;
        }

        @Override
        public UrlRequest build() {
            return new JavaUrlRequest(this);
        }
    }
}
