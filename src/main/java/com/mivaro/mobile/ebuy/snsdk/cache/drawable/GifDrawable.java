/*
 * Plays GIF bytes through android.graphics.Movie. Each draw picks the movie time from elapsed
 * uptime modulo the duration, scales the canvas and then invalidates itself, so the host keeps
 * redrawing. onBoundsChange supplies the scale factors and the reported size.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

@SuppressWarnings("deprecation")
public class GifDrawable extends Drawable {

    private Movie mMoive;
    private long mMovieStart;

    private float scaleX, scaleY;
    private int width;
    private int height;

    private static final int DEFAULT_DURATION = 1000;

    public GifDrawable(byte[] data) {
        if (null != data && data.length > 0) {
            mMoive = Movie.decodeByteArray(data, 0, data.length);
            if (null != mMoive) {
                width = mMoive.width();
                height = mMoive.height();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (null == mMoive) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Zero means not started, so the first draw fixes the start time.
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMoive.duration();
        if (duration == 0) duration = DEFAULT_DURATION;
        // The saved count is restored below so the scale does not carry over to later drawing on
        // this canvas.
        int saveCount = canvas.getSaveCount();
        canvas.save();
        canvas.scale(scaleX, scaleY);
        // Elapsed time wraps so the movie loops: with duration 500 and 1200 ms elapsed, the movie
        // is shown at 200 ms.
        int relTime = (int) ((now - mMovieStart) % duration);
        mMoive.setTime(relTime);
        mMoive.draw(canvas, 0, 0);
        canvas.restoreToCount(saveCount);
        if (getCallback() != null) {
            getCallback().invalidateDrawable(this);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return mMoive != null ? height : super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return mMoive != null ? width : super.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    protected boolean isDrawableValid() {
        return mMoive != null;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (mMoive == null) {
            return;
        }
        int movieWidth = mMoive.width();
        int movieHeight = mMoive.height();
        // The bounds size overwrites width and height, so the intrinsic sizes report the bounds
        // from then on. An empty side falls back to the movie size with scale 1; bounds 200 wide
        // on a 100-pixel movie give scaleX 2.0.
        width = (bounds.right - bounds.left);
        if (width <= 0) width = movieWidth;
        scaleX = (float) width / movieWidth;
        height = (bounds.bottom - bounds.top);
        if (height <= 0) height = movieHeight;
        scaleY = (float) height / movieHeight;
    }
}
