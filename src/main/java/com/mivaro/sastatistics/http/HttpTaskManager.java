/*
 * Owns the single background thread on which all statistics network work runs in the order it was
 * submitted, and does the JSON POST to the collection server. StatisticsProcessor submits batch
 * sends, voice files and timely events through getExecutor and calls post from those tasks, so two
 * posts never overlap.
 */
package com.mivaro.sastatistics.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the statistics' network work on one background thread, in order, and posts reports to the
 * collection server.
 */
public class HttpTaskManager {

    private static final int TIMEOUT_MS = 15000;

    /**
     * Built when the class loads, so getInstance needs no locking.
     */
    private static final HttpTaskManager instance = new HttpTaskManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static HttpTaskManager getInstance() {
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Posts the JSON body to url; returns the answer's body, or throws when the server does not
     * answer 2xx.
     */
    public String post(String url, String jsonBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            // Required before getOutputStream can send a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            out.close();
            // Sends the request and waits up to TIMEOUT_MS for the answer's status line.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                // A 503 becomes IOException "HTTP 503", the same type as a network failure, so
                // callers handle both the same way.
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs also when writing or reading throws.
            connection.disconnect();
        }
    }
}
