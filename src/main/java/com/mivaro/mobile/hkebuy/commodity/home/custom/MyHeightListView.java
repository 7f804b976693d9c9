/*
 * ListView whose height is measured as the sum of all its rows instead of being limited by its
 * parent.
 */
package com.mivaro.mobile.hkebuy.commodity.home.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MyHeightListView extends ListView {


    public MyHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public MyHeightListView(Context context) {
        super(context);
    }

    public MyHeightListView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so MAX_VALUE >> 2 is a size that fits;
        // AT_MOST makes ListView measure every row.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
