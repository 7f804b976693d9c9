/*
 * Runs DownloadTask against a local HTTP server and checks the downloaded file, the progress
 * broadcasts and the stored DownloadInfo record. setUp fills a 50000-byte body and serves it under
 * /files/ with Range support, logging each Range header. It also registers storage stats, gives
 * DownloadLauncher an ORMLite database whose table is created on first open, and collects every
 * DownloadInfo broadcast on the test action. run starts a task and polls, idling the main looper,
 * until the completion callback fires, status 9 appears or about five seconds pass. Each test uses
 * its own file id.
 */
package com.mivaro.mobile.download.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mivaro.mobile.download.DownloadLauncher;
import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.ebuy.snsdk.database.DatabaseCallback;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** A file downloads with progress through DownloadTask, and resumes from stored progress. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    private static final String ACTION = "test.download.progress";

    /**
     * Filled in setUp with i * 31 cut to a byte, so neighbouring bytes differ and a chunk written
     * at the wrong offset changes the file.
     */
    private final byte[] content = new byte[50000];
    /**
     * Holds the Range header of each request as text, "null" when the header is absent; writes are
     * synchronized because the server thread adds to it.
     */
    private final List<String> ranges = new ArrayList<String>();
    private final List<DownloadInfo> seen = new ArrayList<DownloadInfo>();
    /**
     * Bound to port 0 so the system picks a free port, which info() reads back.
     */
    private HttpServer server;
    private Application app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            synchronized (ranges) {
                ranges.add(String.valueOf(range));
            }
            // Takes the start offset from a header such as bytes=20000-49999; a request without
            // Range starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            if (range != null) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
            }
            // A ranged request gets status 206 and only the remaining bytes; from 20000 the body
            // is 30000 bytes, with Content-Range bytes 20000-49999/50000.
            exchange.sendResponseHeaders(range == null ? 200 : 206, content.length - from);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(content, from, content.length - from);
            }
        });
        server.start();

        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getFilesDir(), "dl");
        // Gives the external storage directory fixed block counts, so StatFs queries on it return
        // non-zero space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Database database = new Database(app, "download.db", 1);
        database.setDatabaseCallback(new DatabaseCallback() {
            @Override
            public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
                try {
                    // Creates the DownloadInfo table the first time the database opens; any
                    // failure aborts setUp.
                    TableUtils.createTableIfNotExists(cs, DownloadInfo.class);
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
            }
        });
        DownloadLauncher.getInstance().setDatabase(database);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts are kept in arrival order, so the last one holds the final state.
                DownloadInfo info = intent.getParcelableExtra(DownloadLauncher.downloadDataKey);
                seen.add(info);
            }
        }, new IntentFilter(ACTION));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds a request for goods.zip on the local server, written under dir and broadcast on
     * ACTION.
     */
    private DownloadInfo info(int fileId) {
        DownloadInfo info = new DownloadInfo();
        info.setPrivateFileId(fileId);
        info.setDownloadpath("http://127.0.0.1:" + server.getAddress().getPort() + "/files/goods.zip");
        info.setFiledir(dir.getPath());
        info.setNoticeAction(ACTION);
        return info;
    }

    private DownloadTask run(DownloadInfo info) throws InterruptedException {
        // Set by the task's callback; it is an array so the anonymous class can write to it.
        final boolean[] complete = {false};
        DownloadTask task = new DownloadTask(app, info, new BaseModel2() {
            @Override
            public void onTaskComplete(DownloadTask t) {
                complete[0] = true;
            }
        });
        task.start();
        // Up to 500 rounds of 10 ms, idling the looper each time so main-thread callbacks and
        // broadcasts run; the loop also stops as soon as the status is 9.
        for (int i = 0; i < 500 && !complete[0] && task.getStatus() != 9; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle delivers anything posted after the loop ended.
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    @Test
    public void downloadsFileWithProgress() throws Exception {
        DownloadTask task = run(info(2001));
        assertEquals(5, task.getStatus());
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "goods.zip").toPath()));
        // The last broadcast must report the full length as both the downloaded and the total
        // size.
        DownloadInfo last = seen.get(seen.size() - 1);
        assertEquals(5, last.getStatus());
        assertEquals(content.length, last.getDownlength());
        assertEquals(content.length, last.getFilesize());
        // the stored record holds the finished state
        DownloadInfo stored = SuningDownloadService.getDownloadManager().queryByFileId(2001);
        assertEquals(5, stored.getStatus());
        assertEquals(content.length, stored.getDownlength());
    }

    @Test
    public void resumesFromStoredProgress() throws Exception {
        // Writes the first 20000 bytes to disk and stores a matching record with status 4 before a
        // task for the same id starts.
        dir.mkdirs();
        File part = new File(dir, "goods.zip");
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(content, 0, 20000);
        }
        DownloadInfo stored = info(2002);
        stored.setFileName("goods.zip");
        stored.setFilesize(content.length);
        stored.setDownlength(20000);
        stored.setStatus(4);
        SuningDownloadService.getDownloadManager().insert(stored);

        // The fresh info carries only the id and path, so the 20000 offset must come from the
        // stored record.
        DownloadTask task = run(info(2002));
        assertEquals(5, task.getStatus());
        // The last request must ask only for the missing tail, bytes 20000 to 49999.
        assertEquals("bytes=20000-" + (content.length - 1), ranges.get(ranges.size() - 1));
        // The whole file matches, so the tail was appended after the 20000 bytes already kept
        // rather than replacing them.
        assertArrayEquals(content, Files.readAllBytes(part.toPath()));
    }

    @Test
    public void missingFileFails() throws Exception {
        DownloadInfo info = info(2003);
        // No context serves /nothing/, so the JDK server answers 404 and the task must end with
        // status 9.
        info.setDownloadpath("http://127.0.0.1:" + server.getAddress().getPort() + "/nothing/here.zip");
        assertEquals(9, run(info).getStatus());
    }

    @Test
    public void fileOfUnknownSizeIsNotReportedComplete() throws Exception {
        server.createContext("/chunked/", exchange -> {
            // A length of 0 in sendResponseHeaders makes the JDK server use chunked encoding, so
            // the response has no Content-Length.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(content);
            }
        });
        DownloadInfo info = info(2004);
        info.setDownloadpath("http://127.0.0.1:" + server.getAddress().getPort() + "/chunked/goods.zip");
        // All 50000 bytes still arrive, yet without a known size the task must end with status 9
        // rather than the 5 seen in downloadsFileWithProgress.
        assertEquals(9, run(info).getStatus());
    }
}
