/*
 * Static helpers for the loader. They read a raw resource or a local file fully into a byte array,
 * decode GIF bytes through GifDrawables, and sort and normalise image address strings. A string
 * starting with a slash counts as a file path. Resource ids travel as their decimal string, made
 * by resIdToUrl and parsed back by drawableToByteArray. Scheme-relative addresses gain an http
 * prefix. Read errors are logged rather than thrown.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.GifDrawables;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class LoadUtil {

    /**
     * resId must be the decimal form made by resIdToUrl; a non-numeric string makes parseInt throw
     * before the buffer exists, so the error is logged and null is returned.
     */
    public static byte[] drawableToByteArray(Resources resources, String resId) {
        ByteArrayOutputStream bos = null;
        InputStream is = null;
        try {
            is = resources.openRawResource(Integer.parseInt(resId));
            bos = new ByteArrayOutputStream();
            // Copies in 8 KB chunks until read returns -1, so input of any length is read without
            // knowing its size first.
            byte[] b = new byte[8192];
            int len;
            while ((len = is.read(b)) != -1) {
                bos.write(b, 0, len);
            }
            bos.flush();
        } catch (Exception e) {
            SuningLog.e("LoadUtil : drawableToByteArray", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                // ignore
            }
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
        return bos != null ? bos.toByteArray() : null;
    }

    public static byte[] fileToByteArray(String url) {
        File file = new File(url);
        // A missing path returns null before any stream is opened; an existing path that cannot be
        // opened, such as a directory, throws inside the try and also ends with null.
        if (!file.exists()) {
            return null;
        }
        ByteArrayOutputStream bos = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int len;
            while ((len = is.read(b)) != -1) {
                bos.write(b, 0, len);
            }
            bos.flush();
        } catch (Exception e) {
            SuningLog.e("LoadUtil : fileToByteArray", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                // ignore
            }
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
        return bos != null ? bos.toByteArray() : null;
    }

    public static Drawable getGifDrawable(Resources res, byte[] gifData) {
        return getGifDrawable(res, gifData, "");
    }

    /**
     * The two-argument form delegates here, so all GIF decoding in this class goes through
     * GifDrawables.decodeGif.
     */
    public static Drawable getGifDrawable(Resources res, byte[] gifData, String cacheKey) {
        return GifDrawables.decodeGif(res, gifData, cacheKey);
    }

    /**
     * Lowercasing with an English locale makes .GIF match regardless of device locale. For file
     * paths the whole string is tested, but for URLs only the path part is, so an address ending
     * in a.gif?w=1 counts and one ending in pic.png?x=.gif does not.
     */
    public static boolean isGif(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (isFile(url)) {
            return url.toLowerCase(Locale.ENGLISH).endsWith(".gif");
        }
        try {
            URL fileUrl = new URL(url);
            return fileUrl.getPath().toLowerCase(Locale.ENGLISH).endsWith(".gif");
        } catch (MalformedURLException e) {
            SuningLog.e("LoadUtil : isGif", e);
        }
        return false;
    }

    public static boolean isFile(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url.startsWith("/");
        }
        return false;
    }

    public static String resIdToUrl(int resId) {
        // Produces the decimal string that drawableToByteArray later parses back with parseInt.
        return resId + "";
    }

    public static String httpFilter(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("//")) {
            return "http:" + url;
        }
        return url;
    }
}
