/*
 * Loads an image through Meteor and writes it as a PNG into a given folder, reporting the outcome
 * through SaveImageListener. The folder is created first. The load callback then checks for a
 * usable bitmap, and an AsyncTask compresses it off the main thread. The task's result, either the
 * saved absolute path or an empty string, decides the success flag passed back. Each failure that
 * reaches the listener is reported as false with an empty path.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 梅特奥类兼容接口
 */
public class MeteorCompat {
    public static void saveImage(final Context context, final String url, final String saveFolderPath, final SaveImageListener listener) {
        final File saveFileDir = new File(saveFolderPath);
        // mkdirs is tried only when the folder is absent; if it fails, the save ends before any
        // image load starts.
        if (!saveFileDir.exists() && !saveFileDir.mkdirs()) {
            if (listener != null) {
                listener.onSaveImageResult(false, url, "");
            }
            SuningLog.e("MeteorCompat:saveImage", "save image, make dirs fail : " + saveFolderPath);
            return;
        }
        Meteor.with(context).loadImage(url, new LoadListener() {
            @Override
            public void onLoadCompleted(View view, ImageInfo imageInfo) {
                // A failed load, or a drawable that is not a BitmapDrawable such as a GIF, gives a
                // null bitmap here, which counts as a save failure.
                if (imageInfo.getBitmap() == null) {
                    if (listener != null) {
                        listener.onSaveImageResult(false, url, "");
                    }
                    return;
                }
                if (listener == null) {
                    return;
                }
                new AsyncTask<Bitmap, Void, String>() {

                    @Override
                    protected String doInBackground(Bitmap... params) {
                        Bitmap bmp = params[0];
                        FileOutputStream fos = null;
                        try {
                            // The file name is the text after the last slash, so an address ending
                            // in /a.jpg saves as a.jpg in the folder, and an address with no slash
                            // is used whole; PNG bytes are written under that name whatever its
                            // extension.
                            int beginIndex = url.lastIndexOf("/");
                            String filename = beginIndex == -1 ? url : url.substring(beginIndex + 1);
                            File file = new File(saveFileDir, filename);
                            fos = new FileOutputStream(file);
                            // The quality value of 100 is ignored for PNG because the format is
                            // lossless.
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            return file.getAbsolutePath();
                        } catch (Exception e) {
                            SuningLog.e("MeteorCompat:saveImage", e);
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    SuningLog.e("MeteorCompat:saveImage", e);
                                }
                            }
                        }
                        // Reached only after an exception; the empty string tells onPostExecute to
                        // report failure.
                        return "";
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        if (listener != null) {
                            // Runs on the main thread after the background write, turning an empty
                            // path into false and any other path into true.
                            listener.onSaveImageResult(!TextUtils.isEmpty(s), url, s);
                        }
                    }
                }.execute(imageInfo.getBitmap());
            }
        });
    }

    /**
     * Callback for saveImage; filePath is the absolute path of the written file on success and an
     * empty string otherwise.
     */
    public interface SaveImageListener {
        void onSaveImageResult(boolean isSuccess, String url, String filePath);
    }
}
