/*
 * Fetches GIF bytes for a view background and turns them into a Drawable with
 * LoadUtil.getGifDrawable, trying memory, then disk for remote urls, then the local file or the
 * network. Bytes that are found go into memory before delivery, and network bytes reach disk only
 * after delivery.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.gif;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResponse;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

import java.io.IOException;

class GifFileLoadTask extends BaseLoader<View, Drawable, ImageLoader.OnGifLoadCompleteListener>.LoadTask {

    final GifFileLoader loader;

    GifFileLoadTask(GifFileLoader loader, String url, ImageLoader.CacheType cacheType, View target, ImageLoader.OnGifLoadCompleteListener listener) {
        loader.super(url, cacheType, target, listener);
        this.loader = loader;
    }

    @Override
    public void doLoad() throws IOException, OutOfMemoryError {
        // A null target passes null resources to getGifDrawable.
        Resources resources = target != null ? target.getResources(): null;
        byte[] bytes = loader.readMemoryCache(url, cacheType);
        boolean isLocalFile = LoadUtil.isFile(url);
        // Local file urls skip the disk cache and are read straight from the file below.
        if(!isLocalFile && bytes == null){
            bytes = loader.readDiskCache(url, cacheType);
        }

        if(bytes == null){
            //从本地文件读取
            if(isLocalFile) {
                bytes = LoadUtil.fileToByteArray(url);
                if (bytes != null) {
                    loader.putBytesToMemory(url, bytes, cacheType);
                }
                // Delivery happens even when the file read returned null, with a Drawable built
                // from those null bytes.
                deliverResult(LoadUtil.getGifDrawable(resources, bytes, url));
                return;
            }

            //从网络中读取
            NetResponse response = loader.fetchResult(url, cacheType);
            // Data from a missing or unsuccessful response is ignored, leaving bytes null.
            if (response != null && response.isSuccess()) {
                bytes = response.data;
            }
            if (bytes != null) {
                loader.putBytesToMemory(url, bytes, cacheType);
            }
            deliverResult(LoadUtil.getGifDrawable(resources, bytes, url));
            if (bytes != null) {
                loader.putBytesToDisk(bytes, url, cacheType);
            }
        } else {
            // Written to memory again even on a memory hit, since this branch covers memory and
            // disk hits alike.
            loader.putBytesToMemory(url, bytes, cacheType);
            deliverResult(LoadUtil.getGifDrawable(resources, bytes, url));
        }
    }

}
