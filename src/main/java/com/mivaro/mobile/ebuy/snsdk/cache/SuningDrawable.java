/*
 * BitmapDrawable that carries the url it was loaded from and, through ImageState, reports whether
 * its bitmap can still be drawn.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.mivaro.mobile.ebuy.snsdk.cache.drawable.ImageState;

/**
 * BitmapDrawable that records the url of its image.
 */
public class SuningDrawable extends BitmapDrawable implements ImageState {

    private String imageUrl;

    public SuningDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public boolean isImageValid() {
        // Valid only while a bitmap is present and not recycled, so a recycled one counts as a
        // missing image.
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
}
