package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.OnGifLoadCompleteListener;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResponse;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

import java.io.IOException;

/**
 * Loads GIF bytes for an ImageView from a local file or a remote URL and delivers a Drawable built
 * with the view's Resources. Paths that LoadUtil.isFile accepts check memory and then read the
 * file. Remote URLs check memory, then disk, then the network; fetched bytes are put in memory
 * before delivery and written to disk after it. A failed read or fetch still delivers, with null
 * bytes.
 */
class ImageViewGifFileLoadTask extends BaseLoader<ImageView, Drawable, OnGifLoadCompleteListener>.LoadTask {

    final ImageViewGifFileLoader gifLoader;

    ImageViewGifFileLoadTask(ImageViewGifFileLoader imageResultLoader, String url, ImageLoader.CacheType cacheType, ImageView target,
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
        // Local files bypass the disk cache and the network entirely; on a memory miss they are
        // re-read from the file.
        boolean isLocalFile = LoadUtil.isFile(url);
        if (!isLocalFile && gifData == null) {
            gifData = gifLoader.readDiskCache(url, cacheType);
        }

        if (gifData == null) {
            if (isLocalFile) {
                byte[] bytes = LoadUtil.fileToByteArray(url);
                if (bytes != null) {
                    gifLoader.putBytesToMemory(url, bytes, cacheType);
                }
                deliverResult(LoadUtil.getGifDrawable(resources, bytes, url));
            } else {
                NetResponse result = gifLoader.fetchResult(url, cacheType);
                if (result != null && result.isSuccess()) {
                    gifData = result.data;
                }

                if (gifData != null) {
                    gifLoader.putBytesToMemory(url, gifData, cacheType);
                }

                deliverResult(LoadUtil.getGifDrawable(resources, gifData, url));

                if (gifData != null) {
                    gifLoader.putBytesToDisk(gifData, url, cacheType);
                }
            }
        } else {
            // A memory or disk hit is put back into memory; for a disk hit this fills the memory
            // cache for later requests.
            gifLoader.putBytesToMemory(url, gifData, cacheType);
            deliverResult(LoadUtil.getGifDrawable(resources, gifData, url));
        }
    }
}
