/*
 * Downloads one byte range of a file into the target file on its own thread, resuming after the
 * bytes already written. run() asks for the missing part of the range and checks the response. It
 * then copies blocks into the file at the matching offset and reports each block to the shared
 * DownloadTask, saving and broadcasting progress at most every NOTIFY_INTERVAL ms. Between blocks
 * it polls the task through stopped(), so a pause or a status set from elsewhere ends the loop. At
 * the end it either finishes the task or leaves an error status on it.
 */
package com.mivaro.mobile.download.core;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Fetches the bytes from startPos + downloaded to endPos of the file (a Range request) into the
 * target file, adding each block to the task's progress. It stops when the task is paused or
 * canceled, and finishes the task when the file is complete.
 */
public class DownloadThread extends Thread {

    private static final int BUFFER_SIZE = 8 * 1024;

    /** Progress is saved and broadcast at most this often, in ms. */
    private static final long NOTIFY_INTERVAL = 500;

    private final DownloadTask task;
    private final URL url;
    private final java.io.File file;
    /**
     * First byte of the range, counted from the start of the file; endPos is the last byte,
     * inclusive.
     */
    private final long startPos;
    private final long endPos;
    /**
     * Bytes of the range already in the file, so the next byte to fetch is startPos + downloaded;
     * reset to 0 when the server sends the whole file again.
     */
    private long downloaded;

    public DownloadThread(DownloadTask task, URL url, java.io.File file, long startPos, long endPos, int downloaded) {
        this.task = task;
        this.url = url;
        this.file = file;
        this.startPos = startPos;
        this.endPos = endPos;
        this.downloaded = downloaded;
    }

    /**
     * Skips exactly n bytes or throws. skip() may return 0 before the end of the stream, so a
     * single read() tells a stall from the end: a byte read counts as one skipped, and -1 ends
     * with an IOException.
     */
    private static void skipFully(InputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            if (skipped <= 0) {
                if (in.read() == -1) {
                    throw new IOException("stream ended before start position");
                }
                skipped = 1;
            }
            n -= skipped;
        }
    }

    /**
     * True once the task is paused or has status 4 or 10; checked before each read and once after
     * the loop, so a stop set from another thread takes effect within one block.
     */
    private boolean stopped() {
        int status = task.getStatus();
        return task.isPaused() || status == 4 || status == 10;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            connection = ConnectionHelper.openConnection(url.toString());
            connection.setReadTimeout(20000);
            // Asks only for what is missing; for example startPos 0, endPos 999 and 400 bytes
            // already written gives bytes=400-999.
            connection.setRequestProperty("Range", "bytes=" + (startPos + downloaded) + "-" + endPos);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK) {
                SuningLog.e(this, "download response code : " + code);
                task.setStatus(9);
                return;
            }
            // A 200 answer carries the file from byte 0, so any progress already counted is taken
            // back and the range starts over. Example: startPos 500 with 100 downloaded subtracts
            // 100, then 500 bytes are skipped below and writing begins at byte 500.
            if (code == HttpURLConnection.HTTP_OK && startPos + downloaded > 0) {
                // The server ignored the range: the whole file comes again.
                task.addProgress((int) -downloaded);
                downloaded = 0;
            }
            in = connection.getInputStream();
            if (code == HttpURLConnection.HTTP_OK) {
                skipFully(in, startPos);
            }
            // Opened read-write without truncation, so the bytes already written stay in place.
            out = new RandomAccessFile(file, "rw");
            out.seek(startPos + downloaded);
            task.setStatus(3);
            byte[] buffer = new byte[BUFFER_SIZE];
            long lastNotify = System.currentTimeMillis();
            int len;
            // stopped() is tested first, so no further block is read once the task is stopped.
            while (!stopped() && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                downloaded += len;
                task.addProgress(len);
                long now = System.currentTimeMillis();
                if (now - lastNotify >= NOTIFY_INTERVAL) {
                    lastNotify = now;
                    task.saveProgress();
                    task.notifyDownloadChanged();
                }
            }
            // Saved even when stopped, so a resume starts after the last block written.
            task.saveProgress();
            if (stopped()) {
                return;
            }
            // endPos is inclusive, so the range is complete once the next byte would be past it:
            // startPos 0 and endPos 999 finish at 1000 bytes.
            if (startPos + downloaded > endPos) {
                task.notifyDownloadChanged();
                task.finish();
            } else {
                // the stream ended early
                task.setStatus(6);
            }
        } catch (SocketTimeoutException e) {
            // A SocketTimeoutException is also an IOException, so this catch must come first for
            // timeouts to get status 7.
            SuningLog.e(this, e);
            task.saveProgress();
            task.setStatus(7);
        } catch (IOException e) {
            SuningLog.e(this, e);
            task.saveProgress();
            // Other I/O errors end the task with 9 when a network is connected, and with 6, which
            // the service restarts on a network change, when none is.
            task.setStatus(SuningDownloadService.shouldFailDirectly() ? 9 : 6);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                SuningLog.w(this, e);
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
