/*
 * A Glide ViewTarget that puts every drawable Glide hands it onto the view: the placeholder at
 * start and on clear, the error drawable on failure, and the resource when ready. The optional
 * LoadListener hears of failure and success only. A failure reports an empty ImageInfo, and a
 * success an ImageInfo built from the resource.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

/**
 * Displays a Drawable on any View: an ImageView gets it as its image, any other view as its
 * background.
 */
public class ViewDrawableTarget extends ViewTarget<View, Drawable> {

    /**
     * Only outcomes that arrive after this is set are reported.
     */
    private LoadListener loadListener;

    public ViewDrawableTarget(View view) {
        super(view);
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @SuppressWarnings("deprecation")
    private void setDrawable(Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            // setBackgroundDrawable is deprecated, but unlike setBackground it exists on every API
            // level.
            view.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        setDrawable(placeholder);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        // The placeholder, possibly null, replaces the old drawable, so the view stops showing a
        // resource Glide has cleared.
        setDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        setDrawable(errorDrawable);
        if (loadListener != null) {
            loadListener.onLoadCompleted(view, new ImageInfo());
        }
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // The transition is ignored, so the resource appears without animation.
        setDrawable(resource);
        if (loadListener != null) {
            loadListener.onLoadCompleted(view, new ImageInfo(resource));
        }
    }
}
