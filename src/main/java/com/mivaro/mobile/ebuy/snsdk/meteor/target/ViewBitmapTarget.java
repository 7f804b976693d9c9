/*
 * Glide view target that shows a decoded Bitmap in any View: an ImageView gets it as its image,
 * and any other view gets it as its background. The start, failed and cleared states first wipe
 * the bitmap and then show the supplied drawable. Only a finished load or a failure notifies the
 * listener, which receives the view along with the result. Lifecycle start and stop do nothing.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

public class ViewBitmapTarget extends ViewTarget<View, Bitmap> {

    private LoadListener loadListener;

    public ViewBitmapTarget(View view) {
        super(view);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        // Wiping the bitmap before showing the placeholder matters for plain views, where both
        // calls replace the same background and the later call wins.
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
     * Writes to the image slot of an ImageView and to the background of other views, the same
     * slots setResource uses, so the two calls overwrite each other.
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

    @SuppressWarnings("deprecation")
    protected void setResource(Bitmap resource) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(resource);
        } else {
            // A null bitmap here still sets a BitmapDrawable wrapping null, which is what the
            // start, failed and cleared paths rely on to wipe the background.
            view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), resource));
        }
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        setResource(resource);
        if (loadListener != null) {
            // The view's resources back the drawable in ImageInfo; a null or recycled bitmap still
            // gives a failed ImageInfo even though setResource has already run.
            loadListener.onLoadCompleted(view, new ImageInfo(view != null ? view.getResources() : null, resource));
        }
    }
}
