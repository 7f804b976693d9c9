/*
 * Keeps the cover in an off-screen bitmap the size of the view, made in onSizeChanged and drawn
 * over whatever lies beneath. Finger strokes are built into a Path and drawn onto that bitmap with
 * a CLEAR paint, which makes the touched pixels transparent. When a stroke ends, a grid of sample
 * pixels is checked and the transparent share is reported as a percent.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;

/**
 * A scratch card's cover: the finger erases it; once maxPercent of it is gone the rest
 * disappears and the listener hears onCompleted. reset() puts the whole cover back.
 */
public class ScratchView extends View {

    public interface EraseStatusListener {
        void onProgress(int percent);

        void onCompleted(View view);
    }

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap cover;
    private Canvas coverCanvas;
    /**
     * The check is percent >= maxPercent with percent at most 100, so a value above 100 never
     * completes and 0 or less completes at the first stroke's end.
     */
    private int maxPercent = 50;
    private boolean completed;
    /**
     * The previous touch point, used as the control point of the next curve segment.
     */
    private float lastX, lastY;
    private EraseStatusListener listener;

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // A 30 dp stroke converted to pixels by the screen density; e.g. density 3 gives 90 px.
        erasePaint.setStrokeWidth(30 * context.getResources().getDisplayMetrics().density);
    }

    public void setMaxPercent(int maxPercent) {
        this.maxPercent = maxPercent;
    }

    public void setEraseStatusListener(EraseStatusListener listener) {
        this.listener = listener;
    }

    public void reset() {
        // completed is cleared before drawCover so it paints the cover colour instead of emptying
        // the bitmap.
        completed = false;
        drawCover();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size makes no bitmap, since createBitmap rejects it; each new size builds a fresh
        // full cover, so any scratching done so far is lost.
        if (w > 0 && h > 0) {
            cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas(cover);
            drawCover();
        }
    }

    private void drawCover() {
        if (coverCanvas != null) {
            // SRC replaces every pixel, scratched ones included, with the cover colour; when
            // completed, CLEAR empties the bitmap instead.
            coverCanvas.drawColor(completed ? Color.TRANSPARENT : ContextCompat.getColor(getContext(), R.color.goods_scratch_cover),
                    completed ? PorterDuff.Mode.CLEAR : PorterDuff.Mode.SRC);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Once completed nothing is drawn, so what lies beneath shows in full, unscratched parts
        // included.
        if (cover != null && !completed) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false after completion, or before a bitmap exists, leaves the touch to other
        // handlers.
        if (completed || coverCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts a new path; moves extend it and the whole path is redrawn onto
                // the bitmap each time.
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The curve bends through the previous point and ends midway to the new one,
                // smoothing the stroke; lastX and lastY are set at the end of every event, the
                // press included, so they hold a real point here.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                coverCanvas.drawPath(path, erasePaint);
                invalidate();
                break;
            // Any other action, such as up or cancel, ends the stroke, so progress is checked only
            // there and not on every move.
            default:
                coverCanvas.drawPath(path, erasePaint);
                checkErased();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * Counts the cleared pixels on a grid of samples.
     */
    private void checkErased() {
        // cover is never null here: onTouchEvent returns early without coverCanvas, and both are
        // created together.
        int width = cover.getWidth();
        int height = cover.getHeight();
        // About 50 samples per side: a 300 x 200 bitmap gives steps 6 and 4, so 50 x 50 = 2500
        // samples; a side under 50 px is sampled at every pixel.
        int stepX = Math.max(1, width / 50);
        int stepY = Math.max(1, height / 50);
        int total = 0;
        int erased = 0;
        for (int x = 0; x < width; x += stepX) {
            for (int y = 0; y < height; y += stepY) {
                total++;
                if (Color.alpha(cover.getPixel(x, y)) == 0) {
                    erased++;
                }
            }
        }
        // Integer division rounds down: 1249 clear of 2500 gives 49, short of the default 50.
        int percent = total == 0 ? 0 : erased * 100 / total;
        if (listener != null) {
            listener.onProgress(percent);
        }
        if (percent >= maxPercent) {
            // completed also makes onTouchEvent ignore further touches and onDraw skip the cover.
            completed = true;
            invalidate();
            if (listener != null) {
                listener.onCompleted(this);
            }
        }
    }
}
