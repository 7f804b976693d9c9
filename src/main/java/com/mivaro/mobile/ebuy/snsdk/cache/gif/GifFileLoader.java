/*
 * Loads animated images as view backgrounds through GifFileLoadTask, which reads memory, disk, a
 * local file or the network; deliver then sets the Drawable as the background and calls the
 * listener. Apart from the task type, the delivery and validity rules match GifDrawableLoader.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskImageCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.ThreadPoolExecutor;

public class GifFileLoader extends ImageViewLoader2<Drawable, ImageLoader.OnGifLoadCompleteListener> {

    public GifFileLoader(MemoryCache memoryCache, DiskImageCache diskCache, NetConnector netConnector,
                         ThreadPoolExecutor executor, Handler handler) {
        super(memoryCache, diskCache, netConnector, executor, handler);
    }

    @Override
    public void deliver(String url, View target, ImageLoader.OnGifLoadCompleteListener listener, Drawable result) {
        if(target != null && isValid(result)){
            // A true matchesTagUrl result ends the call early: the background stays unchanged and
            // the listener is not called.
            if(matchesTagUrl(target, url)){
                SuningLog.w("ViewGifLoader", "LoadBackground: loading new one, no need set ImageDrawable.");
                return;
            }
            SuningLog.d("ViewGifLoader", "show back gif: " + url);
            target.setBackgroundDrawable(result);
        }
        if (listener != null) {
            listener.onGifLoadComplete(url, result);
        }
    }

    public void load(String url, View target, ImageLoader.OnGifLoadCompleteListener listener, ImageLoader.CacheType cacheType) {
        GifFileLoadTask task = new GifFileLoadTask(this, url, cacheType, target, listener);
        executeTask(target, task);
    }

    /**
     * Only null is rejected; the drawable is not inspected further.
     */
    public boolean isValid(Drawable result) {
        if(result != null)
            return true;
        return false;
    }
}
