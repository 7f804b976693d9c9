/*
 * An ExpandableListView with a pull-down refresh header and a pinned group header drawn over the
 * list. At the top of the list, a drag stretches the refresh header by the finger distance divided
 * by 1.8. On release the list either starts a refresh and calls OnRefreshListener or scrolls the
 * header back with a Scroller driven from computeScroll, and stopRefresh ends a refresh. The view
 * is its own scroll listener: each onScroll turns the first visible flat position into a group and
 * child, asks a HeaderStateProvider adapter how the pinned header should look, binds it through
 * ItemBindListener, and forwards the scroll to OnXScrollListener.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.mivaro.mobile.hkebuy.R;

/**
 * 继承ExpandableListView实现分组Header置顶和下拉刷新
 */
public class PullToRefreshPinnedExpandableListView extends ExpandableListView implements OnScrollListener {

    /**
     * Last raw Y of the touch stream; -1 means no gesture is in progress and the next event sets
     * it.
     */
    private float mLastY = -1;
    /**
     * Drag damping: a 90 px finger move grows the header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    private static final int SCROLL_DURATION = 400;
    private Scroller mScroller;
    private View mPinnedHeader;
    private int mPinnedHeaderWidth;
    private int mPinnedHeaderHeight;
    private boolean mPinnedHeaderVisible;
    /**
     * Full height of the header content, read after layout; a pull past it arms a refresh.
     */
    private int mHeaderViewHeight;
    /**
     * True from a release past the threshold until stopRefresh, and keeps the header held open.
     */
    private boolean mPullRefreshing = false;
    private Cart1HeaderPinnedExpandableListView mHeaderView;
    private RelativeLayout mHeaderViewContent;
    private HeaderStateProvider.HeaderState mPinnedHeaderStatus = HeaderStateProvider.HeaderState.HEADER_DOCKED;
    private ItemBindListener mListener;
    private OnXScrollListener mXScrollListener;
    private OnRefreshListener mListViewListener;
    private boolean isShowPromotionView;


    public void setOnXScrollListener(OnXScrollListener l) {
        mXScrollListener = l;
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        mListViewListener = l;
    }

    public PullToRefreshPinnedExpandableListView(Context context) {
        this(context, null);
    }

