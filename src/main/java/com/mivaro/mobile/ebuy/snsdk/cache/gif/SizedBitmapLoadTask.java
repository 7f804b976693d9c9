/*
 * Loads a bitmap for an ImageView through SizedBitmapLoader: decodes the url at the loader's set
 * size, caches a usable bitmap in memory and delivers the result even when unusable, with no
 * network fallback, unlike BitmapLoadTask.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.LoadedBitmap;

import java.io.IOException;

class SizedBitmapLoadTask extends BaseLoader<ImageView, LoadedBitmap, ImageLoader.OnLoadCompleteListener>.LoadTask {

    final SizedBitmapLoader loader;

    SizedBitmapLoadTask(SizedBitmapLoader loader, String url, ImageLoader.CacheType cacheType, ImageView target, ImageLoader.OnLoadCompleteListener listener) {
        // Qualified super call, since LoadTask is an inner class of BaseLoader.
        loader.super(url, cacheType, target, listener);
        this.loader = loader;
    }

    @Override
    public void doLoad() throws IOException, OutOfMemoryError {
        LoadedBitmap result = loader.decodeBitmap(url, cacheType);
        if(loader.isValid(result)){
            loader.putBitmapToMemory(url, result.bitmap, cacheType);
        }
        deliverResult(result);
    }
}
