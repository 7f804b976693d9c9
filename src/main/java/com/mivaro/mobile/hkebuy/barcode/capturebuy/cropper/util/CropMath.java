package com.mivaro.mobile.hkebuy.barcode.capturebuy.cropper.util;

/**
 * Sizes of a crop window of a given aspect ratio (width / height).
 */
public class CropMath {

    /**
     * The height that a window from left to right has at the aspect ratio.
     */
    public static float calculateHeight(float left, float right, float targetAspectRatio) {
        return (right - left) / targetAspectRatio;
    }
}
