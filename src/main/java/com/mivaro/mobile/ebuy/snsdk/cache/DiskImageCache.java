/*
 * Keeps downloaded images in a single 10 MiB least-recently-used disk cache and reads them back as
 * bytes or bitmaps. A lazily created shared instance opens the cache once under the app's cache
 * directory. Image URLs are turned into cache keys by toCacheKey, so saving, loading, decoding and
 * deleting all agree on the entry for a URL. If the cache cannot be opened, diskLruCache stays
 * null and every cache method logs and returns nothing. Two extra methods decode bitmaps straight
 * from file paths, whole or downsampled, without touching the cache.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.mivaro.mobile.ebuy.snsdk.util.SuningImageUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class DiskImageCache {

    /**
     * LOG TAG
     */
    private static final String LOG_TAG = "SuningDiskCache";
    /**
     * 使用的缓存空间: 10M
     */
    private static final int DISK_CACHE_SIZE = 10 * 1024 * 1024;
    /**
     * 一张图片只需要分配一个空间
     */
    private static final int NUMBER_ONE = 1;

    /**
     * Shared instance, built on the first getInstance call and reused for the rest of the process.
     */
    private static DiskImageCache instance = null;

    /**
     * Null when the cache directory or DiskLruCache.open failed; all cache operations check it
     * first and do nothing.
     */
    private DiskLruCache diskLruCache;
    /**
     * Kept so clearCache can reopen the cache with the same version, because DiskLruCache throws
     * away a cache opened under a different version code.
     */
    private int appVersion;

    private DiskImageCache(Context context) {
        File rootDir = getDiskCacheDir(context, "suning_ebuy");

        if (rootDir == null) {
            SuningLog.e(LOG_TAG, "[NO DISK CACHE] get system cache dir fail.");
            return ;
        }

        // A failed mkdirs is only logged; open is still attempted on the same directory.
        if (!rootDir.exists() && !rootDir.mkdirs()) {
            SuningLog.e(LOG_TAG, "[NO DISK CACHE] create cache dir fail.");
        }

        try {
            appVersion = getAppVersionCode(context);
            // Each entry holds exactly one value (index 0), and DiskLruCache evicts least recently
            // used entries once the total passes 10 MiB.
            diskLruCache = DiskLruCache.open(rootDir, appVersion, NUMBER_ONE, DISK_CACHE_SIZE);
        } catch (IOException e) {
            SuningLog.e(LOG_TAG, "[NO DISK CACHE]");
            SuningLog.e(LOG_TAG, e);
            diskLruCache = null;
        }
        SuningLog.i(LOG_TAG, "create disk cache success");
    }

    /**
     * Double-checked locking: only the first call's context is used to build the cache, and later
     * calls return the same instance whatever context they pass.
     */
    public static DiskImageCache getInstance(Context context) {
        if (instance == null) {
            synchronized (DiskImageCache.class) {
                if (instance == null) {
                    instance = new DiskImageCache(context);
                }
            }
        }
        return instance;
    }

    private static String toCacheKey(String url){
        String cacheKey ;
        try {
            URL u = new URL(url.trim());
            String fileName = u.getFile();
            cacheKey = com.mivaro.mobile.ebuy.snsdk.util.CacheKeyUtil.generate(fileName);
        } catch (MalformedURLException e) {
            cacheKey = com.mivaro.mobile.ebuy.snsdk.util.CacheKeyUtil.generate(url.trim());
            SuningLog.e(LOG_TAG, e);
        }
        return cacheKey;
    }

    /**
     * Writes the bytes as the entry's single value and commits. If edit returns null, the write is
     * silently skipped; DiskLruCache returns null when another edit of the same key is in
     * progress.
     */
    public void saveImage(byte[] data, String url) {
        if (diskLruCache == null) {
            SuningLog.e(LOG_TAG, "[NO DISK CACHE] save image fail : "+url);
            return ;
        }
        if (data == null) {
            SuningLog.e(LOG_TAG, "[data is null] save image fail : "+url);
            return ;
        }

        try {
            String key = toCacheKey(url);
            DiskLruCache.Editor editor = diskLruCache.edit(key);

            OutputStream os;
            if(editor != null) {
                os = editor.newOutputStream(0);
                os.write(data);
                os.close();
                //提交更改
                editor.commit();
            }
        } catch (FileNotFoundException e) {
            SuningLog.e(LOG_TAG, e);
        } catch (IllegalStateException e) {
            SuningLog.e(LOG_TAG, e);
        } catch (IOException e) {
            SuningLog.e(LOG_TAG, e);
        } catch (OutOfMemoryError e) {
            // 内存溢出
            SuningLog.e(LOG_TAG, e);
        }
    }

    /**
     * A missing entry gives null, as do a disabled cache and any read failure. Otherwise the whole
     * stored value is returned as one array.
     */
    public byte[] loadBytes(String url){

        if(diskLruCache == null){
            SuningLog.e(LOG_TAG, "[NO DISK CACHE] get image fail : "+url);
            return null;
        }
        byte[] bytes = null;
        InputStream is = null;
        try {
            String key = toCacheKey(url);
            DiskLruCache.Snapshot snapshot = diskLruCache.get(key);

            if (snapshot == null) {
                return null;
            }
            is = snapshot.getInputStream(0);
            bytes = readStream(is);

        } catch (IOException e) {
            SuningLog.e(LOG_TAG, e);
        } catch (OutOfMemoryError e){
            // 内存溢出
            SuningLog.e(LOG_TAG, e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                SuningLog.w(LOG_TAG, e);
            }
        }
        return bytes;
    }

    /**
     * Decodes the entry at full size. The decoder is given the file descriptor when one is
     * available and the stream otherwise.
     */
    public Bitmap getBitmap(String url) {

        if(diskLruCache == null){
            SuningLog.e(LOG_TAG, "[NO DISK CACHE] get image fail : "+url);
            return null;
        }
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            String key = toCacheKey(url);
            DiskLruCache.Snapshot snapshot = diskLruCache.get(key);

            if (snapshot == null) {
                return null;
            }
            is = snapshot.getInputStream(0);
            // The cast relies on the snapshot's stream being a FileInputStream.
            FileDescriptor fd = ((FileInputStream)is).getFD();  
            if (fd != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(fd);  
            } else {
                bitmap = BitmapFactory.decodeStream(is);
            }

        } catch (IOException e) {
            SuningLog.e(LOG_TAG, e);
        } catch (OutOfMemoryError e){
            // 内存溢出
            SuningLog.e(LOG_TAG, e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                SuningLog.w(LOG_TAG, e);
            }
        }

        return bitmap;
    }

    /**
     * Decodes in two passes. The first only reads the image bounds into options, the second
     * decodes with the sample size worked out from those bounds. A missing entry returns null.
     */
    public Bitmap getScaledBitmap(String url, int sizeW, int sizeH) {
        if(diskLruCache == null){
            SuningLog.e(LOG_TAG, "[NO DISK CACHE] get size image fail : "+url);
            return null;
        }

        Bitmap bitmap = null;
        InputStream is = null;
        FileDescriptor fd = null;
        BitmapFactory.Options options = null;
        try {
            String key = toCacheKey(url);
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
            if (snapshot != null) {
                is = snapshot.getInputStream(0);
                fd = ((FileInputStream)is).getFD();
                if (fd != null) {
                    // With inJustDecodeBounds set, this fills options.outWidth and outHeight and
                    // returns no bitmap.
                    BitmapFactory.decodeFileDescriptor(fd, null, options);  
                } else {
                    BitmapFactory.decodeStream(is, null, options);  
                }

                // The bounds pass has used up this stream, so it is closed here and the entry is
                // fetched again for the real decode.
                if (is != null) {
                    is.close(); is = null;
                }
            }
            // Passes -1 as the side-length argument and the pixel budget sizeW*sizeH, e.g. 200 by
            // 300 gives a budget of 60000 pixels.
            options.inSampleSize = SuningImageUtil.computeSampleSize(options, -1, sizeW * sizeH);

            options.inJustDecodeBounds = false;

            // A fresh snapshot gives a new stream positioned at the start of the value.
            snapshot = diskLruCache.get(key);
            if (snapshot != null) {
                is = snapshot.getInputStream(0);
                fd = ((FileInputStream)is).getFD();
                if (fd != null) {
                    bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);  
                } else {
                    bitmap = BitmapFactory.decodeStream(is, null, options);  
                }
            }
            
        } catch (IOException e) {
            SuningLog.e(LOG_TAG, e);
        } catch (OutOfMemoryError e){
            // 内存溢出
            SuningLog.e(LOG_TAG, e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                SuningLog.w(LOG_TAG, e);
            } 
        }
        return bitmap;
    }

    /**
     * Works on any file path, with or without the cache. It uses the same two-pass decode as
     * getScaledBitmap, but also passes a side length. An empty path or missing file returns null.
     */
    public Bitmap loadSampledBitmap(String filePath, int dstWidth, int dstHeight) {
        Bitmap bitmap = null;

        if(TextUtils.isEmpty(filePath)){
            SuningLog.e(LOG_TAG, "[load disk image] file path is empty. ");
            return bitmap;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            SuningLog.e(LOG_TAG, "[load disk image] file not exists. ");
            return bitmap;
        }

        InputStream fis = null;
        BitmapFactory.Options options = null;
        try {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            fis = new FileInputStream(file);
            FileDescriptor fd = ((FileInputStream)fis).getFD();
            if (fd != null) {
                BitmapFactory.decodeFileDescriptor(fd, null, options);  
            } else {
                BitmapFactory.decodeStream(fis, null, options);  
            }

            if (fis != null) {
                fis.close(); fis = null;
            }
            // The side argument is the smaller target dimension and the budget their product, e.g.
            // 480 by 800 passes 480 and 384000.
            options.inSampleSize = SuningImageUtil.computeSampleSize(options, 
                    dstWidth < dstHeight ? dstWidth : dstHeight, dstWidth * dstHeight);

            options.inJustDecodeBounds = false;
            // The file is reopened because the bounds pass consumed and closed the first stream.
            fis = new FileInputStream(file);
            fd = ((FileInputStream)fis).getFD();
            if (fd != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);  
            } else {
                bitmap = BitmapFactory.decodeStream(fis, null, options);  
            }

        } catch (IOException e) {
            SuningLog.e(LOG_TAG, e);
        } catch (OutOfMemoryError e){
            // 内存溢出
            SuningLog.e(LOG_TAG, e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                SuningLog.w(LOG_TAG, e);
            }
        }

        return bitmap;
    }

    /**
     * Decodes the file at full resolution. An empty path, a missing file or a decode failure
     * returns null.
     */
    public Bitmap loadFileBitmap(String filePath) {
        Bitmap bitmap = null;

        if(TextUtils.isEmpty(filePath)){
            SuningLog.e(LOG_TAG, "[load disk image] file path is empty. ");
            return bitmap;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            SuningLog.e(LOG_TAG, "[load disk image] file not exists. ");
            return bitmap;
        }

        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            FileDescriptor fd = ((FileInputStream)fis).getFD();
            if (fd != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(fd);  
            } else {
                bitmap = BitmapFactory.decodeStream(fis);
            }
        } catch (IOException e) {
            SuningLog.e(LOG_TAG, e);
        } catch (OutOfMemoryError e){
            // 内存溢出
            SuningLog.e(LOG_TAG, e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                SuningLog.w(LOG_TAG, e);
            }
        }

        return bitmap;
    }

    /**
     * Uses the external cache directory when external storage is mounted or cannot be removed, and
     * internal cache storage otherwise. Returns null if the chosen directory is null, which leaves
     * the whole cache disabled.
     */
    private static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable() ){
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }

        if (cacheDir == null) {
            SuningLog.e("getDiskCacheDir", "get disk cache dir fail.");
            return null;
        }
        return new File(cacheDir, uniqueName);
    }

    /**
     * Falls back to 1 if the package cannot be found.
     */
    private static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            SuningLog.e(LOG_TAG, e);
        }
        return NUMBER_ONE;
    }

    /**
     * 删除响应的缓存图片
     */
    public final void deleteEntry(String url) {
        if(diskLruCache == null){
            return ;
        }
        try {
            String imageKey = toCacheKey(url);
            diskLruCache.remove(imageKey);
        } catch (IOException e) {
            SuningLog.e("deleteCacheFile", e);
        }
    }

    /**
     * 获得缓存图片的大小
     * 
     * @return 返回缓存图片的大小
     */
    public final long getCacheSize() {
        if(diskLruCache == null){
            return 0;
        }

        File cacheDir = diskLruCache.getDirectory();

        if (cacheDir == null || !cacheDir.exists()) {
            return 0;
        }
        return sizeOf(cacheDir);
    }

    /**
     * 清空所有的缓存图片
     */
    public final void clearCache() {
        if(diskLruCache == null){
            return ;
        }

        try {
            diskLruCache.delete();
            // delete() also closes the cache: it is opened anew, empty, for the pictures that follow
            diskLruCache = DiskLruCache.open(diskLruCache.getDirectory(), appVersion, NUMBER_ONE, DISK_CACHE_SIZE);
        } catch (IOException e) {
            SuningLog.e("deleteCacheFile", e);
        }
    }

    /**
     * Adds up file lengths recursively, e.g. a directory with files of 100 and 250 bytes gives
     * 350. A directory that cannot be listed counts as 0.
     */
    private static long sizeOf(File dir) {
        if (dir.isDirectory()) {
            long size = 0;

            File[] files = dir.listFiles();
            if (files == null) {
                return 0;
            }
            for (File file : files) {
                size += sizeOf(file);
            }

            return size;
        } else {
            return dir.length();
        }
    }

    /**
     * Copies the stream in 8196-byte chunks until read returns -1, so the result is exactly the
     * bytes read. Closing a ByteArrayOutputStream has no effect, so toByteArray still works
     * afterwards.
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        int bufSize = 8196;

        byte[] buffer = new byte[bufSize];
        int len = 0;
        ByteArrayOutputStream bis = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bis.write(buffer, 0, len);
        }
        bis.flush();
        bis.close();
        return bis.toByteArray();
    }

}
