/*
 * Draws a rounded track across the whole view in one colour and, over it, a bar from the left edge
 * to progress percent of the width, filled with a horizontal gradient between two resource
 * colours. setProgressValue stores the value and asks for a redraw.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;

/**
 * A rounded progress bar (0..100) whose filled part is a gradient.
 */
public class GradientProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;

    public GradientProgressView(Context context) {
        this(context, null);
    }

    public GradientProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.goods_progress_track));
    }

    /**
     * percent from 0 to 100; values outside are clamped.
     */
    public void setProgressValue(float percent) {
        // e.g. 130 becomes 100 and -5 becomes 0.
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public float getProgressValue() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as the corner radius makes both ends semicircles.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // At 0 no bar is drawn, so only the track shows.
        if (progress > 0) {
            // e.g. a 200 px wide view at 25 gives a bar 50 px wide.
            float right = getWidth() * progress / 100f;
            // The gradient runs from 0 to the bar's end, so a new shader is made each draw and
            // both end colours always appear at the bar's ends, whatever its length.
            barPaint.setShader(new LinearGradient(0, 0, right, 0,
                    ContextCompat.getColor(getContext(), R.color.goods_progress_start),
                    ContextCompat.getColor(getContext(), R.color.goods_progress_end), Shader.TileMode.CLAMP));
            rect.set(0, 0, right, getHeight());
            canvas.drawRoundRect(rect, radius, radius, barPaint);
        }
    }
}
