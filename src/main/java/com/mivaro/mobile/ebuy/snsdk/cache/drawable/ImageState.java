package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

/**
 * A drawable that knows the url of the image it shows.
 */
public interface ImageState {

    String getImageUrl();

    /** False once the image can no longer be drawn (e.g. its bitmap is recycled). */
    boolean isImageValid();
}
