/*
 * Home-page list that records whether it has reached its bottom and uses that to let an inner
 * GridView take touches. It also turns wide horizontal swipes into flip callbacks and recolours a
 * top search layout while scrolling. Both constructors install the scroll listener through init.
 * setChildView must supply the GridView before any touch is intercepted, since getScrollYs reads
 * it. setHover supplies the layout and colour. The field flag is shared: the idle-scroll check
 * sets it, setFocus clears it, and onInterceptTouchEvent reads it.
 */
package com.mivaro.mobile.hkebuy.display.home.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.util.DateUtil;

/**
 * 首页ListView
 */
public class FloorListView extends ListView {

    private final PointF downPoint = new PointF();

    private float mDownX, mDownY;
    private OnFlipListener mOnFlip;
    private RelativeLayout mHomeATopSearchLayout;
    private GridView mHistoryList;
    private float beginY;
    private boolean flag;
    private String mHomeASearchBarBgColor;
    private OnScrolledAtBottomListener onScrolledAtBottomListener;
    private OnTuiJianScrollListener onScrolledAtTuiJianListener;

    public FloorListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FloorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Estimates the grid's scroll offset as minus the first visible child's top plus the first
     * visible position times that child's height. For example, position 2, height 100 and top -30
     * give 230. It returns 0 when the grid has no children.
     */
    private int getScrollYs() {
        View c = mHistoryList.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = mHistoryList.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

    /**
     * Runs on scroll frames and fires onBottomReached every time the last child's bottom exactly
     * equals the list height, so it can fire repeatedly.
     */
    public void computeScroll() {
        super.computeScroll();
        int count = getChildCount();
        if (count > 0) {
            int lastBottomNumber = count - 1;
            View lastChild = getChildAt(lastBottomNumber); // 获取最后个子view的底部到达ListView的底部边缘
            if (lastChild.getBottom() == getHeight()) {
                if (onScrolledAtBottomListener != null) {
                    onScrolledAtBottomListener.onBottomReached();
                }
            }
        }
    }

    public void init() {
        setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // flag changes only when scrolling stops, so during a fling it keeps its previous
                // value.
                if (scrollState == SCROLL_STATE_IDLE) {// 进入静止状态
                    // 判断ListView是否滑动到了底部
                    flag = isListViewReachBottomEdge(view);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (onScrolledAtTuiJianListener != null) {
                    onScrolledAtTuiJianListener.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
                }

                // While the first item is visible, the helper derives the search bar background
                // from the scroll position; past it, a fixed value with argument 5 is applied.
                if (firstVisibleItem < 1) {
                    HomeFloorHelper.updateBackgroundOnScroll(view, mHomeATopSearchLayout, mHomeASearchBarBgColor);
                } else {
                    HomeFloorHelper.applyBackgroundColor(mHomeATopSearchLayout, mHomeASearchBarBgColor, 5);
                }

            }
        });
    }

    /**
     * 判断ListView是否滑动到了底端
     */
    public boolean isListViewReachBottomEdge(final AbsListView listView) {
        boolean result = false;
        int count = listView.getCount();
        // The result is true only when the last adapter item is visible and its bottom fits inside
        // the list height. For example, with 20 items, last visible 19 and first visible 15, the
        // child checked is index 4.
        if (count > 0 && listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
            final View bottomChildView = listView.getChildAt(listView.getLastVisiblePosition() - listView
                            .getFirstVisiblePosition());
            result = (listView.getHeight() >= bottomChildView.getBottom());
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When the grid has scrolled and the list is at its bottom, the list never intercepts, so
        // the grid gets every event.
        if (getScrollYs() > 0) {
            if (flag) {
                return false;
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // At the bottom, an upward drag (y falling below the DOWN position stored in
                // beginY) is left to the children.
                if (beginY > event.getY() && flag) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                beginY = event.getY();
                downPoint.y = event.getY();
                downPoint.x = event.getX();
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float curX = event.getX();
        float curY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = curX;
                mDownY = curY;
                break;
            case MotionEvent.ACTION_UP:
                // A flip needs a horizontal distance greater than twice the vertical distance and
                // greater than 50 px. For example, dx -120 and dy 40 give 120 > 80 and 120 > 50,
                // which calls onFlipLeft. The UP is consumed even when no listener is set or the
                // click falls within the 1 s window.
                if (Math.abs(event.getX() - mDownX) > Math.abs(event.getY() - mDownY) * 2
                                && Math.abs(event.getX() - mDownX) > 50) {
                    if (null != mOnFlip && !DateUtil.isClickWithin1s()) {
                        if (event.getX() - mDownX < 0) {
                            mOnFlip.onFlipLeft();
                        } else {
                            mOnFlip.onFlipRight();
                        }
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setChildView(GridView historyList) {
        this.mHistoryList = historyList;
    }

    /**
     * Clearing flag lets the list intercept again until the next idle-scroll check.
     */
    public void setFocus() {
        flag = false;
    }

    public void setOnFlip(OnFlipListener onFlip) {
        mOnFlip = onFlip;
    }

    public void setHover(RelativeLayout linearLayout,  String homeASearchBarBgColor) {
        this.mHomeATopSearchLayout = linearLayout;
        this.mHomeASearchBarBgColor = homeASearchBarBgColor;

    }
    public void setOnScrolledAtBottomListener(OnScrolledAtBottomListener listener) {
        this.onScrolledAtBottomListener = listener;
    }

    public void setOnScrolledAtTuiJianListener(OnTuiJianScrollListener onScrolledAtTuiJianListener) {
        this.onScrolledAtTuiJianListener = onScrolledAtTuiJianListener;
    }

    /**
     * 定义滑动监听接口
     * 
     */
    public interface OnFlipListener {
        void onFlipRight();// 右滑

        void onFlipLeft();
    }

    /**
     * 滑动到底部监听接口
     * 
     */
    public interface OnScrolledAtBottomListener {
        void onBottomReached();
    }

    /**
     * 猜你喜欢监听
     * 
     */
    public interface OnTuiJianScrollListener {
        void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
