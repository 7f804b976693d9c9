/*
 * Checks the Meteor image path in three steps. A first load fetches a PNG over HTTP into an
 * ImageView, a second load of the same URL comes from memory, and a fresh ImageLoader reads the
 * image from disk. setUp serves one 4x3 PNG at every path and counts requests, so the count shows
 * which loads reached the network. waitFor polls for up to five seconds, idling the main looper so
 * callbacks run, and fails if the flag is never set.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An image loads from a URL into an ImageView, then comes from the memory and disk caches. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private HttpServer server;
    /**
     * Incremented on the server thread, hence atomic.
     */
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The 4x3 size lets the decoded width of 4 confirm that the bitmap came from this PNG.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] data = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" matches any path, including /img/a.png.
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(data);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void waitFor(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("image not loaded", done[0]);
    }

    @Test
    public void loadsIntoImageViewThenFromMemoryAndDisk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/a.png";

        ImageView first = new ImageView(app);
        final boolean[] loaded = {false};
        Meteor.with(app).loadImage(url, first, new LoadListener() {
            @Override
            public void onLoadCompleted(View view, ImageInfo imageInfo) {
                // Only a successful load sets the flag, so a failed load makes waitFor fail.
                loaded[0] = imageInfo.isLoadSuccess();
            }
        });
        waitFor(loaded);
        SuningDrawable shown = (SuningDrawable) first.getDrawable();
        assertEquals(url, shown.getImageUrl());
        assertEquals(4, shown.getBitmap().getWidth());
        // The first load made exactly one request.
        assertEquals(1, hits.get());

        // memory: delivered at once, no request
        ImageView second = new ImageView(app);
        Meteor.with(app).loadImage(url, second);
        // Checked straight after the call with no looper idle, so the drawable must be set within
        // loadImage itself.
        assertTrue(second.getDrawable() instanceof SuningDrawable);

        // disk: a new loader has an empty memory cache; the file written after the load is used
        for (int i = 0; i < 200 && DiskImageCache.getInstance(app).loadBytes(url) == null; i++) {
            Thread.sleep(10);
        }
        // The disk write happens in the background, so the loop above waits up to two seconds for
        // the bytes to appear before the new loader runs.
        final Bitmap[] fromDisk = {null};
        final boolean[] done = {false};
        // The callback receives the bitmap directly, and no view is passed.
        new ImageLoader(app).loadImage(url, new ImageLoader.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(Bitmap bitmap, View iv, String path, ImageLoadedParams params) {
                fromDisk[0] = bitmap;
                done[0] = true;
            }
        });
        waitFor(done);
        assertNotNull(fromDisk[0]);
        // The count is still one, so the disk copy was used rather than the network.
        assertEquals(1, hits.get());
    }
}
