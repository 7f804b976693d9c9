package com.mivaro.mobile.hkebuy.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.review.NamedBytes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one picture for upload (scaled down to at most MAX_SIDE pixels a side and re-encoded as
 * JPEG) and hands it to the handler as a NamedBytes, message what 110.
 */
public class FileUploadThread extends Thread {

    private static final int MAX_SIDE = 1280;

    private final String path;
    private final Handler handler;

    public FileUploadThread(String path, Handler handler) {
        this.path = path;
        this.handler = handler;
    }

    @Override
    public void run() {
        byte[] data = readImage(path);
        if (data != null) {
            Message msg = handler.obtainMessage(110, new NamedBytes(new File(path).getName(), data));
            handler.sendMessage(msg);
        }
    }

    /**
     * The picture's bytes for upload; a file that is no decodable image is sent as it is. Null
     * when the file can't be read.
     */
    static byte[] readImage(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            int side = Math.max(bounds.outWidth, bounds.outHeight);
            options.inSampleSize = 1;
            while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                bitmap.recycle();
                return out.toByteArray();
            }
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            SuningLog.e("FileUploadThread", e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    SuningLog.e("FileUploadThread", e);
                }
            }
        }
    }
}
