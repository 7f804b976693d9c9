package com.mivaro.detect.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.DisplayMetrics;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends the device's data to the detect server, which answers with the device's token
 * ({"token": "..."}); the token is kept in DeviceParams.
 */
public class Detect {

    private static final String TAG = "Detect";

    public static void sendDeviceInfo(Context context, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String body = deviceInfo(context).toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                    out.close();
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        answer.write(buffer, 0, n);
                    }
                    in.close();
                    connection.disconnect();
                    String token = new JSONObject(new String(answer.toByteArray(), StandardCharsets.UTF_8)).optString("token");
                    if (!TextUtils.isEmpty(token)) {
                        DeviceParams.token = token;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "device info not sent", e);
                }
            }
        }).start();
    }

    private static JSONObject deviceInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("os", Build.VERSION.RELEASE);
            json.put("sdk", Build.VERSION.SDK_INT);
            json.put("screen", dm.widthPixels + "x" + dm.heightPixels);
            json.put("package", context.getPackageName());
        } catch (Exception e) {
            Log.e(TAG, "device info", e);
        }
        return json;
    }
}
