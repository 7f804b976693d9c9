/*
 * Background loader with no target view that reuses VoidLoader's decoding, caching and delivery
 * but queues BackgroundLoadTask, which decodes locally and never falls back to the network as
 * VoidLoadTask does.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskImageCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;

import java.util.concurrent.ThreadPoolExecutor;

public class BackgroundLoader extends VoidLoader {

    public BackgroundLoader(MemoryCache memoryCache, DiskImageCache diskCache, NetConnector netConnector, ThreadPoolExecutor executor, Handler handler) {
        super(memoryCache, diskCache, netConnector, executor, handler);
    }

    @Override
    public void load(String url, Void targetView, ImageLoader.OnLoadCompleteListener listener, ImageLoader.CacheType cacheType) {
        // On a shut-down executor the listener is called at once with no bitmap and params built
        // from -2, instead of queuing work the executor would reject.
        if(executor.isShutdown()) {
            //线程池处于关闭阶段，直接返回
            ImageLoadedParams params = new ImageLoadedParams(-2L);
            listener.onLoadComplete(null, null, url, params);
            return;
        }

        Runnable task = new BackgroundLoadTask(this, url, cacheType, null, listener);
        executor.execute(task);
    }
}
