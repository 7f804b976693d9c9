package com.mivaro.mobile.components.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A grid that is as tall as all its rows, for grids inside scrolling pages (it does not scroll
 * itself).
 */
public class EbuyGridView extends GridView {

    public EbuyGridView(Context context) {
        super(context);
    }

    public EbuyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EbuyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
