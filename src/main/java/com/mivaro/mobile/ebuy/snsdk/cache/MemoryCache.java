package com.mivaro.mobile.ebuy.snsdk.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.mivaro.mobile.ebuy.snsdk.cache.gif.BaseLoader;

/**
 * Memory cache of decoded bitmaps and of raw image bytes (GIF data), sized in KB: three quarters
 * for bitmaps, a quarter for bytes.
 */
public class MemoryCache {

    private final LruCache<String, Bitmap> bitmapCache;

    private final ByteArrayCache bytesCache;

    public MemoryCache(int maxSizeKB) {
        int bytesSize = Math.max(1, maxSizeKB / 4);
        bitmapCache = new LruCache<String, Bitmap>(Math.max(1, maxSizeKB - bytesSize)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
        bytesCache = new ByteArrayCache(bytesSize);
    }

    /** The cached bitmap as it is, recycled or not. */
    public Bitmap get(String key) {
        return TextUtils.isEmpty(key) ? null : bitmapCache.get(key);
    }

    /** The cached bitmap; a recycled one is dropped and gives null. */
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = get(url);
        if (bitmap != null && bitmap.isRecycled()) {
            bitmapCache.remove(url);
            return null;
        }
        return bitmap;
    }

    /**
     * The bitmap of url, or else the one cached under key (the url a view showed before) when both
     * name the same image.
     */
    public Bitmap getBitmapByMd5(String key, String url) {
        Bitmap bitmap = getBitmap(url);
        if (bitmap == null && !TextUtils.isEmpty(key) && !BaseLoader.isDifferentUrl(key, url)) {
            bitmap = getBitmap(key);
        }
        return bitmap;
    }

    public void putBitmap(String url, Bitmap bitmap) {
        if (!TextUtils.isEmpty(url) && bitmap != null) {
            bitmapCache.put(url, bitmap);
        }
    }

    public byte[] getBytes(String url) {
        return TextUtils.isEmpty(url) ? null : bytesCache.get(url);
    }

    public void putBytes(String url, byte[] bytes) {
        if (!TextUtils.isEmpty(url) && bytes != null) {
            bytesCache.put(url, bytes);
        }
    }

    public void remove(String key) {
        bitmapCache.remove(key);
        bytesCache.remove(key);
    }

    public void clear() {
        bitmapCache.evictAll();
        bytesCache.clearAll();
    }

    public void destroy() {
        clear();
    }
}
