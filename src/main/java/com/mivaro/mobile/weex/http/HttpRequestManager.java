/*
 * Runs GET requests one at a time on a single background thread and delivers each outcome on the
 * main thread through the request's own callback. sendRequest queues the work, fetch stores the
 * status and body in request.result and reports whether any answer arrived, and the main-thread
 * step picks onRetry, onSuccess or onError. The request object is shared between the two threads:
 * fetch writes result on the background thread and the callback reads it on the main thread.
 */
package com.mivaro.mobile.weex.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends HttpRequests (GET) one after the other on a background thread and tells each one's
 * callback on the main thread.
 */
public class HttpRequestManager {

    private static final int TIMEOUT = 15000;
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile HttpRequestManager sInstance;

    /**
     * One thread, so requests are fetched strictly in the order sendRequest was called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpRequestManager getInstance() {
        if (sInstance == null) {
            synchronized (HttpRequestManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpRequestManager();
                }
            }
        }
        return sInstance;
    }

    public void sendRequest(final HttpRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread; the answer is handed to the main thread only after
                // fetch has filled or cleared request.result.
                final boolean answered = fetch(request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is read when the answer is delivered, so clearing it while
                        // the fetch is still running drops the answer.
                        if (request.callback == null) {
                            return;
                        }
                        // No answer (result is null) goes to onRetry, a code from 200 to 299 to
                        // onSuccess, and any other code, such as 404 or 500, to onError with the
                        // error body.
                        if (!answered) {
                            request.callback.onRetry(request);
                        } else if (request.result.code >= 200 && request.result.code < 300) {
                            request.callback.onSuccess(request);
                        } else {
                            request.callback.onError(request);
                        }
                    }
                });
            }
        });
    }

    /** @return false when no answer came (the network failed) */
    private boolean fetch(HttpRequest request) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            int code = conn.getResponseCode();
            // Codes of 400 and above carry their body on the error stream, where getInputStream
            // would throw. getErrorStream can return null, which gives an empty body instead of a
            // failure.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            request.result = new HttpRequest.Result(code, in == null ? new byte[0] : readAll(in));
            return true;
        } catch (IOException e) {
            // Clears a result left from an earlier send of the same request, so onRetry never sees
            // a stale answer.
            request.result = null;
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads the stream to its end in 8 KB chunks and closes it even when a read throws.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
