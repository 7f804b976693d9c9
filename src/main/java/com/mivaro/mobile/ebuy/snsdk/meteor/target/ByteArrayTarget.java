/*
 * Glide target that receives raw image bytes, turns them into a GIF drawable through LoadUtil, and
 * reports that drawable, or an empty ImageInfo on failure, to an optional listener with no view.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

public class ByteArrayTarget extends SimpleTarget<byte[]> {

    private LoadListener loadListener;

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (loadListener != null) {
            loadListener.onLoadCompleted(null, new ImageInfo());
        }
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onResourceReady(byte[] resource, Transition<? super byte[]> transition) {
        if (loadListener != null) {
            // The ImageInfo size comes from the decoded drawable's intrinsic width and height; if
            // decoding gives null, the listener sees a failed load.
            loadListener.onLoadCompleted(null, new ImageInfo(LoadUtil.getGifDrawable(null, resource)));
        }
    }
}
