package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import android.graphics.Bitmap;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskImageCache;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

/**
 * Local decoding for the loaders: from the disk cache (the ImageLoader has opened it) or from a
 * file path.
 */
class BitmapDecoder {

    private static DiskImageCache cache() {
        return DiskImageCache.getInstance(null);
    }

    /** A file path is decoded from the file, a url from the disk cache. */
    static Bitmap decodeFull(String url) {
        return LoadUtil.isFile(url) ? decodeFile(url) : decodeCache(url);
    }

    static Bitmap decodeCache(String url) {
        return cache().getBitmap(url);
    }

    static Bitmap decodeFile(String path) {
        return cache().loadFileBitmap(path);
    }

    static Bitmap decodeSampled(String path, int width, int height) {
        return cache().loadSampledBitmap(path, width, height);
    }
}
