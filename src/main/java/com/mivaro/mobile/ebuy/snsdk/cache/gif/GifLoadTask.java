package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import android.graphics.drawable.Drawable;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.OnGifLoadCompleteListener;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResponse;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

import java.io.IOException;

class GifLoadTask extends BaseLoader<Void, Drawable, OnGifLoadCompleteListener>.LoadTask {

    final GifLoader gifLoader;

    GifLoadTask(GifLoader imageResultLoader, String url, ImageLoader.CacheType cacheType, Void target,
                OnGifLoadCompleteListener callback) {
        imageResultLoader.super(url, cacheType, target, callback);
        this.gifLoader = imageResultLoader;
    }

    @Override
    public void doLoad() throws IOException, OutOfMemoryError {
        // Lookup order is memory, then disk, then network.
        byte[] gifCache = gifLoader.readMemoryCache(url, cacheType);
        if (gifCache == null) {
            gifCache = gifLoader.readDiskCache(url, cacheType);
        }

        if (gifCache == null) {
            NetResponse result = gifLoader.fetchResult(url, cacheType);
            if (result != null && result.isSuccess()) {
                gifCache = result.data;
            }

            if (gifCache != null) {
                // Memory is filled before delivery. The disk write comes after it, so the callback
                // does not wait on disk I/O.
                gifLoader.putBytesToMemory(url, gifCache, cacheType);
            }

            // On a failed fetch, null bytes are passed through, and the callback still fires with
            // whatever drawable that produces.
            deliverResult(LoadUtil.getGifDrawable(null, gifCache, url));

            if (gifCache != null) {
                gifLoader.putBytesToDisk(gifCache, url, cacheType);
            }
        } else {
            // A disk hit is promoted to memory before delivery.
            gifLoader.putBytesToMemory(url, gifCache, cacheType);
            deliverResult(LoadUtil.getGifDrawable(null, gifCache, url));
        }

    }
}
