/*
 * Serves a script bundle from a local HTTP server and checks how WXPageActivity shows it. Only
 * paths under /weex/ that end in /home.js get the body; every other path under /weex/ gets a 404.
 * Each test opens the activity with a bundleUrl extra that points at that server. It then pumps
 * the main looper until the container has a child or the error view is visible, and asserts which
 * of the two outcomes appears.
 */
package com.mivaro.mobile.hkebuy.weex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A Weex page: its bundle comes from the server and renders through the Weex stand-in; a missing one shows the error view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SuningApplication.class)
public class WXPageActivityTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which open() reads back through
        // getAddress().getPort(); a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/weex/", exchange -> {
            byte[] body = "define('@weex-component/home', function () {});".getBytes("UTF-8");
            boolean found = exchange.getRequestURI().getPath().endsWith("/home.js");
            // A length of -1 tells HttpServer to send no body, so the 404 carries headers only;
            // the 200 declares the exact byte count written below.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                exchange.getResponseBody().write(body);
            }
            // Closing ends the exchange, so the client sees the response complete instead of
            // waiting for more body.
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private WXPageActivity open(String page) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/weex/" + page;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPageActivity.class).putExtra("bundleUrl", url);
        // setup() drives the activity through create, start and resume, which is where it starts
        // fetching the bundle.
        WXPageActivity activity = Robolectric.buildActivity(WXPageActivity.class, intent).setup().get();
        View error = activity.findViewById(R.id.ll_weex_error);
        ViewGroup container = activity.findViewById(R.id.container);
        // Runs at most 500 rounds of about 10 ms each, roughly 5 seconds, and stops early once
        // either outcome appears. The sleep gives the background download time to finish, and
        // idle() runs whatever it posted to the main thread. If neither outcome appears in time,
        // the method still returns and the test's assertions fail.
        for (int i = 0; i < 500 && container.getChildCount() == 0 && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void rendersTheBundleFromTheServer() throws Exception {
        WXPageActivity activity = open("home.js");

        ViewGroup container = activity.findViewById(R.id.container);
        // Exactly one child means the rendered bundle's view was added, and nothing else was.
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_weex_error).getVisibility());
    }

    @Test
    public void aMissingBundleShowsTheErrorView() throws Exception {
        WXPageActivity activity = open("gone.js");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_weex_error).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
    }
}
