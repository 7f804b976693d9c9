/*
 * Loads images into LoadedBitmap results and shows them as a view's background through a
 * SuningDrawable that carries the url. load queues a ResultLoadTask through executeTask; the task
 * tries the disk decode first, then the network, puts valid bitmaps in memory and hands the result
 * to deliverResult. Network bytes reach the disk cache only after a valid decode and after
 * delivery. deliver skips drawing when matchesTagUrl reports true, and deliverIfValid shows and
 * reports a result only when it is valid.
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
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResponse;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageViewResultLoader extends ImageViewLoader2<LoadedBitmap, ImageLoader.OnLoadCompleteListener> {


    public ImageViewResultLoader(MemoryCache memCache, DiskImageCache diskCache, NetConnector netConnector,
                                 ThreadPoolExecutor executor, Handler handler) {
        super(memCache, diskCache, netConnector, executor, handler);
    }

    public LoadedBitmap decodeResponse(NetResponse response) {
        return toImageResult(response);
    }

    /**
     * ONLY_MEMORY skips the disk; otherwise whatever decodeCache returns, including null, is
     * wrapped and left for isResultValid to judge.
     */
    public LoadedBitmap decodeFromDisk(String url, ImageLoader.CacheType cacheType) {
        if (cacheType == ImageLoader.CacheType.ONLY_MEMORY)
            return null;
        Bitmap bitmap = BitmapDecoder.decodeCache(url);
        return new LoadedBitmap(bitmap, new ImageLoadedParams(-1L));
    }

    /**
     * Looks up memory using the loader's lastUrl and url, and on a miss or a recycled bitmap falls
     * back to loadBitmap(url).
     */
    public LoadedBitmap loadFromCache(String url, ImageLoader.CacheType cacheType) {
        Bitmap bitmap = loadFromCache(lastUrl, url, cacheType);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = loadBitmap(url);
        }
        return new LoadedBitmap(bitmap, new ImageLoadedParams(0L));
    }

    /**
     * A null result counts as invalid before isAvailable is consulted.
     */
    public boolean isResultValid(LoadedBitmap result) {
        return result != null && result.isAvailable();
    }

    /**
     * Returns true only after showing and notifying; an invalid result leaves both the view and
     * the listener untouched.
     */
    public boolean deliverIfValid(String url, View view,
                                  ImageLoader.OnLoadCompleteListener callback, LoadedBitmap result) {
        if (isResultValid(result)) {
            showBitmap(view, result.bitmap, url);
            if (callback != null) {
                callback.onLoadComplete(result.bitmap, view, url, result.params);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void deliver(String url, View view, ImageLoader.OnLoadCompleteListener callback, LoadedBitmap result) {
        if (view != null && isResultValid(result)) {
            // When matchesTagUrl reports true, including when the view has no url tag, the method
            // returns before drawing and without calling the listener.
            if (matchesTagUrl(view, url)) {
                SuningLog.w("ImageViewResultLoader", "LoadBackground: loading new one, no need set ImageDrawable.");
                return;
            }
            SuningLog.d("ImageViewResultLoader", "show back bitmap: " + url);
            showBitmap(view, result.bitmap, url);
        }
        if (callback != null) {
            callback.onLoadComplete(result.bitmap, view, url, result.params);
        }
    }

    public void load(String url, View view,
                          ImageLoader.OnLoadCompleteListener callback, ImageLoader.CacheType cacheType) {
        // executeTask drops the view's still-queued task, so only the newest load per view waits
        // in the queue.
        executeTask(view, new ResultLoadTask(url, cacheType, view, callback));
    }

    /**
     * show the bitmap on view as its background.
     */
    private static void showBitmap(View view, Bitmap bitmap, String url) {
        if (view == null || bitmap == null) {
            return;
        }
        // A recycled bitmap cannot be drawn, so the background is cleared instead.
        if (bitmap.isRecycled()) {
            view.setBackgroundDrawable(null);
            return;
        }
        // The url is set on the drawable so the shown background carries the address it was loaded
        // from.
        SuningDrawable dr = new SuningDrawable(view.getResources(), bitmap);
        dr.setImageUrl(url);
        view.setBackgroundDrawable(dr);
    }

    class ResultLoadTask extends LoadTask {

        ResultLoadTask(String url, ImageLoader.CacheType cacheType, View target, ImageLoader.OnLoadCompleteListener callback) {
            super(url, cacheType, target, callback);
        }

        @Override
        public void doLoad() throws IOException, OutOfMemoryError {
            // Disk hit: the bitmap goes to memory and is delivered, and the network is not
            // touched.
            LoadedBitmap bitmap = decodeFromDisk(url, cacheType);
            if (isResultValid(bitmap)) {
                putBitmapToMemory(url, bitmap.bitmap, cacheType);
                deliverResult(bitmap);
                return;
            }

            // On a disk miss the network response is decoded; one validity flag gates both the
            // memory write and the later disk write of the raw response bytes.
            NetResponse response = fetchResult(url, cacheType);
            bitmap = decodeResponse(response);
            boolean cache = isResultValid(bitmap);
            if (cache) {
                putBitmapToMemory(url, bitmap.bitmap, cacheType);
            }
            // Delivery comes before the disk write, so the caller does not wait on it; an invalid
            // result is still delivered.
            deliverResult(bitmap);
            if (cache) {
                putBytesToDisk(response.data, url, cacheType);
            }
        }
    }
}
