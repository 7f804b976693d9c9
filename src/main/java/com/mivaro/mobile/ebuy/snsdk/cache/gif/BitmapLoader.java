/*
 * Loads bitmaps into ImageViews: load wraps each request in a BitmapLoadTask for executeViewTask,
 * the task drives decodeBitmap, download, isValid and the cache helpers, and deliver shows the
 * bitmap and notifies the listener. loadFromCache and deliverIfValid form a cached path that sets
 * the view without the shouldUpdateView check in deliver. SizedBitmapLoader reuses all of this and
 * replaces only decoding, cache lookup and the task type.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskImageCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.LoadedBitmap;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResponse;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.ThreadPoolExecutor;

public class BitmapLoader extends ImageViewLoader<LoadedBitmap, ImageLoader.OnLoadCompleteListener> {

    public BitmapLoader(MemoryCache memoryCache, DiskImageCache diskCache, NetConnector netConnector, ThreadPoolExecutor executor, Handler handler) {
        super(memoryCache, diskCache, netConnector, executor, handler);
    }

    public LoadedBitmap download(NetResponse response) {
        return toImageResult(response);
    }

    /**
     * ONLY_MEMORY skips local decoding and returns null, which BitmapLoadTask treats as a miss and
     * answers from the network.
     */
    public LoadedBitmap decodeBitmap(String url, ImageLoader.CacheType cacheType) {
        if(cacheType == ImageLoader.CacheType.ONLY_MEMORY)
            return null;
        Bitmap bitmap = BitmapDecoder.decodeFull(url);
        return new LoadedBitmap(bitmap, new ImageLoadedParams(-1L));
    }

    public LoadedBitmap loadFromCache(String url, ImageLoader.CacheType cacheType) {
        // The inherited lastUrl is handed to BaseLoader's lookup; a missing or recycled bitmap
        // falls back to loadBitmap, and the result is always wrapped, so callers must test it with
        // isValid rather than for null.
        Bitmap bitmap = super.loadFromCache(this.lastUrl, url, cacheType);
        if(bitmap == null || bitmap.isRecycled()){
            bitmap = loadBitmap(url);
        }
        return new LoadedBitmap(bitmap, new ImageLoadedParams(0L));
    }

    public boolean isValid(LoadedBitmap result) {
        // Usable means non-null and reported available by LoadedBitmap.isAvailable.
        if(result != null && result.isAvailable())
            return true;
        return false;
    }

    public boolean deliverIfValid(String url, ImageView target, ImageLoader.OnLoadCompleteListener listener, LoadedBitmap result) {
        if(isValid(result)) {
            setBitmap(target, result.bitmap, url);
            if (listener != null) {
                listener.onLoadComplete(result.bitmap, target, url, result.params);
            }
            return true;
        }
        return false;
    }

    @Override
    public void deliver(String url, ImageView target, ImageLoader.OnLoadCompleteListener listener, LoadedBitmap result) {
        if(target != null && isValid(result)){
            // When shouldUpdateView is true the method returns before the listener, so neither the
            // view nor the callback sees this result.
            if(shouldUpdateView(target, url)){
                SuningLog.w("ImageViewResultLoader", "LoadImage: loading new one, no need set ImageDrawable.");
                return;
            }
            SuningLog.d("ImageViewResultLoader", "show bitmap: " + url);
            setBitmap(target, result.bitmap, url);
        }
        // Also reached for a null target or an unusable result, so listeners hear about failed
        // loads too.
        if (listener != null) {
            listener.onLoadComplete(result.bitmap, target, url, result.params);
        }
    }

    public void load(String url, ImageView target, ImageLoader.OnLoadCompleteListener listener, ImageLoader.CacheType cacheType) {
        BitmapLoadTask task = new BitmapLoadTask(this, url, cacheType, target, listener);
        executeViewTask(target, task);
    }

    protected static void setBitmap(ImageView target, Bitmap bitmap, String url) {
        if(target == null) {
            return;
        }
        // A null or recycled bitmap clears the view rather than wrapping an unusable bitmap.
        if(bitmap == null || bitmap.isRecycled()) {
            target.setImageDrawable(null);
            return;
        }
        // The wrapping drawable carries the url it was loaded from.
        SuningDrawable drawable = new SuningDrawable(target.getResources(), bitmap);
        drawable.setImageUrl(url);
        target.setImageDrawable(drawable);
    }

}
