/*
 * Drives TakePhotoActivity through a simulated camera capture and photo upload. A local HTTP
 * server is started before each test and stopped after it. takePhoto launches the activity and
 * checks that it asked for an image capture. It writes a small JPEG where the camera was told to
 * save, returns the camera result and waits for the activity to finish. Each test first sets the
 * server's reply, then checks the recorded request body and the picUrl extra the activity returns.
 */
package com.mivaro.mobile.hkebuy.base.webview.utils.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.mivaro.mobile.ucwv.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A page's takePhoto: the photo is taken, uploaded to the page's server and its URL given back. */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoActivityTest {
    private HttpServer server;
    /**
     * The handler stores the request body on the server's thread and the test reads it afterwards,
     * so it is kept in an AtomicReference.
     */
    private final AtomicReference<String> upload = new AtomicReference<>();
    /**
     * Each test must set this before takePhoto, because the handler encodes it for every request.
     */
    private volatile String answer;

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps its roots across tests, while each test has its own files folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Port 0 lets the system pick a free port, which takePhoto reads back when building the
        // upload URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            in.transferTo(body);
            upload.set(body.toString("ISO-8859-1"));
            byte[] out = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    private ShadowActivity takePhoto() throws Exception {
        String uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakePhotoActivity.class)
                .putExtra("title", "photo").putExtra("uploadUrl", uploadUrl).putExtra("size", 0);
        Activity activity = Robolectric.buildActivity(TakePhotoActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its photo where it was asked to
        OutputStream out = new FileOutputStream(new File(Utils.getImageFilePath(activity), "take_photo.jpg"));
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 'p', 'i', 'c', (byte) 0xFF, (byte) 0xD9});
        out.close();
        // The result carries no data intent, so the activity must find the photo through the file
        // it asked the camera to write.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        // The upload finishes asynchronously, so this polls up to 500 times at 10 ms (about 5 s),
        // idling the main looper so posted callbacks run.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        return shadow;
    }

    @Test
    public void uploadsThePhotoAndGivesItsUrl() throws Exception {
        answer = "{\"errorCode\":\"0\",\"url\":\"http://127.0.0.1/img/1.jpg\"}";
        ShadowActivity shadow = takePhoto();

        assertTrue(upload.get().contains("name=\"images\"; filename=\"take_photo.jpg\""));
        assertTrue(upload.get().contains("\u00FF\u00D8pic\u00FF\u00D9"));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("http://127.0.0.1/img/1.jpg", shadow.getResultIntent().getStringExtra("picUrl"));
    }

    @Test
    public void aRefusedUploadGivesNoUrl() throws Exception {
        answer = "{\"errorCode\":\"1\",\"errorMessage\":\"too big\"}";
        ShadowActivity shadow = takePhoto();

        // A refused upload still ends with RESULT_OK; only the empty picUrl tells it apart.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("", shadow.getResultIntent().getStringExtra("picUrl"));
    }
}
