/*
 * Runs a background load that only decodes the url locally through the owning BackgroundLoader,
 * puts a usable bitmap into memory, then delivers the result whether or not it is usable; nothing
 * is fetched from the network.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.LoadedBitmap;

import java.io.IOException;

class BackgroundLoadTask extends BaseLoader<Void, LoadedBitmap, ImageLoader.OnLoadCompleteListener>.LoadTask {

    final BackgroundLoader loader;

    BackgroundLoadTask(BackgroundLoader backgroundLoader, String url, ImageLoader.CacheType cacheType, Void targetView, ImageLoader.OnLoadCompleteListener listener) {
        // LoadTask is an inner class of BaseLoader, so the loader instance qualifies the super
        // call.
        backgroundLoader.super(url, cacheType, targetView, listener);
        this.loader = backgroundLoader;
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
