/*
 * Adapts android.widget.OverScroller to ScrollerBase: each override forwards its arguments
 * unchanged to a single OverScroller created from the given Context.
 */
package com.mivaro.mobile.hkebuy.commodity.productdetail.parser;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(9)
public class GingerbreadScroller extends ScrollerBase {

	/**
	 * Package-visible so IcsScroller can drive the same OverScroller.
	 */
	final OverScroller scroller;

	public GingerbreadScroller(Context context) {
		this.scroller = new OverScroller(context);
	}

	/**
	 * overRangeX and overRangeY let the fling run past the min/max bounds by that many pixels
	 * before OverScroller springs back.
	 */
	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY, int overRangeX,
			int overRangeY) {
		scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
				maxY, overRangeX, overRangeY);
	}

	@Override
	public int getCurrX() {
		return scroller.getCurrX();
	}

	@Override
	public int getCurrY() {
		return scroller.getCurrY();
	}

	@Override
	public boolean isFinished() {
		return this.scroller.isFinished();
	}

	@Override
	public void forceFinished(boolean finished) {
		this.scroller.forceFinished(finished);
	}

}
