/*
 * ListView that measures to its full content height and never shows an overscroll effect, so all
 * rows are laid out even inside a scrolling parent.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class AllExpandListView extends ListView {

	public AllExpandListView(Context context) {
		super(context);
		init();
	}

	public AllExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AllExpandListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits the size bits of a measure spec, whose top two bits hold the mode;
		// AT_MOST with that bound lets ListView sum the heights of every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
