/*
 * Wraps one load result as a drawable plus its pixel size; a null drawable marks a failed load and
 * leaves both dimensions at zero. Each target builds one per finished request and passes it to its
 * listener, where callers test isLoadSuccess and may ask for the bitmap behind it.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.source;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;

public class ImageInfo {
    public final Drawable drawable;
    public final int imageWidth;
    public final int imageHeight;

    // default is invalid
    public ImageInfo() {
        this.drawable = null;
        this.imageWidth = 0;
        this.imageHeight = 0;
    }

    /**
     * Returns null unless the drawable is a BitmapDrawable whose bitmap exists and is not
     * recycled, so a GIF or any other drawable type yields null even after a successful load.
     */
    public Bitmap getBitmap() {
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap result = ((BitmapDrawable) drawable).getBitmap();
        return (result == null || result.isRecycled()) ? null : result;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public boolean isLoadSuccess() {
        return drawable != null;
    }

    public ImageInfo(Resources res, Bitmap bitmap) {
        // A recycled bitmap is treated like a missing one, giving the same failed result as the
        // no-argument constructor.
        if (bitmap == null || bitmap.isRecycled()) {
            drawable = null;
            imageWidth = 0;
            imageHeight = 0;
            return;
        }
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        drawable = new SuningDrawable(res, bitmap);
    }

    public ImageInfo(Drawable drawable) {
        if (drawable == null) {
            this.drawable = null;
            imageWidth = 0;
            imageHeight = 0;
            return;
        }
        this.drawable = drawable;
        imageWidth = drawable.getIntrinsicWidth();
        imageHeight = drawable.getIntrinsicHeight();
    }
}
