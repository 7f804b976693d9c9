/*
 * Base loader for requests with no target view, whose results go only to an
 * OnLoadCompleteListener. load checks the executor and queues a VoidLoadTask, which drives
 * decodeBitmap, download, isValid and the cache helpers; deliver and deliverIfValid pass the
 * bitmap and params on with a null view. BackgroundLoader and SizedBackgroundLoader extend it with
 * their own tasks, and SizedBackgroundLoader also with its own decoding.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskImageCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.LoadedBitmap;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResponse;

import java.util.concurrent.ThreadPoolExecutor;

public class VoidLoader extends BaseLoader<Void, LoadedBitmap, ImageLoader.OnLoadCompleteListener> {

    public VoidLoader(MemoryCache memoryCache, DiskImageCache diskCache, NetConnector netConnector, ThreadPoolExecutor executor, Handler handler) {
        super(memoryCache, diskCache, netConnector, executor, handler);
    }

    public LoadedBitmap download(NetResponse response) {
        return toImageResult(response);
    }

    public LoadedBitmap decodeBitmap(String url, ImageLoader.CacheType cacheType) {
        // ONLY_MEMORY returns null, which VoidLoadTask treats as a miss and answers from the
        // network.
        if(cacheType == ImageLoader.CacheType.ONLY_MEMORY)
            return null;
        Bitmap bitmap = BitmapDecoder.decodeFull(url);
        return new LoadedBitmap(bitmap, new ImageLoadedParams(-1L));
    }


    public LoadedBitmap loadFromCache(String url, ImageLoader.CacheType cacheType) {
        // Null is passed where BitmapLoader passes lastUrl; a missing or recycled bitmap falls
        // back to loadBitmap, and the returned wrapper is never null.
        Bitmap bitmap = super.loadFromCache(null, url, cacheType);
        if(bitmap == null || bitmap.isRecycled()){
            bitmap = loadBitmap(url);
        }
        return new LoadedBitmap(bitmap, new ImageLoadedParams(0L));
    }

    @Override
    protected Runnable getCurrentTask(Void targetView) {
        return null;
    }

    public boolean deliverIfValid(String url, Void targetView, ImageLoader.OnLoadCompleteListener listener, LoadedBitmap result) {
        if(isValid(result)) {
            listener.onLoadComplete(result.bitmap, null, url, result.params);
            return true;
        }
        return false;
    }

    public boolean isValidRequest(String url, Void targetView, ImageLoader.OnLoadCompleteListener listener) {
        // A null listener rejects the request silently, as there is nowhere to report; an empty or
        // null url is reported with -2 params before rejection.
        if(listener == null){
            return false;
        } else if(TextUtils.isEmpty(url)) {
            ImageLoadedParams params = new ImageLoadedParams(-2L);
            listener.onLoadComplete(null, null, url, params);
            return false;
        }
        return true;
    }

    public boolean isValid(LoadedBitmap result) {
        if(result != null && result.isAvailable())
            return true;
        return false;
    }

    @Override
    public void deliver(String url, Void targetView, ImageLoader.OnLoadCompleteListener listener, LoadedBitmap result) {
        if (listener != null) {
            listener.onLoadComplete(result.bitmap, null, url, result.params);
        }
    }

    public void load(String url, Void targetView, ImageLoader.OnLoadCompleteListener listener, ImageLoader.CacheType cacheType) {
        if(executor.isShutdown()) {
            //线程池处于关闭阶段，直接返回
            ImageLoadedParams params = new ImageLoadedParams(-2L);
            listener.onLoadComplete(null, null, url, params);
            return;
        }

        Runnable task = new VoidLoadTask(this, url, cacheType, null, listener);
        executor.execute(task);
    }

}
