/*
 * Contract that DragGestureDetector implements: feed it MotionEvents, ask whether a scale gesture
 * is in progress, and register the OnGestureListener that receives the results.
 */
package com.mivaro.mobile.hkebuy.commodity.productdetail.parser;

import android.view.MotionEvent;

public abstract interface TouchDetector {

	public abstract boolean onTouchEvent(MotionEvent ev);

	public abstract boolean isScaling();

	public abstract void setListener(OnGestureListener listener);

}
