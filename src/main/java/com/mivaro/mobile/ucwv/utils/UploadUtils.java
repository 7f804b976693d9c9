/*
 * Builds multipart/form-data POST bodies by hand and sends them with HttpURLConnection. The upload
 * methods read pictures from paths or content URIs on a new thread, send each one as its own form
 * under the field images, and report through the caller's Handler. A picture that can't be read is
 * skipped. The first upload without a url ends the run with a failure message, and success carries
 * all URLs joined by commas.
 */
package com.mivaro.mobile.ucwv.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ucwv.model.UFile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the pictures of a web page as multipart forms. The server answers each upload with JSON:
 * errorCode "1" and errorMessage for a failure, else the picture's url.
 */
public class UploadUtils {
    private static final String TAG = "UploadUtils";
    /** Handler message of a failed upload; obj is the server's message or null. */
    public static final int MSG_UPLOAD_FAIL = 1101;
    /** Handler message of a done upload; obj is the pictures' URLs, joined by ",". */
    public static final int MSG_UPLOAD_SUCCESS = 1102;
    private static final String FORM_NAME = "images";
    /**
     * Separates the parts of each body; the Content-Type header names it without the leading
     * dashes that start each part.
     */
    private static final String BOUNDARY = "----SNUploadBoundary7MA4YWxkTrZu0gW";

    /**
     * Posts the fields and files to url as one multipart form.
     *
     * @return the server's answer; null when the upload fails
     */
    public static String uploadFile(String url, Map<String, String> params, List<UFile> files) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Waits up to 15 s to connect and up to 30 s for each read.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Each field part is --boundary, CRLF, its Content-Disposition, an empty line,
                    // the raw value and a final CRLF.
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                            + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            for (UFile file : files) {
                // A file without bytes is sent as an empty part.
                byte[] data = file.getData() == null ? new byte[0] : file.getData();
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getFormName()
                        + "\"; filename=\"" + file.getFileName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes("UTF-8"));
                out.write(data);
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing boundary carries two trailing dashes to end the body.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.flush();
            out.close();
            // Any status but 200 counts as a failure, like an IOException, and gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                SuningLog.e(TAG, "upload answered " + conn.getResponseCode());
                return null;
            }
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } catch (IOException e) {
            SuningLog.e(TAG, e);
            return null;
        } finally {
            // Disconnects on every path, including the failures that returned null.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Uploads the picture files in the background; the result goes to the handler (1101/1102). */
    public void uploadImage(final String serverUrl, Set<String> paths, final Handler handler) {
        // The set is copied before the thread starts, so later changes to it don't reach the
        // upload.
        final List<String> pathList = new ArrayList<String>(paths);
        new Thread() {
            @Override
            public void run() {
                List<UFile> files = new ArrayList<UFile>();
                for (String path : pathList) {
                    try {
                        // A path that can't be opened or read is logged and left out; the rest
                        // still upload.
                        files.add(toUFile(new File(path).getName(), new FileInputStream(path)));
                    } catch (IOException e) {
                        SuningLog.e(TAG, e);
                    }
                }
                upload(serverUrl, files, handler);
            }
        }.start();
    }

    /** Uploads the pictures behind the URIs in the background; the result goes to the handler (1101/1102). */
    public void uploadImageWithUri(final String serverUrl, Set<Uri> uris, final Handler handler, Context context) {
        final List<Uri> uriList = new ArrayList<Uri>(uris);
        // Only the application context goes to the thread, so the thread does not keep the passed
        // context.
        final Context appContext = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                List<UFile> files = new ArrayList<UFile>();
                for (Uri uri : uriList) {
                    try {
                        String name = uri.getLastPathSegment();
                        // A URI without a last path segment is named image.jpg.
                        files.add(toUFile(TextUtils.isEmpty(name) ? "image.jpg" : name,
                                appContext.getContentResolver().openInputStream(uri)));
                    } catch (IOException e) {
                        SuningLog.e(TAG, e);
                    }
                }
                upload(serverUrl, files, handler);
            }
        }.start();
    }

    /** Uploads each picture on its own; the first failure stops the uploads. */
    private void upload(String serverUrl, Collection<UFile> files, Handler handler) {
        // If no picture could be read (for example, every path is missing), the run fails with a
        // null obj.
        if (files.isEmpty()) {
            handler.sendMessage(handler.obtainMessage(MSG_UPLOAD_FAIL));
            return;
        }
        StringBuilder urls = new StringBuilder();
        for (UFile file : files) {
            List<UFile> one = new ArrayList<UFile>();
            one.add(file);
            // Each picture goes in its own request, so two pictures make two POSTs, one after the
            // other.
            String response = uploadFile(serverUrl, null, one);
            String errorMessage = null;
            String url = null;
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    // errorCode "1" is a failure carrying errorMessage. Any other answer must hold
                    // url; otherwise getString throws and the picture fails with no message.
                    if ("1".equals(json.optString("errorCode"))) {
                        errorMessage = json.optString("errorMessage");
                    } else {
                        url = json.getString("url");
                    }
                } catch (JSONException e) {
                    SuningLog.e(TAG, e);
                }
            }
            if (url == null) {
                // The first failure stops the loop and drops the URLs already received, and an
                // empty errorMessage is sent as null. For example, answers {"url":"a"} then
                // {"errorCode":"1","errorMessage":"too big"} send 1101 with too big.
                handler.sendMessage(handler.obtainMessage(MSG_UPLOAD_FAIL, TextUtils.isEmpty(errorMessage) ? null : errorMessage));
                return;
            }
            if (urls.length() > 0) {
                urls.append(',');
            }
            urls.append(url);
        }
        // For example, answers with url a and then b send 1102 with "a,b".
        handler.sendMessage(handler.obtainMessage(MSG_UPLOAD_SUCCESS, urls.toString()));
    }

    private static UFile toUFile(String name, InputStream in) throws IOException {
        // The stream is closed whether the read succeeds or not.
        try {
            UFile file = new UFile();
            file.setFormName(FORM_NAME);
            file.setFileName(name);
            file.setData(readAll(in));
            return file;
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads in 8 KiB chunks until the end of the stream, writing only the n bytes each read
        // returned.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
