/*
 * Glide target that hands a finished Drawable straight to an optional listener inside an
 * ImageInfo, with no view involved; failures arrive as an ImageInfo with a null drawable.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

public class DrawableTarget extends SimpleTarget<Drawable> {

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
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        if (loadListener != null) {
            // Width and height are read from the drawable's intrinsic size, which is -1 for
            // drawables that have none.
            loadListener.onLoadCompleted(null, new ImageInfo(resource));
        }
    }
}
