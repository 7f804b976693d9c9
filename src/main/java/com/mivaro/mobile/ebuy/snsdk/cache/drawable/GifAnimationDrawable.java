/*
 * Builds a looping frame animation from raw GIF bytes. The constructor decodes one frame right
 * away, so the drawable has a size and something to show. A worker thread then decodes the rest
 * and posts each frame to the main looper to be appended. Once bounds are set and a View hosts it,
 * the animation is started on that view's queue.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.drawable.gif.GifDecoder;

public class GifAnimationDrawable extends AnimationDrawable {
    private GifDecoder mGifDecoder;

    private Bitmap mTmpBitmap;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int height;
    private int width;

    // Decodes the remaining frames in the background and appends them to the animation
    private Runnable loader = new Runnable() {
        @Override
        public void run() {
            // Runs frameCount - 1 times because the constructor already added one frame. The
            // bitmap fetched after setting index i gets delay i + 1: with three frames, the
            // constructor adds one with delay 0 and the loop adds two with delays 1 and 2.
            for (int index = 0; index < (mGifDecoder.getFrameCount() - 1); index++) {
                mGifDecoder.setFrameIndex(index);
                mTmpBitmap = mGifDecoder.getNextFrame();
                final Bitmap frame = mTmpBitmap;
                final int delay = mGifDecoder.getDelay(index + 1);
                // Frames are appended from the main looper, not from this worker thread.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        addFrame(new BitmapDrawable(frame), delay);
                    }
                });
            }
            mGifDecoder = null;
        }
    };

    public GifAnimationDrawable(final byte[] data) {
        mGifDecoder = new GifDecoder();
        mGifDecoder.read(data);
        mGifDecoder.setFrameIndex(mGifDecoder.getFrameCount() - 1);
        mTmpBitmap = mGifDecoder.getNextFrame();
        // If no frame decodes, nothing is added, the sizes stay 0 and no loader thread starts.
        if (mTmpBitmap != null) {
            this.height = mTmpBitmap.getHeight();
            this.width = mTmpBitmap.getWidth();
            addFrame(new BitmapDrawable(mTmpBitmap), mGifDecoder.getDelay(0));
            setOneShot(false);
            setVisible(true, true);
            new Thread(loader).start();
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getMinimumHeight() {
        return height;
    }

    @Override
    public int getMinimumWidth() {
        return width;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The start is posted only when the callback is a View, so it runs later on that view's
        // message queue.
        if (!isRunning()) {
            Callback cb = getCallback();
            if (cb != null && cb instanceof View) {
                ((View) cb).post(new Runnable() {
                    @Override
                    public void run() {
                        start();
                    }
                });
            }
        }
    }
}
