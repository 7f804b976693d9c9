/*
 * Exercises SwitchTask and SwitchConfigTask against a JDK HttpServer on a free local port, whose
 * handler answers each request path from the answers map. Before each test, setUp points
 * ModuleUrl.MPCS_SUNING_COM at that server and initialises SuningCaller. run() executes one task
 * and pumps the main looper until the task's listener has its result. The test then checks the
 * values SwitchManager and SwitchConfigManager keep, checks that failed fetches leave them as they
 * were, and checks that clearing empties them.
 */
package com.mivaro.mobile.switchs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mivaro.mobile.config.url.ModuleUrl;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.switchs.task.SwitchConfigTask;
import com.mivaro.mobile.switchs.task.SwitchTask;
import com.mivaro.mobile.switchs.util.SwitchConfigManager;
import com.mivaro.mobile.switchs.util.SwitchManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Switches and switch configurations are fetched from the server, kept, and read back. */
@RunWith(RobolectricTestRunner.class)
public class SwitchTest {

    private HttpServer server;
    /**
     * Keyed by request path; the test fills it before running the task that asks for that path.
     */
    private final Map<String, String> answers = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = answers.get(exchange.getRequestURI().getPath());
            // A path with no answer gets "{}" with status 404; a known path gets its body with
            // status 200.
            byte[] data = (body != null ? body : "{}").getBytes(StandardCharsets.UTF_8);
            // The length is given in bytes, not characters, so that non-ASCII bodies are sent
            // whole.
            exchange.sendResponseHeaders(body != null ? 200 : 404, data.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(data);
            }
        });
        server.start();
        // The trailing slash lets the tasks add paths such as switch/...json directly after it.
        ModuleUrl.MPCS_SUNING_COM = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        SuningCaller.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private SuningNetResult run(SuningNetTask<?> task) throws InterruptedException {
        // A one-element array lets the anonymous listener hand its result back to this method.
        final SuningNetResult[] out = new SuningNetResult[1];
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult result) {
                out[0] = result;
            }
        });
        task.execute();
        // At most 500 rounds of 10 ms, about five seconds; idling the main looper each round
        // delivers results posted to the main thread.
        for (int i = 0; i < 500 && out[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A task that never reported a result within that time fails the test here.
        assertNotNull(out[0]);
        return out[0];
    }

    @Test
    public void switchesAndConfigsAreFetchedKeptAndRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SwitchManager switches = SwitchManager.getInstance(app);
        String version = switches.getEbuyVersionCode(app);
        // The switch file name joins the channel number and the app's version code, as in
        // /switch/100010_<version>.json.
        answers.put("/switch/100010_" + version + ".json", "{\"switchList\":["
                + "{\"key\":\"SWICH_PR\",\"value\":\"1\"},"
                + "{\"key\":\"ccalertshow\",\"value\":\"1\",\"url\":\"http://page.example/eva\"}]}");
        answers.put("/switchconfig/CIFCouponReg.json", "{\"data\":[{\"couponScene\":\"register\"}]}");

        assertTrue(run(new SwitchTask(app, "100010")).isSuccess());
        assertEquals("1", switches.getSwitchValue("SWICH_PR", "0"));
        assertEquals("http://page.example/eva", switches.getSwitchUrl("ccalertshow"));
        // A switch that has no url gives an empty string, not null.
        assertEquals("", switches.getSwitchUrl("SWICH_PR"));

        SuningNetResult config = run(new SwitchConfigTask("CIFCouponReg"));
        assertTrue(config.isSuccess());
        SwitchConfigManager configs = SwitchConfigManager.getInstance(app);
        // The task does not store the configuration itself; the test keeps the fetched data and
        // then saves it.
        configs.putString("CIFCouponReg", config.getData().toString());
        configs.saveSwitchConfigPreference();
        JSONObject kept = new JSONObject(configs.getSwitchValue("CIFCouponReg"));
        assertEquals("register", kept.getJSONArray("data").getJSONObject(0).getString("couponScene"));
        // An unknown configuration key reads back as an empty string.
        assertEquals("", configs.getSwitchValue("unknown"));

        // an answer without the switch list, or none, fails and keeps what was there
        answers.put("/switch/100011_" + version + ".json", "{\"msg\":\"no channel\"}");
        // An answer without switchList fails, and so does a 404 for an unknown configuration;
        // neither one removes the SWICH_PR value fetched earlier.
        assertFalse(run(new SwitchTask(app, "100011")).isSuccess());
        assertFalse(run(new SwitchConfigTask("missing")).isSuccess());
        assertEquals("1", switches.getSwitchValue("SWICH_PR", "0"));

        switches.clearSwitchPreference();
        // After clearing, the given default "0" is returned.
        assertEquals("0", switches.getSwitchValue("SWICH_PR", "0"));
    }
}
