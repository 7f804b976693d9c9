/*
 * Runs a SuningJsonTask through SuningCaller against an in-process JDK HttpServer on a loopback
 * port, and checks what reaches the task's listener. The server answers by path: JSON by default,
 * HTML for /broken, status 500 for /fail, and a passport.login.flag header for /logon. It also
 * records the raw query of the last request. run builds an anonymous GET task that turns the JSON
 * or error into a BasicNetResult, executes it, and idles the main looper until the listener stores
 * a result. setUp must init SuningCaller with the application before any task runs.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A request task goes through SuningCaller (Volley + OkHttpStack) to a local server. */
@RunWith(RobolectricTestRunner.class)
public class SuningJsonTaskTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, so volatile makes the
     * last write visible to the assertion.
     */
    private volatile String lastQuery;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which run reads back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastQuery = exchange.getRequestURI().getRawQuery();
            String path = exchange.getRequestURI().getPath();
            int status = 200;
            String body = "{\"code\":\"1\",\"name\":\"phone\"}";
            if (path.equals("/broken")) {
                body = "<html>not json";
            } else if (path.equals("/fail")) {
                status = 500;
                body = "{}";
            } else if (path.equals("/logon")) {
                // The body stays valid JSON with code "1", yet the test expects ERROR_NEED_LOGON,
                // so this header alone must turn the answer into an error.
                exchange.getResponseHeaders().add("passport.login.flag", "1");
            }
            byte[] data = body.getBytes(StandardCharsets.UTF_8);
            // Headers with the fixed body length must go out before the body is written; the
            // stream is then closed by try-with-resources.
            exchange.sendResponseHeaders(status, data.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(data);
            }
        });
        server.start();
        SuningCaller.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private SuningNetResult run(String path) throws InterruptedException {
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        // A one-element array, because the anonymous listener cannot assign a local variable but
        // can fill an array slot.
        final SuningNetResult[] out = new SuningNetResult[1];
        SuningJsonTask task = new SuningJsonTask() {
            @Override
            public int getMethod() {
                return METHOD_GET;
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public List<NameValuePair> getRequestBody() {
                // For a GET the pair ends up in the query; the test expects "q=a+b%26c", so the
                // space becomes "+" and the "&" becomes "%26" rather than splitting the parameter.
                return Collections.<NameValuePair>singletonList(new BasicNameValuePair("q", "a b&c"));
            }

            @Override
            public SuningNetResult onNetResponse(JSONObject response) {
                return new BasicNetResult("1".equals(response.optString("code")), response.optString("name"));
            }

            @Override
            public SuningNetResult onNetErrorResponse(SuningNetError error) {
                // The error's type and status code become the result's data type and error code,
                // which the test reads through getDataType and getErrorCode.
                return new BasicNetResult(error.errorType, error.statusCode, "");
            }
        };
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult result) {
                out[0] = result;
            }
        });
        task.execute();
        // Up to 500 rounds of 10 ms, about 5 seconds: the sleep lets the network thread progress,
        // and idling runs whatever it posted to the main looper, where the listener is called.
        for (int i = 0; i < 500 && out[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no result for " + path, out[0]);
        return out[0];
    }

    @Test
    public void parsedResultReachesListener() throws Exception {
        SuningNetResult result = run("/goods");
        assertTrue(result.isSuccess());
        assertEquals("phone", result.getData());
        assertEquals("q=a+b%26c", lastQuery);
    }

    @Test
    public void failedOrMalformedAnswersGiveErrorResults() throws Exception {
        SuningNetResult broken = run("/broken");
        assertFalse(broken.isSuccess());
        // An HTML body cannot be read as a JSON object, so the task reports a parse error rather
        // than a server error.
        assertEquals(SuningNetError.ERROR_PARSE, broken.getDataType());

        SuningNetResult fail = run("/fail");
        assertEquals(SuningNetError.ERROR_SERVER, fail.getDataType());
        assertEquals(500, fail.getErrorCode());

        SuningNetResult logon = run("/logon");
        assertEquals(SuningNetError.ERROR_NEED_LOGON, logon.getDataType());
    }
}
