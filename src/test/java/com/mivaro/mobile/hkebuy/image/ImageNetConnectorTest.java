/*
 * Serves a small PNG from a local JDK HttpServer and loads it through an ImageNetConnector
 * installed as ImageLoader's net connector. The test then checks the decoded bitmap, the snTraceId
 * header the server received, and the "http" statistics events found in the Robolectric log. setUp
 * and tearDown change shared static state (StatLogger logging, ImageLoader's connector and the
 * statistics config switch), and tearDown restores each one. The second test calls the connector's
 * fetch directly: first on a port nothing listens on, then with statistics collection off.
 */
package com.mivaro.mobile.hkebuy.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.net.BaseNetConnector;
import com.mivaro.sastatistics.tools.StatLogger;
import com.mivaro.statistics.manager.StatisticsManager2;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The home screen's connector (as HomeConfigLoader sets it) loads images through
 * SNInstrumentation.openConnection: each request carries a trace id and is recorded and sent as an
 * "http" statistics event.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageNetConnectorTest {

    private HttpServer server;
    /**
     * Written from the server's handler thread, hence the synchronized list; it gets one entry per
     * request, holding the text "null" when no trace header was sent.
     */
    private final List<String> traceIds = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 5 by 2 RGB image; its width of 5 is what the first test expects after decoding.
        ImageIO.write(new BufferedImage(5, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] data = png.toByteArray();
        // Port 0 lets the system choose a free port, which url() reads back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // String.valueOf turns a missing header into the text "null", which the second test
            // relies on.
            traceIds.add(String.valueOf(exchange.getRequestHeaders().getFirst("snTraceId")));
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(data);
            }
        });
        server.start();
        StatLogger.enabled = true;
        // Because the setter is static, this connector, built with false and null for its filter,
        // serves loaders created during the test.
        ImageLoader.setNetConnector(new ImageNetConnector(new HttpsUrlFilter(false, null)));
    }

    @After
    public void tearDown() {
        server.stop(0);
        StatLogger.enabled = false;
        // Turns collection back on because the second test switches off this shared config.
        StatisticsManager2.getInstance().getConfig().enabled = true;
        // Puts back a plain BaseNetConnector so later tests do not load through the connector
        // under test.
        ImageLoader.setNetConnector(new BaseNetConnector());
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The "http" events recorded by the statistics. */
    private static List<String> httpEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatisticsProcessor")) {
            // Keeps only messages containing the JSON fragment "eventName":"http", so other
            // statistics events are not counted.
            if (item.msg.contains("\"eventName\":\"http\"")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    @Test
    public void homeImageLoadsAndItsRequestIsRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = url("/home/floor1.png");
        final Bitmap[] loaded = {null};
        new ImageLoader(app).loadImage(url, new ImageView(app), 0, new ImageLoader.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(Bitmap bitmap, View view, String path, ImageLoadedParams params) {
                loaded[0] = bitmap;
            }
        });
        // Polls at most 500 times at 10 ms, about 5 s in all, idling the main looper each round so
        // the completion callback posted there can run.
        for (int i = 0; i < 500 && loaded[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("image not loaded", loaded[0]);
        assertEquals(5, loaded[0].getWidth());

        assertEquals(1, traceIds.size());
        // Only the length of 32 is fixed here; the content matters only in that the same id must
        // appear in the recorded event.
        assertEquals(32, traceIds.get(0).length());
        List<String> events = httpEvents();
        assertEquals(1, events.size());
        String event = events.get(0);
        assertTrue(event, event.contains("floor1.png"));
        assertTrue(event, event.contains(traceIds.get(0)));
        // The status 200 is matched between the $@$ separators in the event text.
        assertTrue(event, event.contains("$@$200$@$"));
    }

    @Test
    public void failedRequestIsRecordedWithItsErrorAndNothingWhileCollectionIsOff() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once yields a port with no listener, so the
        // fetch fails with a connection error.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ImageNetConnector connector = new ImageNetConnector(new HttpsUrlFilter(false, null));
        // On a failed connection fetch returns null, yet it still records one event naming
        // ConnectException.
        assertNull(connector.fetch("http://127.0.0.1:" + closedPort + "/a.png"));
        List<String> events = httpEvents();
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).contains("ConnectException"));

        // With collection off the fetch still succeeds. The first request failed before reaching
        // the server, so traceIds.get(0) is this request's, and "null" shows it carried no trace
        // header; the event count stays at 1.
        StatisticsManager2.getInstance().getConfig().enabled = false;
        assertEquals(200, connector.fetch(url("/b.png")).statusCode);
        assertEquals("null", traceIds.get(0));
        assertEquals(1, httpEvents().size());
    }
}
