/*
 * Displays GIFs in an ImageView from local files or remote URLs. load binds an
 * ImageViewGifFileLoadTask to the view through executeViewTask, which also removes the previous
 * queued task from the pool. deliver runs on the handler thread and sets the drawable only if the
 * view is still bound to a matching URL.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskImageCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.OnGifLoadCompleteListener;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Image load Task manager
 * Loading pictures from local files or the server,
 * and manages the callback after loading successful
 */
public class ImageViewGifFileLoader extends ImageViewLoader<Drawable, OnGifLoadCompleteListener> {

    public ImageViewGifFileLoader(MemoryCache memoryCache, DiskImageCache diskCache, NetConnector fetcher,
                                  ThreadPoolExecutor executor, Handler handler) {
        super(memoryCache, diskCache, fetcher, executor, handler);
    }

    @Override
    public void deliver(String url, ImageView target, OnGifLoadCompleteListener callback, Drawable result) {
        // The view is left alone for a null Drawable or a null target, but the listener below is
        // still called.
        if (target != null && hasDrawable(result)) {
            // If the view's URL tag now names another image, this returns before the listener is
            // called, so a superseded request gets no callback.
            if (shouldUpdateView(target, url)) {
                SuningLog.w("ImageViewResultLoader", "Load Gif Image: loading new one, no need set ImageDrawable.");
                return;
            } else {
                SuningLog.d("ImageViewResultLoader", "show gif image: " + url);
                target.setImageDrawable(result);
            }
        }
        if (callback != null) {
            callback.onGifLoadComplete(url, result);
        }
    }

    /**
     * Unlike GifLoader.load, the view is passed to the task, and the task is bound to it so a
     * later load on the same view replaces it.
     */
    public void load(String url, ImageView target, OnGifLoadCompleteListener callback, ImageLoader.CacheType cacheType) {
        ImageViewGifFileLoadTask task = new ImageViewGifFileLoadTask(this, url, cacheType, target, callback);
        executeViewTask(target, task);
    }

    public boolean hasDrawable(Drawable result) {
        return result != null;
    }
}
