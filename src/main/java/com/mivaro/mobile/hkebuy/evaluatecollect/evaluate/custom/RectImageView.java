/*
 * An ImageView that uses its width measure spec as both its measured width and height, ignoring
 * the height spec from the parent.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RectImageView extends ImageView {
    public RectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽高都取宽度的测量规格，保持正方形
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }
}
