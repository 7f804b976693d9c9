/*
 * Produces a GIF Drawable on the executor, either for a GifLoader or for a GifDrawableLoader,
 * depending on which constructor was used. Each constructor sets one owner field and nulls the
 * other, and doLoad branches on that. Bytes become a Drawable through LoadUtil.getGifDrawable and
 * go to deliverResult. Cache writes go through the owning loader, so its CacheType rules apply.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.OnGifLoadCompleteListener;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResponse;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

import java.io.IOException;

/**
 * For a GifLoader: memory, then disk, then network. For a GifDrawableLoader (a GIF resource):
 * checks the memory cache, then LoadUtil. There is no disk-cache or network step.
 */
class GifLoadTask extends BaseLoader<View, Drawable, OnGifLoadCompleteListener>.LoadTask {

    final GifLoader gifLoader;

    final GifDrawableLoader loader;

    GifLoadTask(GifLoader imageResultLoader, String url, ImageLoader.CacheType cacheType, View target,
                OnGifLoadCompleteListener callback) {
        imageResultLoader.super(url, cacheType, target, callback);
        this.gifLoader = imageResultLoader;
        this.loader = null;
    }

    GifLoadTask(GifDrawableLoader loader, String url, ImageLoader.CacheType cacheType, View target, ImageLoader.OnGifLoadCompleteListener listener) {
        loader.super(url, cacheType, target, listener);
        this.loader = loader;
        this.gifLoader = null;
    }

    @Override
    public void doLoad() throws IOException, OutOfMemoryError {
        // A non-null resource loader means the resource path is used, and the network branch below
        // is never reached.
        if (loader != null) {
            doLoadResource();
            return;
        }
        byte[] gifCache = gifLoader.readMemoryCache(url, cacheType);
        if (gifCache == null) {
            gifCache = gifLoader.readDiskCache(url, cacheType);
        }

        if (gifCache == null) {
            // Only when neither cache holds the bytes is the network used; a failed or missing
            // response leaves gifCache null.
            NetResponse result = gifLoader.fetchResult(url, cacheType);
            if (result != null && result.isSuccess()) {
                gifCache = result.data;
            }

            if (gifCache != null) {
                gifLoader.putBytesToMemory(url, gifCache, cacheType);
            }

            // The result is delivered even when the fetch failed, with null bytes, so the listener
            // still gets a call. The disk write happens after delivery and never delays the
            // callback.
            deliverResult(LoadUtil.getGifDrawable(null, gifCache, url));

            if (gifCache != null) {
                gifLoader.putBytesToDisk(gifCache, url, cacheType);
            }
        } else {
            // A disk hit is copied into memory, so the next request for this URL is served from
            // memory.
            gifLoader.putBytesToMemory(url, gifCache, cacheType);
            deliverResult(LoadUtil.getGifDrawable(null, gifCache, url));
        }

    }

    private void doLoadResource() throws IOException, OutOfMemoryError {
        // With no target, no Resources are available and null is passed to LoadUtil.
        Resources resources = target != null ? target.getResources(): null;
        byte[] bytes = loader.readMemoryCache(url, cacheType);
        if(bytes == null) {
            // A memory miss is filled only from LoadUtil's conversion of the url; nothing is read
            // from disk or the network here.
            bytes = LoadUtil.drawableToByteArray(resources, url);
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
