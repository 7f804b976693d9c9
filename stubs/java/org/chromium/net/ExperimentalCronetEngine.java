// Stand-in for Cronet (org.chromium.net). Maven Central serves org.chromium.net:cronet-api, but the
// app calls a modified Cronet (extra members such as setHttpDNSResolveIPs, getConnIp, getAttemptIps,
// the impl classes maa0006/maa0009/maa0012) that the served API lacks, and no Java engine is served;
// so this stand-in: the API members the app calls, run by an engine over HttpURLConnection.
// The builder takes the app's settings; over HttpURLConnection only the timeouts act. HTTP/2, QUIC,
// connection limits, multi-requests, IPv4 preference, the log file and the HTTP cache (the app asks
// for it disabled) have nothing to set there and are accepted as they are.
package org.chromium.net;

import android.content.Context;

import org.chromium.net.impl.JavaCronetEngine;

public abstract class ExperimentalCronetEngine extends CronetEngine {
    @Override
    public abstract ExperimentalUrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback, java.util.concurrent.Executor executor);

    public abstract void addRequestFinishedListener(RequestFinishedInfo.Listener listener);

    public static class Builder {
        private int connectTimeoutMs;
        private int readTimeoutMs;

        public Builder(Context context) {
        }

        public Builder enableHttp2(boolean value) {
            return this;
        }

        public Builder enableQuic(boolean value) {
            return this;
        }

        public Builder setNormalMaxConnection(int all, int perGroup) {
            return this;
        }

        public Builder setHttpDns(boolean value) {
            return this;
        }

        public Builder setV4PreferOn(boolean value) {
            return this;
        }

        public Builder setMultiRequest(boolean value) {
            return this;
        }

        public Builder setMultiRequestHttp2(boolean value) {
            return this;
        }

        /** In milliseconds; 0: no limit. */
        public Builder setTimeout(int connectTimeout, int readTimeout, int writeTimeout) {
            connectTimeoutMs = connectTimeout;
            readTimeoutMs = readTimeout;
            return this;
        }

        public Builder addQuicHint(String host, int port, int alternatePort) {
            return this;
        }

        public Builder setExperimentalOptions(String options) {
            return this;
        }

        public Builder initLogFile(String dir, int maxSize) {
            return this;
        }

        public Builder enableHttpCache(int cacheMode, long maxSize) {
            return this;
        }

        public ExperimentalCronetEngine build() {
            return new JavaCronetEngine(connectTimeoutMs, readTimeoutMs);
        }
    }
}
