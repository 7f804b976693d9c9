/*
 * A ScrollView whose onInterceptTouchEvent always returns false, so touches pass down to its
 * children instead of being taken for scrolling.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	
	public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	@Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
    }
}
