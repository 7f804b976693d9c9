/*
 * Background loader with no target view that decodes bitmaps to a size chosen through setSize.
 * load queues a SizedBackgroundLoadTask, which calls the overridden decodeBitmap, so width and
 * height are state shared by every later request on this instance and must be set before load for
 * the size to apply.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import android.graphics.Bitmap;
import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskImageCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.LoadedBitmap;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;

import java.util.concurrent.ThreadPoolExecutor;

public class SizedBackgroundLoader extends VoidLoader {
    /**
     * Width and height stay 0 until setSize; both must be positive for sampled decoding.
     */
    private int width;

    private int height;
    public SizedBackgroundLoader(MemoryCache memoryCache, DiskImageCache diskCache, NetConnector netConnector, ThreadPoolExecutor executor, Handler handler) {
        super(memoryCache, diskCache, netConnector, executor, handler);
    }

    @Override
    public void load(String url, Void targetView, ImageLoader.OnLoadCompleteListener listener, ImageLoader.CacheType cacheType) {
        if(executor.isShutdown()) {
            //线程池处于关闭阶段，直接返回
            ImageLoadedParams params = new ImageLoadedParams(-2L);
            listener.onLoadComplete(null, null, url, params);
            return;
        }

        Runnable task = new SizedBackgroundLoadTask(this, url, cacheType, null, listener);
        executor.execute(task);
    }

    public void setSize(int width, int height){
        this.width = width;
        this.height = height;
    }

    @Override
    public LoadedBitmap decodeBitmap(String url, ImageLoader.CacheType cacheType) {
        Bitmap bitmap = null;
        // For example setSize(200, 0) falls to decodeFile because height is not positive, while
        // setSize(200, 100) uses decodeSampled with those bounds. Unlike VoidLoader, ONLY_MEMORY
        // does not skip decoding here.
        if(this.width > 0 && this.height > 0){
            bitmap = BitmapDecoder.decodeSampled(url, width, height);
        } else {
            bitmap = BitmapDecoder.decodeFile(url);
        }
        return new LoadedBitmap(bitmap, new ImageLoadedParams(-1L));
    }

    @Override
    public LoadedBitmap loadFromCache(String url, ImageLoader.CacheType cacheType) {
        // No lastUrl is passed and there is no loadBitmap fallback, so a miss yields a wrapped
        // null bitmap.
        Bitmap bitmap = super.loadFromCache(null, url, cacheType);
        return new LoadedBitmap(bitmap, new ImageLoadedParams(0L));
    }
}
