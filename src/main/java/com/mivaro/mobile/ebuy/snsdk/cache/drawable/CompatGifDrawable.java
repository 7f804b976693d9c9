/*
 * AnimationDrawable that plays the frames added to it, reports a fixed size and, through
 * ImageState, the url it came from.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

import android.graphics.drawable.AnimationDrawable;

/**
 * GIF frames as a looping AnimationDrawable of the GIF's size, recording its url.
 */
public class CompatGifDrawable extends AnimationDrawable implements ImageState {

    /**
     * Sizes given at construction; the getters below return them instead of a size taken from the
     * frames.
     */
    private final int width;
    private final int height;
    private String imageUrl;

    public CompatGifDrawable(int width, int height) {
        this.width = width;
        this.height = height;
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
        // Valid once at least one frame has been added.
        return getNumberOfFrames() > 0;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
