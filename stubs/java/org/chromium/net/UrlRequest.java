// Stand-in for Cronet (org.chromium.net). Maven Central serves org.chromium.net:cronet-api, but the
// app calls a modified Cronet (extra members such as setHttpDNSResolveIPs, getConnIp, getAttemptIps,
// the impl classes maa0006/maa0009/maa0012) that the served API lacks, and no Java engine is served;
// so this stand-in: the API members the app calls, run by an engine over HttpURLConnection:
// one request: built by a Builder from CronetEngine.newUrlRequestBuilder, started, then driven by
// the Callback (followRedirect after onRedirectReceived, read after onResponseStarted and
// onReadCompleted, until onSucceeded, onFailed or onCanceled).
package org.chromium.net;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.Executor;

public abstract class UrlRequest {
    public abstract static class Builder {
        public abstract Builder setHttpMethod(String method);

        public abstract Builder addHeader(String header, String value);

        public abstract Builder disableCache();

        public abstract Builder setUploadDataProvider(UploadDataProvider uploadDataProvider, Executor executor);

        /** ips[0]: the host, then addresses to try for it. */
        public abstract Builder setHttpDNSResolveIPs(String[][] ips);

        /** In milliseconds; 0: no limit. */
        public abstract Builder setTimeout(int connectTimeout, int readTimeout, int writeTimeout);

        public abstract Builder setMultiRequestArgs(String cname, String ip, String[][] ips, int seqNo);

        public abstract UrlRequest build();
    }

    public abstract static class Callback {
        public abstract void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) throws Exception;

        public abstract void onResponseStarted(UrlRequest request, UrlResponseInfo info) throws Exception;

        public abstract void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) throws Exception;

        public abstract void onSucceeded(UrlRequest request, UrlResponseInfo info);

        public abstract void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error);

        public void onCanceled(UrlRequest request, UrlResponseInfo info) {
        }
    }

    public abstract void start();

    public abstract void followRedirect();

    public abstract void read(ByteBuffer buffer);

    public abstract void cancel();

    public abstract boolean isDone();

    /** Adds the caller's own metrics to what the request reports when it has finished. */
    public abstract void handReportReportMetrics(Map<String, Object> metrics);
}
