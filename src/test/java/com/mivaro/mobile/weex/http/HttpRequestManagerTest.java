/*
 * Starts a JDK HTTP server on a free loopback port that answers 200 with a short script for
 * /page.js and 404 for any other path. It then drives HttpRequestManager through fetch three
 * times, and each time records the first callback the request reaches as a short string, so the
 * assertions compare outcomes as text. The third fetch runs after the server has stopped, so
 * nothing answers on that port any more.
 */
package com.mivaro.mobile.weex.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page bundle is fetched: a 2xx answer is a success with its body, an error status an error, no answer a retry. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestManagerTest {

    @Test
    public void answersGoToSuccessErrorOrRetry() throws Exception {
        // Port 0 lets the operating system pick a free port, which is read back below to build the
        // base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                boolean found = exchange.getRequestURI().getPath().equals("/page.js");
                byte[] body = (found ? "// weex page" : "missing").getBytes(StandardCharsets.UTF_8);
                // The body length is sent as the content length, so the client reads exactly these
                // bytes and no more.
                exchange.sendResponseHeaders(found ? 200 : 404, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals("success // weex page", fetch(base + "/page.js"));
            assertEquals("error 404", fetch(base + "/other.js"));
        } finally {
            server.stop(0);
        }
        // The server has already stopped here, so the connection fails and the manager is expected
        // to report onRetry.
        assertEquals("retry", fetch(base + "/page.js"));
    }

    private static String fetch(String url) throws InterruptedException {
        final List<String> outcome = new ArrayList<>();
        HttpRequest request = new HttpRequest();
        request.url = url;
        request.callback = new HttpCallback() {
            @Override
            public void onSuccess(HttpRequest r) {
                outcome.add("success " + new String(r.result.body, StandardCharsets.UTF_8));
            }

            @Override
            public void onRetry(HttpRequest r) {
                outcome.add("retry");
            }

            @Override
            public void onError(HttpRequest r) {
                outcome.add("error " + r.result.code);
            }
        };
        HttpRequestManager.getInstance().sendRequest(request);
        // Work that is posted to the main looper runs only when Robolectric's shadow idles it, so
        // each pass sleeps 50 ms and then idles the looper. After at most 100 passes, about 5 s,
        // "none" is returned.
        for (int i = 0; i < 100 && outcome.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome.isEmpty() ? "none" : outcome.get(0);
    }
}
