/*
 * Helpers for image files: recursive clearing of a directory that spares the shared cache root, an
 * existence check that also removes empty files, and saving a Bitmap to a path after removing any
 * old file and creating parent folders.
 */
package com.mivaro.mobile.hkebuy.barcode.analysis;

import android.graphics.Bitmap;
import android.os.Environment;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileUtils {

    /**
     * Computed once when the class loads; deleteDir compares absolute paths against this exact
     * string to decide which directory must survive.
     */
    public static final String cacheDir = ImagePathUtils.getCacheDir();

    public static void deleteDir(String imgPath) {
        File dirFile = new File(imgPath);
        File[] files = dirFile.listFiles();
        // A path that is not a readable directory gives null from listFiles, and the method
        // returns without deleting anything.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                final File delFile = files[i];
                // Empty subdirectories are removed directly; non-empty ones recurse, and the
                // recursive call removes the subdirectory itself once it is emptied, since its
                // path differs from cacheDir.
                if (delFile.isDirectory()) {
                    if (delFile.listFiles().length == 0) {
                        if (!delFile.delete()) {
                            SuningLog.e("file delete fail", "file delete fail");
                        }
                    } else {
                        deleteDir(delFile.getAbsolutePath());
                    }
                } else {
                    files[i].delete();
                }
            }
        } else {
            return;
        }
        // Any emptied directory other than the cache root is removed, so clearing the cache root
        // empties it but keeps the folder.
        if (!dirFile.getAbsolutePath().equals(cacheDir)) {
            if (dirFile.listFiles().length == 0) {
                if (!dirFile.delete()) {
                    SuningLog.e("file delete fail", "file delete fail");
                }
            }
        }
    }

    public static boolean isFileExists(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        } else {
            // A zero-length file is deleted and reported as missing, so callers treat an empty
            // file like no file at all.
            if (file.length() == 0) {
                if (!file.delete()) {
                    SuningLog.e("isExists", "文件删除失败");
                }
                return false;
            } else {
                return true;
            }
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    public static void saveBitmap(String fileName, Bitmap bmp, boolean saveToExternalOnly,
                                         Bitmap.CompressFormat format) throws IOException {
        if (bmp == null) {
            return;
        }
        // Both early returns are silent: a null bitmap, or external-only saving while storage is
        // not mounted, writes nothing and throws nothing.
        if ((saveToExternalOnly) && !isExternalStorageMounted()) {
            return;
        }

        File file = new File(fileName.trim());
        if (file.exists()) {
            if (!file.delete()) {
                throw new IOException("delete dir fail.");
            }
        }
        if (!file.getParentFile().exists()) {
            if (!file.getParentFile().mkdirs()) {
                throw new IOException("make parent dir fail.");
            }
        }
        if (!file.createNewFile()) {
            throw new IOException("make new dir fail.");
        }


        FileOutputStream fo = null;
        try {
            fo = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            SuningLog.e("", e);
        }
        // Quality 75 applies to lossy formats such as JPEG; PNG ignores the quality value.
        bmp.compress(format, 75, fo);
        if (fo != null) {
            try {
                fo.flush();
                fo.close();
            } catch (IOException e) {
                SuningLog.e("", e);
            }
        }
    }
}
