/*
 * Glide target that decodes to a Bitmap with no view and reports each outcome to an optional
 * listener as an ImageInfo, always passing null as the view.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

public class BitmapTarget extends SimpleTarget<Bitmap> {

    private LoadListener loadListener;

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (loadListener != null) {
            // A failure is reported as an ImageInfo with no drawable, so isLoadSuccess is false.
            loadListener.onLoadCompleted(null, new ImageInfo());
        }
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        if (loadListener != null) {
            // Resources are passed as null; a null or recycled bitmap still produces a failed
            // ImageInfo.
            loadListener.onLoadCompleted(null, new ImageInfo(null, resource));
        }
    }
}
