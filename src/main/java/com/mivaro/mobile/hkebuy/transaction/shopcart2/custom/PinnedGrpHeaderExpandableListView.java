/*
 * Extends ExpandableListView with a header view pinned over the top of the list that shows the
 * group of the first visible row. A HeaderUpdateListener supplies the header once and refills it
 * for a given group. The list measures, lays out and draws the header over its own children, and
 * repositions it on scroll so the next group's row pushes it up. Touches inside the header go
 * either to a clickable child of the header or back to the listener as a group click.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class PinnedGrpHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
	/** Pinned分组TAG */
	private static final String TAG = "PinnedGrpHeaderExpandableListView";
	/**
	 * Set by the first setOnHeaderUpdateListener call, even one with null, so later calls are
	 * ignored.
	 */
	private boolean isListened;
	/**
	 * Outside listener that scroll events are forwarded to; the list itself stays registered with
	 * the superclass.
	 */
	private OnScrollListener mScrollListener;
	private HeaderUpdateListener mHeaderUpdateListener;
	/**
	 * When false, taps on the header outside a clickable child are not reported as group clicks.
	 */
	protected boolean mIsHeaderGroupClickable = true;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private View mHeaderView;
	/**
	 * Clickable header child found on ACTION_DOWN; a click fires only if ACTION_UP lands on the
	 * same child.
	 */
	private View mTouchTarget;

	public PinnedGrpHeaderExpandableListView(Context context) {
		super(context);
		initView();
	}

	public PinnedGrpHeaderExpandableListView(Context context,
											 AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public PinnedGrpHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Returns the view itself when it is not a ViewGroup. Otherwise it returns the topmost direct
	 * child, searched from last to first, that is clickable and contains the point, or the parent
	 * if none does. Only one level is searched, and the drawing order comes from this list's own
	 * settings.
	 */
	private View getTouchTarget(View view, int x, int y) {
		if (!(view instanceof ViewGroup)) {
			return view;
		}

		ViewGroup parent = (ViewGroup) view;
		View targetView = parent;
		int childCount = parent.getChildCount();
		boolean customOrder = isChildrenDrawingOrderEnabled();
		// Iterate in reverse order
		for (int i = childCount - 1; i >= 0; i--) {
			final int childIndex = customOrder ? getChildDrawingOrder(childCount, i) : i;
			final View child = parent.getChildAt(childIndex);

			if (isTouchPointInView(child, x, y)) {
				targetView = child;
				break;
			}
		}

		return targetView != null ? targetView : parent;
	}

	private void initView() {
		setFadingEdgeLength(0);
		setOnScrollListener(this);
	}

	private boolean isTouchPointInView(View view, int x, int y) {
		// Bounds are inclusive on all four edges, and a non-clickable view never matches.
		return (view.isClickable() && y >= view.getTop() && y <= view.getBottom() && x >= view.getLeft() && x <= view
				.getRight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The header is drawn after the list's children so it sits on top of them.
		super.dispatchDraw(canvas);
		if (mHeaderView != null) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView == null) {
			return;
		}

		// Keeps the top set by refreshHeader, so a relayout does not undo a push-up, and only
		// reapplies the measured size.
		int top = mHeaderView.getTop();
		mHeaderView.layout(0, top, mHeaderWidth, top + mHeaderHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (mHeaderView == null) {
			return;
		}

		// The header is measured with the list's own specs, and its size is cached for
		// refreshHeader and for click invalidation.
		measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		mHeaderWidth = mHeaderView.getMeasuredWidth();
		mHeaderHeight = mHeaderView.getMeasuredHeight();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// An empty adapter skips the header refresh but still forwards the event.
		if (totalItemCount > 0) {
			refreshHeader();
		}

		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// Events inside the header's vertical span are inspected here, yet every event still
		// reaches super.onTouchEvent.
		if (mHeaderView != null && y >= mHeaderView.getTop()
				&& y <= mHeaderView.getBottom()) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				mTouchTarget = getTouchTarget(mHeaderView, x, y);
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				View targetView = getTouchTarget(mHeaderView, x, y);
				if (targetView == mTouchTarget && mTouchTarget.isClickable()) {
					// 点击HeaderView内部定义的视图，如Button
					mTouchTarget.performClick();
					invalidate(new Rect(0, 0, mHeaderWidth, mHeaderHeight));
				} else if (mIsHeaderGroupClickable) {
					/** 点击组 */
					int groupPosition = getPackedPositionGroup(getExpandableListPosition(pointToPosition(x, y)));
					if (mHeaderView != null && mHeaderUpdateListener != null) {
						mHeaderUpdateListener.onHeaderClick(groupPosition);
					}
				}
			}
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新Header
	 */
	protected void refreshHeader() {
		if (mHeaderView == null) {
			return;
		}

		// The header is pushed up only when the row after the first visible one starts the next
		// group. Example: a header height of 100 and that row's top at 40 give a delta of 60, so
		// the header spans -60 to 40 and its bottom meets the row.
		int firstVisiblePosition = getFirstVisiblePosition();
		int group = getPackedPositionGroup(getExpandableListPosition(firstVisiblePosition));
		int nextGroup = getPackedPositionGroup(getExpandableListPosition(firstVisiblePosition + 1));

		if (nextGroup == group + 1) {
			View view = getChildAt(1);
			// With fewer than two children the header is left where it was and is not
			// reconfigured.
			if(view == null) {
				SuningLog.d(TAG, "Warning : refreshHeader getChildAt(1)=null");
				return;
			}

			if (view.getTop() <= mHeaderHeight) {
				int delta = mHeaderHeight - view.getTop();
				mHeaderView.layout(0, -delta, mHeaderWidth, mHeaderHeight - delta);
			} else {
				mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			}
		} else {
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
		}

		if (mHeaderUpdateListener != null) {
			// Called on every refresh, so the listener rebinds the header to the current group as
			// the list scrolls.
			mHeaderUpdateListener.configureHeader(mHeaderView, group);
		}
	}

	public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener,
			boolean isHeaderGroupClickable) {
		// The flag is stored apart from the listener; the superclass still handles normal group
		// clicks.
		this.mIsHeaderGroupClickable = isHeaderGroupClickable;
		super.setOnGroupClickListener(onGroupClickListener);
	}

	/**
	 * Only the first call takes effect. A non-null listener creates the header and binds it at
	 * once to the first visible group, then requests layout so onMeasure sizes it. A null listener
	 * leaves the list with no header.
	 */
	public void setOnHeaderUpdateListener(HeaderUpdateListener listener) {
		if (!isListened) {
			isListened = true;
			mHeaderUpdateListener = listener;
			if (listener == null) {
				mHeaderView = null;
				mHeaderHeight = 0;
				mHeaderWidth = 0;
			} else {
				mHeaderView = listener.createHeaderView();
				int firstVisiblePosition = getFirstVisiblePosition();
				int group = getPackedPositionGroup(getExpandableListPosition(firstVisiblePosition));
				listener.configureHeader(mHeaderView, group);

				requestLayout();
				postInvalidate();
			}
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Passing this list clears the forwarded listener, and the list registers itself in either
		// case, which initView relies on.
		if (l != this) {
			mScrollListener = l;
		} else {
			mScrollListener = null;
		}
		super.setOnScrollListener(this);
	}

	/**
	 * createHeaderView is called once, configureHeader on attach and on each refresh, and
	 * onHeaderClick for header taps outside clickable children.
	 */
	public interface HeaderUpdateListener {
		View createHeaderView();

		void configureHeader(View header, int groupPosition);

		void onHeaderClick(int groupPosition);
	}
}
