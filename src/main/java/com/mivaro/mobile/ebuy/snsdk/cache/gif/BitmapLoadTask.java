/*
 * Loads a bitmap for an ImageView by first decoding the url locally and, when that yields nothing
 * usable, fetching it over the network and converting the response with BitmapLoader.download. A
 * usable bitmap goes into memory before delivery, and network bytes are written to disk only after
 * delivery, so the disk write cannot hold back the result.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.LoadedBitmap;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResponse;

import java.io.IOException;

class BitmapLoadTask extends BaseLoader<ImageView, LoadedBitmap, ImageLoader.OnLoadCompleteListener>.LoadTask {

    final BitmapLoader loader;

    BitmapLoadTask(BitmapLoader loader, String url, ImageLoader.CacheType cacheType, ImageView target, ImageLoader.OnLoadCompleteListener listener) {
        loader.super(url, cacheType, target, listener);
        this.loader = loader;
    }

    @Override
    public void doLoad() throws IOException, OutOfMemoryError {
        LoadedBitmap result = loader.decodeBitmap(url, cacheType);
        if(loader.isValid(result)){
            loader.putBitmapToMemory(url, result.bitmap, cacheType);
            deliverResult(result);
        } else {
            // ONLY_MEMORY requests also land here, because decodeBitmap returns null for them.
            NetResponse response = loader.fetchResult(url, cacheType);
            result = loader.download(response);
            boolean fromNet = loader.isValid(result);
            if(fromNet){
                loader.putBitmapToMemory(url, result.bitmap, cacheType);
            }
            deliverResult(result);
            if(fromNet) {
                // The raw response bytes, not the bitmap, are persisted, and only when they
                // decoded to a usable result.
                loader.putBytesToDisk(response.data, url, cacheType);
            }
        }
    }
}
