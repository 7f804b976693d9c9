/*
 * Moves a view inside a FrameLayout by animating its left and top margins, so its layout position
 * really changes rather than only how it is drawn. The start margins are read when the object is
 * built. Each frame writes new margins and asks for a new layout.
 */
package com.mivaro.mobile.hkebuy.service.pay.ui;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

/**
 * @Description: 动画工具
 */
public class MarginTranslateAnimation extends Animation {
	private View target;
	private int deltaX, deltaY;
	private int startLeft, startTop, endLeft, endTop;

	public MarginTranslateAnimation(View viewTarget, int left, int top) {
		super();

		setInterpolator(new AccelerateDecelerateInterpolator());

		this.target = viewTarget;

		// The target's params must be FrameLayout.LayoutParams, or this cast throws.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewTarget.getLayoutParams();
		this.startLeft = lp.leftMargin;
		this.startTop = lp.topMargin;
		this.endLeft = left;
		this.endTop = top;

		deltaX = endLeft - startLeft;
		deltaY = endTop - startTop;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (interpolatedTime == 0.0f && !hasStarted()) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) target.getLayoutParams();
			lp.leftMargin = startLeft;
			lp.topMargin = startTop;
		} else if (interpolatedTime >= 1.0f && hasEnded()) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) target.getLayoutParams();
			lp.leftMargin = endLeft;
			lp.topMargin = endTop;
		} else {
			// Offsets are truncated toward zero: going from 0 to 100 at an eased time of 0.5, the
			// margin is 50.
			int x = (int) (deltaX * interpolatedTime);
			int y = (int) (deltaY * interpolatedTime);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) target.getLayoutParams();
			lp.leftMargin = startLeft + x;
			lp.topMargin = startTop + y;
		}

		target.requestLayout();
	}
}
