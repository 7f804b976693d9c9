package com.mivaro.mobile.ebuy.snsdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/**
 * Bitmap sampling and decoding of local pictures.
 */
public class SuningImageUtil {

    /** Longest side a picture from the SD card is decoded to. */
    private static final int SD_MAX_SIDE = 1280;

    /**
     * The power-of-two inSampleSize that keeps the decoded image within maxNumOfPixels pixels and
     * its shorter side at about minSideLength (-1 for either means no limit).
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels <= 0) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength <= 0) ? 128
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if (maxNumOfPixels <= 0 && minSideLength <= 0) {
            return 1;
        } else if (minSideLength <= 0) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Decodes a picture file, sampled down so its longer side stays near 1280 px; null when the
     * file is missing or can't be decoded.
     */
    public static Bitmap getBitmapFromSd(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (side / sample > SD_MAX_SIDE) {
            sample <<= 1;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            SuningLog.e("SuningImageUtil", e);
            return null;
        }
    }
}
