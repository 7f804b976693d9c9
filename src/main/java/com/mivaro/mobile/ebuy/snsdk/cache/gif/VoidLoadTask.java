/*
 * Background load task for VoidLoader that tries a local decode first and, when that yields
 * nothing usable, fetches the url over the network and converts the response with download. A
 * usable bitmap goes into memory before delivery, and the raw response bytes reach disk only after
 * delivery and only for a usable network result.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.LoadedBitmap;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResponse;

import java.io.IOException;

class VoidLoadTask extends BaseLoader<Void, LoadedBitmap, ImageLoader.OnLoadCompleteListener>.LoadTask {

    final VoidLoader loader;

    VoidLoadTask(VoidLoader voidLoader, String url, ImageLoader.CacheType cacheType, Void aVoid, ImageLoader.OnLoadCompleteListener listener) {
        voidLoader.super(url, cacheType, aVoid, listener);
        this.loader = voidLoader;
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
                loader.putBytesToDisk(response.data, url, cacheType);
            }
        }
    }

}
