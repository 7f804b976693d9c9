package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.OnGifLoadCompleteListener;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

import java.io.IOException;

/**
 * Builds a GIF Drawable for an ImageView from its memory cache or, on a miss, from
 * LoadUtil.drawableToByteArray, using the view's Resources and the url. No disk cache or network
 * step is involved. Bytes built on a miss are stored in memory, and the result is delivered even
 * when they are null.
 */
class ImageViewGifLoadTask extends BaseLoader<ImageView, Drawable, OnGifLoadCompleteListener>.LoadTask {

    final ImageViewGifLoader gifLoader;

    ImageViewGifLoadTask(ImageViewGifLoader imageResultLoader, String url, ImageLoader.CacheType cacheType, ImageView target,
                         OnGifLoadCompleteListener callback) {
        imageResultLoader.super(url, cacheType, target, callback);
        this.gifLoader = imageResultLoader;
    }

    @Override
    public void doLoad() throws IOException, OutOfMemoryError {
        Resources resources = null;
        if (target != null) {
            resources = target.getResources();
        }

        byte[] gifData = gifLoader.readMemoryCache(url, cacheType);
        if (gifData == null) {
            byte[] bytes = LoadUtil.drawableToByteArray(resources, url);
            if (bytes != null) {
                gifLoader.putBytesToMemory(url, bytes, cacheType);
            }
            deliverResult(LoadUtil.getGifDrawable(resources, bytes, url));
        } else {
            deliverResult(LoadUtil.getGifDrawable(resources, gifData, url));
        }
    }
}
