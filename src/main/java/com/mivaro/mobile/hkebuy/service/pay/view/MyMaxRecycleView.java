/*
 * Measures the list against an AT_MOST height of Integer.MAX_VALUE >> 2, so it takes the full
 * height of its content rather than the parent's limit; the shift keeps the size inside the bits a
 * MeasureSpec can carry.
 */
package com.mivaro.mobile.hkebuy.service.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.hkebuy.transaction.couponscenter.view.RestoreRecycleView;

public class MyMaxRecycleView extends RestoreRecycleView{

    public MyMaxRecycleView(Context context) {
        super(context);
    }

    public MyMaxRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMaxRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int newHeightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, newHeightSpec);
    }
}
