package com.mivaro.mobile.ucwv.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebviewUtils {

    /**
     * The source of a web page for its statistics (webview_source), made from the statistics title
     * of the page that opens it: "Title-", so that the web page's own title follows it; "" for none.
     */
    public static String genWapStatisticTitle(String statisticsTitle) {
        if (TextUtils.isEmpty(statisticsTitle)) {
            return "";
        }
        return statisticsTitle + "-";
    }

    /** Loads a picture from the network; null when it can't be had. */
    public Bitmap loadBitmaoFromUrl(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            SuningLog.e("WebviewUtils", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
