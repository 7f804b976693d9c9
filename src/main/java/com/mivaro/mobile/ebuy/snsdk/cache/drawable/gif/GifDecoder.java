package com.mivaro.mobile.ebuy.snsdk.cache.drawable.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * Decodes the frames of a GIF one by one (Glide's GIF decoder underneath).
 */
public class GifDecoder {

    private final StandardGifDecoder decoder = new StandardGifDecoder(new com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider() {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    });

    /** Reads the GIF; returns the decoder status (0 is OK). */
    public int read(byte[] data) {
        return decoder.read(data);
    }

    public int getFrameCount() {
        return decoder.getFrameCount();
    }

    /** The delay after frame n in ms. */
    public int getDelay(int n) {
        return decoder.getDelay(n);
    }

    /**
     * Moves to frame index, so that getNextFrame renders it. Returns false for an index out of
     * range.
     */
    public boolean setFrameIndex(int index) {
        if (index < 0 || index >= decoder.getFrameCount()) {
            return false;
        }
        if (index < decoder.getCurrentFrameIndex()) {
            decoder.resetFrameIndex();
        }
        while (decoder.getCurrentFrameIndex() < index) {
            decoder.advance();
        }
        return true;
    }

    /** The current frame, or null when it can't be decoded. */
    public Bitmap getNextFrame() {
        return decoder.getNextFrame();
    }
}
