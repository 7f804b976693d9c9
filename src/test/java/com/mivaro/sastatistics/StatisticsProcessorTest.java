/*
 * Checks the statistics path from end to end. StatisticsManager builds a test Tracker from its
 * class, and the Tracker forwards login, custom and timely events from StatisticsTools into
 * StatisticsProcessor. The processor posts JSON reports to a local JDK server, whose address
 * replaces slot 1 of StatisticsProcessor.SERVER_HOSTS. Each posted body is parsed and queued in
 * reports, so the tests block on that queue with a timeout. A second test reads the page-view
 * trail that the processor keeps in its shared preferences.
 */
package com.mivaro.sastatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.mivaro.mobile.statistics.AbstractSAStatistics;
import com.mivaro.mobile.statistics.IPagerStatistics;
import com.mivaro.mobile.statistics.SendResultCallback;
import com.mivaro.mobile.statistics.StatisticsManager;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.event.ExitAppEvent;
import com.mivaro.mobile.event.UserEvent;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Statistics events go from StatisticsTools to the SA tracker, are recorded and sent. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsProcessorTest {

    /** The app's SA tracker hands the events to StatisticsProcessor, as the app's own does. */
    public static class Tracker extends AbstractSAStatistics {
        @Override public void init(Application app) {
            // The channel "100010" set here is what eventsAreRecordedAndSent later reads back from
            // the report's channel field.
            StatisticsProcessor.init().setChannel("100010").setUrlsitOrprd(1).setAppKey("key").start(app);
        }
        @Override public void customEvent(Object data) {
            Bundle b = (Bundle) data;
            StatisticsProcessor.setCustomEvent(b.getString("eventname"), b.getString("names"), b.getString("valus"));
        }
        @Override public void login(Object data) {
            StatisticsProcessor.setLoginName(((Bundle) data).getString("loginName"));
        }
        @Override public void setTimelyCustomEvent(final SendResultCallback cb, String p, String t, String ty, String l) {
            // Adapts the app-level SendResultCallback to the processor's own
            // http.SendResultCallback, passing the success flag and the info string through
            // unchanged.
            StatisticsProcessor.setTimelyCustomEvent(new com.mivaro.sastatistics.http.SendResultCallback() {
                @Override public void sendResultCallback(boolean ok, String info) {
                    cb.sendResultCallback(ok, info);
                }
            }, p, t, ty, l);
        }
        /**
         * These remaining hooks do nothing, so only init, customEvent, login and
         * setTimelyCustomEvent reach the processor in these tests.
         */
        @Override public void pagerOnResume(Activity a, IPagerStatistics s) { }
        @Override public void pagerOnPause(Activity a, IPagerStatistics s) { }
        @Override public void pagerOnResume(android.app.Fragment f, IPagerStatistics s) { }
        @Override public void pagerOnPause(android.app.Fragment f, IPagerStatistics s) { }
        @Override public void loginOut(Object d) { }
        @Override public void order(Object d) { }
        @Override public void register(Object d) { }
        @Override public void search(Object d) { }
        @Override public void advertSource(Object d) { }
        @Override public void setADType(Object d) { }
        @Override public void location(Object d) { }
        @Override public String getSASPName() { return ""; }
        @Override public void onSuningEvent(UserEvent event) { }
        @Override public void onSuningEvent(ExitAppEvent event) { }
    }

    private HttpServer server;
    private final LinkedBlockingQueue<JSONObject> reports = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler is mounted only on the processor's SERVER_PATH, so a request to any other
        // path gets the JDK server's default 404.
        server.createContext(StatisticsProcessor.SERVER_PATH, exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream; the > 0 test also ends the loop on a
            // zero-length read.
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            try {
                // A body that is not a JSON object throws here, and then nothing is queued, so the
                // test's poll times out instead of passing.
                reports.add(new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The length 2 matches the two bytes of "{}" written below.
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write("{}".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        // Slot 1 of the processor's host list is pointed at this server before any test runs.
        StatisticsProcessor.SERVER_HOSTS[1] = "127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void eventsAreRecordedAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Builds the tracker from Tracker.class, then initialises it with the application.
        StatisticsManager.getInstance().buildSAStatistics(Tracker.class);
        StatisticsManager.getInstance().initStatistics(app);
        // The test relies on the click below being sent within the 10-second poll once this send
        // mode is set, with the login name carried in the same report.
        StatisticsProcessor.setTimelySendMode(1);

        Bundle login = new Bundle();
        login.putString("loginName", "tom");
        StatisticsTools.login(login);
        StatisticsTools.setSPMClick("list", "m1", "e2", "", "p9");
        JSONObject report = reports.poll(10, TimeUnit.SECONDS);
        assertNotNull(report);
        assertEquals("tom", report.getString("loginName"));
        assertEquals("100010", report.getString("channel"));
        JSONArray events = report.getJSONArray("events");
        // The last element is taken because other events may come before the click in the same
        // report.
        JSONObject event = events.getJSONObject(events.length() - 1);
        assertEquals("comclick", event.getString("eventName"));
        // The page, module and element ids given to setSPMClick arrive joined by "$@$" under fixed
        // names; the two remaining arguments appear in neither field.
        assertEquals("pageid$@$modid$@$eleid", event.getString("names"));
        assertEquals("list$@$m1$@$e2", event.getString("values"));

        final LinkedBlockingQueue<Boolean> results = new LinkedBlockingQueue<>();
        StatisticsTools.setTimelyCustomEvent(new SendResultCallback() {
            @Override
            public void sendResultCallback(boolean isSuccess, String requestUrl) {
                results.add(isSuccess);
            }
        }, "portal", "tag", "type", "here");
        // The callback must report success within 10 s. The timely event must then arrive as its
        // own report, whose first event carries the portal argument.
        assertTrue(results.poll(10, TimeUnit.SECONDS));
        JSONArray timely = reports.poll(10, TimeUnit.SECONDS).getJSONArray("events");
        assertEquals("portal", timely.getJSONObject(0).getString("portal"));
    }

    @Test
    public void pageViewsAreKeptInTheSaleSourceTrail() {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the processor with no channel or key set, because only the page trail is checked
        // here.
        StatisticsProcessor.init().start(app);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        StatisticsProcessor.onResume(activity, "home");
        StatisticsProcessor.onPause(activity, "home", "", "a-b|c", "");
        StatisticsProcessor.onResume(activity, "goods");
        StatisticsProcessor.onPause(activity, "goods", "t1", "", "x");

        // The trail is kept in shared preferences named after the processor's canonical class
        // name, under the key "page".
        String trail = app.getSharedPreferences(StatisticsProcessor.class.getCanonicalName(), Context.MODE_PRIVATE)
                .getString("page", "");
        // Nodes are split on "#@#" and the fields within a node on "|", with field 1 holding the
        // page name. Two resume/pause pairs must give exactly two nodes.
        String[] nodes = trail.split("#@#");
        assertEquals(2, nodes.length);
        String[] first = nodes[0].split("\\|");
        String[] second = nodes[1].split("\\|");
        assertEquals("home", first[1]);
        // The value "a-b|c" passed to onPause is stored as "a-b/c", so a bar inside a value cannot
        // split a node's fields.
        assertEquals("a-b/c", first[2]);
        assertEquals("goods", second[1]);
        // Field 4 of the second node must be exactly one more than the first node's, for example 7
        // then 8.
        assertEquals(Integer.parseInt(first[4]) + 1, Integer.parseInt(second[4]));
    }
}
