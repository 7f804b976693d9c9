/*
 * Glide view target for raw GIF bytes: an ImageView gets them through GifDrawables as its image,
 * and any other view gets them as its background. The start, failed and cleared states first call
 * setResource with null and then show the supplied drawable. Only a finished load or a failure
 * notifies the listener, with the view attached. Lifecycle start and stop do nothing.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.cache.GifDrawables;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

public class ViewByteArrayTarget extends ViewTarget<View, byte[]> {

    private LoadListener loadListener;

    public ViewByteArrayTarget(View view) {
        super(view);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        // Resetting the GIF before showing the placeholder keeps the order used by the failed and
        // start paths, so the supplied drawable is the last thing written to the view.
        setResource(null);
        setDrawable(placeholder);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        setResource(null);
        setDrawable(errorDrawable);
        if (loadListener != null) {
            loadListener.onLoadCompleted(view, new ImageInfo());
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholderDrawable) {
        super.onLoadStarted(placeholderDrawable);
        setResource(null);
        setDrawable(placeholderDrawable);
    }

    /**
     * Uses the same image-or-background choice as setResource, so a later call replaces what an
     * earlier one showed.
     */
    public void setDrawable(Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    protected void setResource(byte[] resource) {
        if (view instanceof ImageView) {
            // setResource receives null from the start, failed and cleared paths, so GifDrawables
            // must accept null bytes here.
            GifDrawables.setImageGif(((ImageView) view), resource);
        } else {
            GifDrawables.setBackgroundGif(view, resource);
        }
    }

    @Override
    public void onResourceReady(byte[] resource, Transition<? super byte[]> transition) {
        setResource(resource);
        if (loadListener != null) {
            // The bytes are passed to GifDrawables for display and then decoded again through
            // LoadUtil for the listener's ImageInfo, using the view's resources when a view
            // exists.
            loadListener.onLoadCompleted(view, new ImageInfo(LoadUtil.getGifDrawable(view != null ? view.getResources() : null, resource)));
        }
    }
}