    public PullToRefreshPinnedExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshPinnedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registers this view as its own scroll listener through the super method, so onScroll can
        // update the pinned header.
        super.setOnScrollListener(this);
        initHeaderView(context);
    }

    /**
     * 初始化下拉刷新HeaderView
     */
    private void initHeaderView(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mHeaderView = new Cart1HeaderPinnedExpandableListView(context);
        mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
        // Added as the list's first header view, so flat position 0 is the refresh header.
        addHeaderView(mHeaderView);
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The height is only known after a layout pass, so it is read here and not in the
                // constructor.
                mHeaderViewHeight = mHeaderViewContent.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame sets the header's visible height to its current Y
        // and asks for another frame, which animates the return started in resetHeaderHeight.
        if (mScroller.computeScrollOffset()) {
            mHeaderView.setVisiableHeight(mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return super.getChildDrawingOrder(childCount, i);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mPinnedHeader != null) {
            // The pinned header is not a list child, so it is measured here and laid out by hand
            // at the top-left with its measured size.
            measureChild(mPinnedHeader, widthMeasureSpec, heightMeasureSpec);
            mPinnedHeaderWidth = mPinnedHeader.getMeasuredWidth();
            mPinnedHeaderHeight = mPinnedHeader.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPinnedHeader != null) {
            mPinnedHeader.layout(0, 0, mPinnedHeaderWidth, mPinnedHeaderHeight);
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /*
     * 设置置顶Header的topMargin
     */
    private void ensureHeaderViewLayout(int top) {
        // Moves the pinned header by its top margin; a negative value shifts it up while the next
        // group pushes it out. The header's layout params must be LinearLayout.LayoutParams for
        // the cast.
        if (mPinnedHeader != null) {
            if (mPinnedHeader.getLayoutParams() != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPinnedHeader.getLayoutParams();

                params.topMargin = top;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sets a starting point when no ACTION_DOWN was seen for this stream.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        // mHeaderView也要能下拉
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // 处理下拉事件
                if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    mHeaderView.onListViewTopChanged(mHeaderView.getVisiableHeight());
                }
                break;
            // Up, cancel and any other action end the gesture: past the full height a refresh
            // starts, and in either case the header is eased back.
            default:
                mLastY = -1; // reset
                if (getFirstVisiblePosition() == 0) {
                    if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        mHeaderView.setState(Cart1HeaderPinnedExpandableListView.HeaderState.STATE_REFRESHING);
                        // callback to refresh
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                break;
        }

        // While row 0 is visible the pinned header's parent is hidden and the promotion pin flag
        // is cleared, on every touch event.
        if (getFirstVisiblePosition() == 0) {
            initPinnedView();
        }
        // When the pinned header is visible and docked, an up inside its bounds goes to the header
        // and the list does not handle it, so the tap lands on the header and not on the row
        // beneath.
        if (ev.getAction() == MotionEvent.ACTION_UP && mPinnedHeaderVisible) {
            // pinnedHeaderVisible, 判断该pinnedheader是否处理touch事件
            Rect rc = new Rect();
            mPinnedHeader.getDrawingRect(rc);
            if (rc.contains((int) ev.getX(), (int) ev.getY())) {
                if (mPinnedHeaderStatus == HeaderStateProvider.HeaderState.HEADER_DOCKED) {
                    mPinnedHeader.onTouchEvent(ev);
                    return false;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 列表回到顶部时隐藏置顶Header
     */
    private void initPinnedView() {
        if (null != mPinnedHeader) {
            // The header's parent is shown or hidden, not the header itself.
            View headerView = (View) mPinnedHeader.getParent();
            headerView.setVisibility(GONE);
        }
        Cart1TopPromotionView.mNeedPinned = false;
    }


    private void updateDockingHeader(int firstVisibleItem, int groupPosition, int childPosition) {
        if (getExpandableListAdapter() == null) {
            return;
        }
        // The static promotion flag is read on every scroll; when it is set, the hidden and
        // docking states treat the promotion view as pinned.
        isShowPromotionView = Cart1TopPromotionView.mNeedPinned;
        if (getExpandableListAdapter() instanceof HeaderStateProvider) {
            // Only an adapter that implements HeaderStateProvider drives the pinned header; with
            // any other adapter nothing changes here.
            mPinnedHeaderStatus = ((HeaderStateProvider) getExpandableListAdapter()).getHeaderState(groupPosition, childPosition);
            if (mPinnedHeaderStatus == HeaderStateProvider.HeaderState.HEADER_HIDDEN) {
                // Hidden state still shows the parent while the promotion view needs to stay
                // pinned.
                mPinnedHeaderVisible = false;
                ((View) mPinnedHeader.getParent()).setVisibility(isShowPromotionView ? View.VISIBLE : View.GONE);
            } else if (mPinnedHeaderStatus == HeaderStateProvider.HeaderState.HEADER_DOCKED) {
                if (null != mListener) {
                    mListener.onItemBound(mPinnedHeader, groupPosition, isShowPromotionView);
                }
                ensureHeaderViewLayout(0);
                mPinnedHeaderVisible = true;
                ((View) mPinnedHeader.getParent()).setVisibility(View.VISIBLE);
            } else if (mPinnedHeaderStatus == HeaderStateProvider.HeaderState.HEADER_DOCKING) {
                if (null != mListener) {
                    mListener.onItemBound(mPinnedHeader, groupPosition, isShowPromotionView);
                }
                // While the promotion view is pinned, the docking offset is left as it was.
                if (!isShowPromotionView) {

                    // The first visible child's bottom sets the offset: with a 60 px header and a
                    // bottom of 40, top becomes -20, so the header slides up by the overlap.
                    View child = getChildAt(0);
                    int bottom = child.getBottom();
                    int top = 0;

                    int headerHeight = mPinnedHeaderHeight;

                    if (bottom < headerHeight) {
                        top = -(headerHeight - bottom);
                    }
                    ensureHeaderViewLayout(top);
                }
                mPinnedHeaderVisible = true;
                ((View) mPinnedHeader.getParent()).setVisibility(View.VISIBLE);
            }
        }
    }

    public void setPinnedHeader(View header, ItemBindListener callback) {
        mPinnedHeader = header;
        mListener = callback;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem is a flat position that counts the refresh header; it is unpacked into
        // group and child, and the child is -1 on a group row.
        long flatPos = getExpandableListPosition(firstVisibleItem);
        int groupPos = ExpandableListView.getPackedPositionGroup(flatPos);
        int childPos = ExpandableListView.getPackedPositionChild(flatPos);
        updateDockingHeader(firstVisibleItem, groupPos, childPos);
        if (mXScrollListener != null) {
            mXScrollListener.onXScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, groupPos, childPos);
        }
    }


    private void updateHeaderHeight(float delta) {
        // The delta can be negative, so an upward move shrinks the header.
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
            mHeaderView.setState(Cart1HeaderPinnedExpandableListView.HeaderState.STATE_READY);
        } else {
            mHeaderView.setState(Cart1HeaderPinnedExpandableListView.HeaderState.STATE_NORMAL);
        }
        // Keeps the list at row 0 while the header is being stretched.
        setSelection(0); // scroll to top each time
    }

    /**
     * Acts only during a refresh: it clears the header, then resets the flag before
     * resetHeaderHeight so that the header scrolls fully closed.
     */
    public void stopRefresh() {
        if (mPullRefreshing == true) {
            mHeaderView.clear();
            mPullRefreshing = false;
            resetHeaderHeight();
        }
    }

    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) // not visible.
            return;
        // refreshing and header isn't shown fully. do nothing.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        // Scroll target: 0 closes the header, and a refresh header pulled past its full height
        // returns to exactly that height. E.g. a height of 150 with a full height of 100 scrolls
        // by -50 over 400 ms.
        int finalHeight = 0;
        // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    /**
     * Called when a pull is released past the threshold; the owner calls stopRefresh when the
     * refresh is done.
     */
    public interface OnRefreshListener {

        void onRefresh();
    }
    public interface OnXScrollListener
    {
        /**
         * Receives the same values as onScroll, plus the group and child positions already
         * unpacked.
         */
        void onXScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int groupPos, int childPos);
    }
}
