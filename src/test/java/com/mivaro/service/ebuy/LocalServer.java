/*
 * A loopback HTTP server for the service tests, in which every path goes through one handler.
 * answer registers a JSON producer and Set-Cookie values for a path. handle records each request,
 * looks up the producer by the exact path, and replies 200 with its JSON, or 404 with "{}" when
 * the path has none. hits counts the recorded requests for a path, and await lets a test wait for
 * results delivered through the main looper.
 */
package com.mivaro.service.ebuy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * A back end on 127.0.0.1 for the tests: each path answers the JSON set for it (404 otherwise)
 * and every request is recorded as "path?query|body|cookie".
 */
public class LocalServer {

    private final HttpServer server;
    /**
     * Keyed by the URI path alone, so the query string never selects an answer. A later answer for
     * the same path replaces the earlier one, which the tests use to change a reply partway
     * through.
     */
    private final Map<String, Function<String, String>> answers = new ConcurrentHashMap<>();
    private final Map<String, List<String>> headers = new ConcurrentHashMap<>();
    /**
     * A copy-on-write list, because the server's threads add to it while test code reads it.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public LocalServer answer(String path, String json, String... setCookies) {
        // The fixed JSON is wrapped in a function that ignores the recorded request.
        return answer(path, request -> json, setCookies);
    }

    /** The answer is made from the recorded request ("path?query|body|cookie"). */
    public LocalServer answer(String path, Function<String, String> json, String... setCookies) {
        answers.put(path, json);
        // These cookies are sent with every answer for this path.
        headers.put(path, java.util.Arrays.asList(setCookies));
        return this;
    }

    public int hits(String path) {
        int n = 0;
        for (String r : requests) {
            // Matching on "path?" or "path|" counts only this exact path, so hits("/a") does not
            // count a request to "/ab".
            if (r.startsWith(path + "?") || r.startsWith(path + "|")) {
                n++;
            }
        }
        return n;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        // Only the first Cookie header is recorded; when there is none, the text "null" ends the
        // entry.
        String request = path + (query == null ? "" : "?" + query) + "|" + body.toString("UTF-8") + "|"
                + exchange.getRequestHeaders().getFirst("Cookie");
        requests.add(request);
        String json = answers.containsKey(path) ? answers.get(path).apply(request) : null;
        for (String cookie : headers.getOrDefault(path, java.util.Collections.<String>emptyList())) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        // With no answer registered, the client still gets "{}" as the body, sent with status 404.
        byte[] data = (json == null ? "{}" : json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(json == null ? 404 : 200, data.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(data);
        }
    }

    /** Runs the main looper until the condition holds (requests run on Volley's threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 10 ms sleep each give about five seconds; the final assertTrue checks
        // once more, so a late success still passes.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
