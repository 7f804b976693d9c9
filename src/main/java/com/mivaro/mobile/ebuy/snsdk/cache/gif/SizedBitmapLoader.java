/*
 * ImageView bitmap loader that keeps BitmapLoader's validity checks and delivery but decodes to a
 * size set through setSize and queues SizedBitmapLoadTask, which has no network fallback. The size
 * is instance state read at decode time, so it must be set before load and applies to every later
 * request.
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
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;

import java.util.concurrent.ThreadPoolExecutor;

public class SizedBitmapLoader extends BitmapLoader {

    private int width;

    private int height;

    public SizedBitmapLoader(MemoryCache memoryCache, DiskImageCache diskCache, NetConnector netConnector, ThreadPoolExecutor executor, Handler handler) {
        super(memoryCache, diskCache, netConnector, executor, handler);
    }

    public void setSize(int width, int height){
        this.width = width;
        this.height = height;
    }

    @Override
    public LoadedBitmap decodeBitmap(String url, ImageLoader.CacheType cacheType) {
        Bitmap bitmap = null;
        // Both dimensions must be positive to sample: 300 by 300 uses decodeSampled, while 300 by
        // 0 uses decodeFile. ONLY_MEMORY is not special-cased here.
        if(width > 0 && height > 0){
            bitmap = BitmapDecoder.decodeSampled(url, width, height);
        } else {
            bitmap = BitmapDecoder.decodeFile(url);
        }
        return new LoadedBitmap(bitmap, new ImageLoadedParams(-1L));
    }

    @Override
    public LoadedBitmap loadFromCache(String url, ImageLoader.CacheType cacheType) {
        // Unlike BitmapLoader, a miss or recycled bitmap is not retried with loadBitmap.
        Bitmap bitmap = super.loadFromCache(this.lastUrl, url, cacheType);
        return new LoadedBitmap(bitmap, new ImageLoadedParams(0L));
    }

    @Override
    public void load(String url, ImageView target, ImageLoader.OnLoadCompleteListener listener, ImageLoader.CacheType cacheType) {
        SizedBitmapLoadTask task = new SizedBitmapLoadTask(this, url, cacheType, target, listener);
        executeViewTask(target, task);
    }
}
