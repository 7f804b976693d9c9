package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

import java.io.IOException;

/**
 * Checks the memory cache, then LoadUtil. There is no disk-cache or network step.
 */
class GifLoadTask extends BaseLoader<View, Drawable, ImageLoader.OnGifLoadCompleteListener>.LoadTask {

    final GifDrawableLoader loader;

    GifLoadTask(GifDrawableLoader loader, String url, ImageLoader.CacheType cacheType, View target, ImageLoader.OnGifLoadCompleteListener listener) {
        loader.super(url, cacheType, target, listener);
        this.loader = loader;
    }

    @Override
    public void doLoad() throws IOException, OutOfMemoryError {
        // With no target, resources is null and is passed on as such.
        Resources resources = target != null ? target.getResources(): null;
        byte[] bytes = loader.readMemoryCache(url, cacheType);
        if(bytes == null) {
            bytes = LoadUtil.drawableToByteArray(resources, url);
            // Only non-null bytes are cached. The drawable is still built from null bytes and
            // delivered, so the listener sees the failure.
            if(bytes != null){
                loader.putBytesToMemory(url, bytes, cacheType);
            }
            deliverResult(LoadUtil.getGifDrawable(resources, bytes, url));
        } else {
            //获取内存中的图片
            deliverResult(LoadUtil.getGifDrawable(resources, bytes, url));
        }
    }

}
