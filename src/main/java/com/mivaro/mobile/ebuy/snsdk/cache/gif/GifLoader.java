/*
 * Loads GIFs for callers that only need a listener call, not a view. load submits a GifLoadTask,
 * which reads memory, then disk, then the network, and deliver passes the Drawable to the listener
 * on the handler thread. No task is ever bound to a target, so no request is cancelled or
 * superseded.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskImageCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.OnGifLoadCompleteListener;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Image load Task manager
 * Loading pictures from the server,
 * and manages the callback after loading successful
 */
public class GifLoader extends BaseLoader<View, Drawable, OnGifLoadCompleteListener> {

    public GifLoader(MemoryCache memoryCache, DiskImageCache diskCache, NetConnector fetcher,
                     ThreadPoolExecutor executor, Handler handler) {
        super(memoryCache, diskCache, fetcher, executor, handler);
    }

    /**
     * A request needs a listener and a non-empty URL; the target plays no part.
     */
    public boolean isValidRequest(String url, View target, OnGifLoadCompleteListener callback) {
        return (callback != null) && (!TextUtils.isEmpty(url));
    }

    @Override
    protected Runnable getCurrentTask(View target) {
        // Always returning null means neither LoadTask.run nor deliverResult ever drops a task for
        // this loader.
        return null;
    }

    @Override
    public void deliver(String url, View target, OnGifLoadCompleteListener callback, Drawable result) {
        if (callback != null) {
            callback.onGifLoadComplete(url, result);
        }
    }

    public void load(String url, View target, OnGifLoadCompleteListener callback, ImageLoader.CacheType cacheType) {
        if (executor.isShutdown()) {
            return;
        }

        // The view argument is not passed on: the task gets a null target, so it has no Resources
        // and no view binding.
        GifLoadTask task = new GifLoadTask(this, url, cacheType, null, callback);
        executor.execute(task);
    }
}
