// Stand-in for Cronet (org.chromium.net), see org.chromium.net.CronetEngine: the engine. Its
// requests (JavaUrlRequest) run over HttpURLConnection on the engine's worker threads and call
// back on the executor each request was built with; every finished request is reported to the
// RequestFinishedInfo listeners on their own executors.
package org.chromium.net.impl;

import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UrlRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class JavaCronetEngine extends ExperimentalCronetEngine {
    final int connectTimeoutMs;
    final int readTimeoutMs;
    final ExecutorService io = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "CronetJava");
            t.setDaemon(true);
            return t;
        }
    });
    private final List<RequestFinishedInfo.Listener> listeners = new CopyOnWriteArrayList<>();

    public JavaCronetEngine(int connectTimeoutMs, int readTimeoutMs) {
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
    }

    @Override
    public ExperimentalUrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback, Executor executor) {
        return new JavaUrlRequest.Builder(this, url, callback, executor);
    }

    @Override
    public void addRequestFinishedListener(RequestFinishedInfo.Listener listener) {
        listeners.add(listener);
    }

    void reportFinished(final RequestFinishedInfo info) {
        for (final RequestFinishedInfo.Listener listener : listeners) {
            listener.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onRequestFinished(info);
                }
            });
        }
    }
}
