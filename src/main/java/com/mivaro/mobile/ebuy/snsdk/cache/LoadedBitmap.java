/*
 * Pairs a loaded Bitmap with its ImageLoadedParams in two public, mutable fields, with a check
 * that the bitmap can still be drawn.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.graphics.Bitmap;

public class LoadedBitmap {
    public Bitmap bitmap;
    public ImageLoadedParams params;

    public LoadedBitmap(Bitmap bitmap, ImageLoadedParams param) {
        this.bitmap = bitmap;
        this.params = param;
    }
    public boolean isAvailable() {
        // Usable only if present and not recycled.
        return bitmap != null && !bitmap.isRecycled();
    }
}
