/*
 * Variant of the result loader that decodes local files, optionally downsampled, and whose tasks
 * do not fetch from the network. setSize stores a single width and height on the loader, shared by
 * every later decode. Its load task decodes, caches a valid bitmap in memory and passes the result
 * to deliverResult whether valid or not.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskImageCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.LoadedBitmap;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class ResizingImageLoader extends ImageViewResultLoader {
    /**
     * Both must be above zero to sample; the default zeros give a full-size decode.
     */
    private int width, height;

    public ResizingImageLoader(MemoryCache memCache, DiskImageCache diskCache, NetConnector netConnector,
                               ThreadPoolExecutor executor, Handler handler) {
        super(memCache, diskCache, netConnector, executor, handler);
    }

    /**
     * The values are read at decode time, so tasks already queued also use the new size.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public LoadedBitmap decodeFromDisk(String url, ImageLoader.CacheType cacheType) {
        Bitmap bitmap;
        if (width > 0 && height > 0) {
            bitmap = BitmapDecoder.decodeSampled(url, width, height);
        } else {
            bitmap = BitmapDecoder.decodeFile(url);
        }
        return new LoadedBitmap(bitmap, new ImageLoadedParams(-1L));
    }

    @Override
    public LoadedBitmap loadFromCache(String url, ImageLoader.CacheType cacheType) {
        // No loadBitmap fallback here: a null or recycled memory hit is wrapped as is.
        Bitmap bitmap = loadFromCache(lastUrl, url, cacheType);
        return new LoadedBitmap(bitmap, new ImageLoadedParams(0L));
    }

    @Override
    public void load(String url, View view,
                          ImageLoader.OnLoadCompleteListener callback, ImageLoader.CacheType cacheType) {
        executeTask(view, new ResizingLoadTask(url, cacheType, view, callback));
    }

    /**
     * load from disk only, without falling back to the network.
     */
    class ResizingLoadTask extends LoadTask {

        ResizingLoadTask(String url, ImageLoader.CacheType cacheType, View target, ImageLoader.OnLoadCompleteListener callback) {
            super(url, cacheType, target, callback);
        }

        @Override
        public void doLoad() throws IOException, OutOfMemoryError {
            LoadedBitmap bitmap = decodeFromDisk(url, cacheType);
            if (isResultValid(bitmap)) {
                putBitmapToMemory(url, bitmap.bitmap, cacheType);
            }
            // deliverResult is reached whether or not the decoded result is valid.
            deliverResult(bitmap);
        }
    }
}
