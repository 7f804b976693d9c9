/*
 * ScrollView whose drag handling can be switched off: while mScroll is false it never intercepts
 * move events, so the gesture stays with the touched child. Overscroll effects are turned off in
 * every constructor.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 搜索结果页——可禁止滚动的ScrollView
 * 
 */
public class SearchScrollView extends ScrollView {

	/**
	 * Public flag; setScroll writes the same field.
	 */
	public boolean mScroll = true;

	public SearchScrollView(Context context) {
		super(context);
		init();
	}

	public SearchScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only MOVE is filtered; DOWN, UP and CANCEL still go through the normal interception
		// path.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && !mScroll) {
			//禁止滚动时不拦截滑动事件
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	public void setScroll(boolean isScroll) {
		this.mScroll = isScroll;
	}

}
