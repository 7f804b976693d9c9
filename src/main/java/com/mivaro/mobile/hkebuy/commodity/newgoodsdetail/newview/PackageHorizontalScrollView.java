/*
 * A HorizontalScrollView that reports taps: when a touch lifts within 4 px of where it went down
 * on both axes, the registered OnThouchClickListener receives this view. Every event is still
 * passed to the parent class, so scrolling behaves as before.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class PackageHorizontalScrollView extends HorizontalScrollView {

	private OnThouchClickListener mOnListenr;

	public PackageHorizontalScrollView(Context context) {
		super(context);
	}

	public PackageHorizontalScrollView(Context context, AttributeSet attrs,
 int defStyle)  {
		super(context, attrs, defStyle);
	}

	public PackageHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private float firstX;
	private float firstY;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			firstX = ev.getX();
			firstY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:

			break;
		case MotionEvent.ACTION_UP:
			// Down at (100, 50) and up at (102, 53) is a tap; up at (104, 50) is not, since 4 is
			// not less than 4.
			if (Math.abs(firstX - ev.getX()) < 4
					&& Math.abs(firstY - ev.getY()) < 4) {
				if (mOnListenr != null) {
					mOnListenr.onTouchClick(PackageHorizontalScrollView.this);
				}

			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setOnThouchClickListenr(OnThouchClickListener mOnListenr) {
		this.mOnListenr = mOnListenr;
	}

	public interface OnThouchClickListener {
		void onTouchClick(View v);
	}
}
