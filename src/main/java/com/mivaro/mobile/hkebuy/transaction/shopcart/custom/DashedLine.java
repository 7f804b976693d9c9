/*
 * Draws one grey (#aaaaaa) dashed stroke from the view's top-left corner. It runs horizontally
 * when lineType is 0 and vertically otherwise; lineType is read from index 1 of the DashedlLine
 * styled attributes.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;

/**
 * 虚线
 */
public class DashedLine extends View {

    private Paint mPaint;
    private Path mPath;
    private int lineType = 0;

    public DashedLine(Context context) {
        super(context);
    }

    public DashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashedlLine);
        if (a != null) {
            lineType = a.getInteger(1, 0);
            a.recycle();
        }
    }
    
    /**
     * Rebuilds paint and path. The path is a fixed 1000-pixel segment along x or y, so the view's
     * bounds clip how much shows. The dash pattern is 4 on, 4 off, with phase 2.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);

        // 线的颜色
        mPaint.setColor(Color.parseColor("#aaaaaa"));

        mPath = new Path();
        mPath.moveTo(0, 0);

        if (lineType == 0)
            mPath.lineTo(1000, 0);
        else
            mPath.lineTo(0, 1000);

        DashPathEffect dashPath = new DashPathEffect(new float[] { 4, 4, 4, 4 }, 2);
        mPaint.setPathEffect(dashPath);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Builds paint and path lazily when no size change has run init yet.
        if (mPath == null || mPaint == null) {
            init();
        }
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        init();
    }

}
