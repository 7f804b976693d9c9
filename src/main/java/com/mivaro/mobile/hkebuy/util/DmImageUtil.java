/*
 * Downloads images over HTTP into Bitmaps and caches them as files under the network cache
 * directory, naming each file from segments of its URL. getDmImagePath drives the flow: it derives
 * the file name with buildImageName, and when no such file exists it fetches the image through
 * downloadBitmap, which reads the whole response with readAllBytes before decoding, then writes it
 * as JPEG. A URL filter registered with SuningCaller may rewrite each URL before it is opened.
 */
package com.mivaro.mobile.hkebuy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.statistics.HttpUrlConnectionUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningImageUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.barcode.analysis.ImageFileUtils;
import com.mivaro.mobile.utils.Paths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class DmImageUtil extends SuningImageUtil {

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, and closes the given stream
     * before returning, so callers cannot read from it afterwards.
     */
    public static byte[] readAllBytes(InputStream is) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        byte[] temp = new byte[1024];
        while ((b = is.read(temp)) != -1) {
            out.write(temp, 0, b);
        }
        out.close();
        is.close();
        return out.toByteArray();
    }

    public static Bitmap downloadBitmap(String url, boolean rgb565) {
        Bitmap bitmap = null;
        BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
        bmpOptions.inDither = false;
        // These options reach the decoder only when rgb565 is true; the other branch decodes with
        // default options.
        bmpOptions.inPurgeable = true;
        bmpOptions.inTempStorage = new byte[12 * 1024];
        if (rgb565) {
            bmpOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        URL aURL = null;
        try {
            aURL = new URL(url);
            SuningHurlStack.UrlFilter f = SuningCaller.getInstance().getTaskUrlFilter();
            if (f != null)
                aURL = f.performFiltering(aURL);
        } catch (MalformedURLException e1) {
            // On a malformed URL aURL stays null, no connection is opened and null is returned.
            SuningLog.e("SuningImageUtil MalformedURLException", e1);
        }
        if (aURL != null) {
            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                conn = HttpUrlConnectionUtils.openConnection(aURL);
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();

                byte[] imgBytes = readAllBytes(is);
                if (rgb565) {
                    bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, bmpOptions);
                } else {
                    bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
                }
            } catch (Throwable e) {
                SuningLog.e("returnBitmapFail", e);
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    SuningLog.e("IOException", e.getMessage());
                }
            }
        }
        return bitmap;
    }

    private static String buildImageName(String url, boolean needExt) {
        String trimmedUrl = url.trim();
        String[] segs = trimmedUrl.split("/");
        String name = null;
        int segLen = segs.length;
        if (segLen > 4) {
            name = new StringBuffer(segs[segLen - 3]).append("_").append(segs[segLen - 2])
                    .append("_").append(segs[segLen - 1]).toString();
        } else if (segLen > 3) {
            name = new StringBuffer(segs[segLen - 2]).append("_").append(segs[segLen - 1])
                    .toString();
        } else {
            name = url;
            SuningLog.e("SuningImageUtil", "illegal url:" + name);
        }
        name = name.toLowerCase(Locale.ENGLISH);
        int index = name.indexOf("?");
        // A query is moved to the front, so a_b_c.jpg?x=1 becomes x=1_a_b_c.jpg; a '?' at index 0
        // is left in place.
        if (index > 0) {
            String tmp = name.substring(index + 1);
            name = new StringBuffer(tmp).append("_").append(name.substring(0, index)).toString();
        }
        if (!needExt) {
            int start = -1;
            if (name.contains(".jpg")) {
                start = name.indexOf(".jpg");
            } else if (name.contains(".png")) {
                start = name.indexOf(".png");
            } else {
                SuningLog.w("SuningImageUtil", "illegal image name:" + name);
            }
            // Cuts at the first .jpg, else at the first .png, so x=1_a_b_c.jpg becomes x=1_a_b_c;
            // an extension found at index 0 is kept.
            if (start > 0)
                name = name.substring(0, start);
        }
        if (name.contains(" ")) {
            name = name.replaceAll(" ", "");
        }
        if (name.contains("\n")) {
            name = name.replaceAll("\n", "");
        }
        if (name.contains("\r")) {
            name = name.replaceAll("\r", "");
        }
        return name;
    }

    public static String getDmImagePath(String url) {
        // An empty string here means no cache path, so callers have to check for it before using
        // the result as a file.
        if (!ImageFileUtils.isExternalStorageMounted())
            return "";
        String name = buildImageName(url, true);
        String filePath = Paths.networkCacheDirectory() + File.separator + name;
        Bitmap bitmap = null;
        if (!ImageFileUtils.isFileExists(filePath)) {
            bitmap = downloadBitmap(url, false);
            try {
                // Exceptions are only logged, so the path is returned whether or not this save
                // succeeded, and the bitmap is recycled only when saving did not throw.
                ImageFileUtils.saveBitmap(filePath, bitmap, true, Bitmap.CompressFormat.JPEG);
                SuningLog.d("---dm---", "save Dm bitmap Sucess!");
                if (bitmap != null && !bitmap.isRecycled())
                    bitmap.recycle();
            } catch (IOException e) {
                SuningLog.d("---dm---", "save Dm bitmap error " + e);
            } catch (Exception e1) {
                SuningLog.d("---dm---", "download Dm bitmap error " + e1);
            }
        }
        return filePath;
    }

}
