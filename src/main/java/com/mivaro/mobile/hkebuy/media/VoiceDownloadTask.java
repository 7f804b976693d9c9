/*
 * Runs as its own thread. download() streams the URL into a ".part" file next to the target and
 * renames it once complete. run() then reports the outcome with the row position so the handler
 * can update that row.
 */
package com.mivaro.mobile.hkebuy.media;

import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a review's voice clip to a local file, then tells the handler: what 1 (downloaded) or
 * 3 (failed), arg1 the row position.
 */
public class VoiceDownloadTask extends Thread {

    private final Handler handler;
    private final int position;
    private final String url;
    private final String localPath;

    public VoiceDownloadTask(Handler handler, int position, String url, String localPath) {
        this.handler = handler;
        this.position = position;
        this.url = url;
        this.localPath = localPath;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        msg.arg1 = position;
        // Any failure, including a non-200 status, a malformed URL or a failed rename, is reported
        // as 3.
        msg.what = download() ? 1 : 3;
        handler.sendMessage(msg);
    }

    private boolean download() {
        HttpURLConnection conn = null;
        File target = new File(localPath);
        File part = new File(localPath + ".part");
        try {
            File dir = target.getParentFile();
            // Missing parent folders are created first, or the FileOutputStream would fail.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect and 30 s between reads; a timeout throws an IOException and fails
            // the download.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // A non-200 answer returns before any file is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            // Renamed only when complete, so a broken download never looks playable.
            return part.renameTo(target);
        } catch (IOException e) {
            SuningLog.e("VoiceDownloadTask", e);
            // A partial file is removed so a later attempt starts clean.
            part.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
