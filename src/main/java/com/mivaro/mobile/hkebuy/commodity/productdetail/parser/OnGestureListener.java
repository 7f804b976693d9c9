/*
 * Callbacks a TouchDetector raises: drag deltas, a fling start point with velocity (already
 * negated by DragGestureDetector), and a scale factor with its focus point.
 */
package com.mivaro.mobile.hkebuy.commodity.productdetail.parser;

public abstract interface OnGestureListener {

	public abstract void onDrag(float dx, float dy);

	public abstract void onFling(float startX, float startY, float velocityX,
			float velocityY);

	public abstract void onScale(float scaleFactor, float focusX, float focusY);

}
