/*
 * Home-page pull-to-refresh list that uses `RotateLoadingLayout` as its header, `LoadMoreView` as
 * its footer and `FloorListView` as its content. The base class's refresh callback is routed
 * through an inner listener: when the header is in its animation state and an animation listener
 * is set, that listener fires instead of the refresh listener. It also runs a timed "blink"
 * preview of the header, loads a header background image, and stops intercepting mostly-horizontal
 * moves. It reports when the header starts and stops being pulled open.
 */
package com.mivaro.mobile.hkebuy.display.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mivaro.mobile.commonview.pading.LoadingLayout;
import com.mivaro.mobile.commonview.pading.OnPullRefreshListener;
import com.mivaro.mobile.components.pading.PullRefreshListView;

/**
 * 首页专用的下拉刷新
 */
public class PullToRefreshListView extends PullRefreshListView {

    /**
     * Assigned in `createHeaderLoadingLayout`, so it stays null until the base class builds the
     * header.
     */
    private RotateLoadingLayout mHeaderLayout;
    // 动画响应接口
    private OnAnimationListener mAnimaListener;
    // 闪烁提示
    private String mBlinkText;
    // 闪烁
    private boolean mBlinkEnable;
    // 闪烁监听
    private OnBlinkListener mOnBlinkListener;
    // 事件监听
    private OnPullRefreshListener<ListView> mRefreshListener;
    // 滚动监听
    private OnScrollChangedListener mScrollChangedListener;
    // 触屏当前位置
    private float mLastMotionX = -1;
    /**
     * Touch-down position that `handleTouch` measures moves against.
     */
    private float mLastMotionY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The base registration goes through `super` because this class's own
        // `setOnRefreshListener` override only stores the caller's listener.
        super.setOnRefreshListener(new OnPullRefreshListener<ListView>() {
            @Override
            public void onRefresh(ListView refreshView) {
                // 优先响应动画事件
                if (mHeaderLayout != null && mHeaderLayout.isShowAnimation() && mAnimaListener != null) {
                    // The animation takes precedence: when it fires, the refresh listener is not
                    // called for that pull.
                    mAnimaListener.onAnimationTrigger();
                } else if (mRefreshListener != null) {
                    mRefreshListener.onRefresh(mListView);
                }
            }
        });
    }

    private void blinkHeader(final RotateLoadingLayout header, long delayMillis) {
        // Blinking does nothing unless `setBlinkEnable(true)` was called.
        if (!mBlinkEnable) {
            return;
        }

        // Opens the header to 60% of the refresh trigger; a negative scroll reveals the header.
        // Example: trigger 200 gives -120.
        int scrollValue = (int) (-getRefreshTrigger() * 0.6);
        smoothScrollTo(scrollValue);

        String blinkText = TextUtils.isEmpty(mBlinkText) ? "" : mBlinkText;
        header.setHintText(blinkText);

        // Pulling and the list are disabled for the blink and re-enabled only inside the delayed
        // runnable.
        setPullRefreshEnabled(false);
        mListView.setEnabled(false);

        if (mOnBlinkListener != null) {
            mOnBlinkListener.onBlinkStart();
        }

        // After the delay the header scrolls closed, resets, re-enables input and reports the end
        // to the blink listener.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0);
                header.reset();

                setPullRefreshEnabled(true);
                mListView.setEnabled(true);

                if (mOnBlinkListener != null) {
                    mOnBlinkListener.onBlinkEnd();
                }
            }
        }, delayMillis);
    }

    /**
     * 自动加载更多，如果需要可以在需要的时候调用
     */
    private void autoLoad() {
        // Loading starts only if auto-load and pull-load are enabled, no load is running and
        // `isReadyForLoad` passes.
        if (isPullAutoLoadEnabled() && isPullLoadEnabled() && !isPullLoading()
                && isReadyForLoad()) {
            // Posting defers the start to the next pass of the message loop.
            post(new Runnable() {
                @Override
                public void run() {
                    startLoading();
                    resetFooterLayout();
                }
            });
        }
    }

    /**
     * 分析触屏事件滚动的方向，判断加如果横向滚动的距离比较长，就不需要控制listview的上下滚动
     *
     * @param event 触屏事件
     * @return true: 需要拦截屏蔽控制listview的上下滚动, false：需要继续监听控制
     */
    private boolean handleTouch(MotionEvent event) {
        boolean isHorizontal = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = event.getX();
                mLastMotionY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float deltaX = Math.abs(event.getX() - mLastMotionX);
                float deltaY = Math.abs(event.getY() - mLastMotionY);
                // A move counts as horizontal only when horizontal travel exceeds twice the
                // vertical. Example: dx 30, dy 10 is horizontal; dx 30, dy 20 is not.
                if (deltaX > deltaY * 2) {
                    isHorizontal = true;
                }
                break;

            default:
                break;
        }
        return isHorizontal;
    }

    /**
     * 闪一闪头部
     *
     * @param delayMillis 延迟时间
     */
    public void blinkHeader(final long delayMillis) {
        LoadingLayout header = getHeaderLoadingLayout();
        // Nothing happens unless the base class's header is a `RotateLoadingLayout`.
        if (header == null || !(header instanceof RotateLoadingLayout)) {
            return;
        }

        blinkHeader((RotateLoadingLayout) header, delayMillis);
    }

    @Override
    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new LoadMoreView(context);
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        mHeaderLayout = new RotateLoadingLayout(context);
        return mHeaderLayout;
    }

    @Override
    public void draw(Canvas c) {
        View child = getContentView();
        // Drawing is skipped entirely whenever the content view is exactly 10 pixels tall.
        if (child != null && child.getHeight() == 10) {
            // 内容视图高度为10时跳过绘制
            return;
        }

        super.draw(c);
    }

    @Override
    public int getRefreshTrigger() {
        if (mHeaderLayout != null) {
            // The header's trigger distance takes precedence over the base default.
            return mHeaderLayout.getRefreshTrigger();
        }

        return super.getRefreshTrigger();
    }

    @Override
    protected long getSmoothScrollDuration() {
        if (mHeaderLayout != null && mHeaderLayout.isShowAnimation()) {
            // In the animation state the smooth scroll has zero duration, so it jumps at once.
            return 0;
        }

        return super.getSmoothScrollDuration();
    }

    @Override
    protected boolean isReadyForLoad() {
        if (mListView == null) {
            return false;
        }

        int count = mListView.getChildCount();
        if (count == 0) {
            return false;
        }

        int lastVisible = mListView.getLastVisiblePosition();
        // The last adapter item must be on screen. Example: 20 items with last visible position 18
        // gives false.
        if (lastVisible < mListView.getCount() - 1) {
            // 如果最后一个可见view不是listview的最后一个view，则不允许
            return false;
        }

        View child = mListView.getChildAt(count - 1);
        // Both checks must hold for the last child. Example: list height 1000, no padding, last
        // child top 900 and height 100 gives 1000 >= 1000 and 1000 <= 1000, so loading is allowed.
        boolean statusOk = child.getTop() + child.getHeight() +
                mListView.getPaddingTop() >= mListView.getHeight();
        if (statusOk) {
            // 高度从顶部算，要大于整个listview的高度(看是否填充满)
            statusOk = child.getBottom() + mListView.getPaddingBottom() <= mListView.getHeight();
        }

        return statusOk;
    }

    public void loadHeaderBackground(String imageUrl, final OnBlinkListener listener) {
        LoadingLayout header = getHeaderLoadingLayout();
        // The listener is stored before the type check, so the blink callbacks use it even when no
        // background can load.
        mOnBlinkListener = listener;
        if (header == null || !(header instanceof RotateLoadingLayout)) {
            return;
        }

        RotateLoadingLayout layout = (RotateLoadingLayout) header;
        layout.loadHeaderBackground(imageUrl, new RotateLoadingLayout.HeaderBackgroundCallback() {
            @Override
            public void onBackgroundResult(Bitmap result) {
                // Only a successful load reports back; a failed load calls nothing on the
                // listener.
                if (listener != null && result != null) {
                    // 加载成功
                    listener.onHeaderBackgroundLoaded();
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A horizontal move is neither intercepted nor consumed here, so the event can go to other
        // views.
        if (handleTouch(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mScrollChangedListener == null) {
            return;
        }

        // Only edge transitions are reported: scroll going from 0 to negative (header opening) is
        // `SCROLL_DOWN`, and returning to 0 from negative is `SCROLL_UP`.
        if (oldt == 0 && t < 0) {
            // 向下滑动
            mScrollChangedListener.onScroll(OnScrollChangedListener.SCROLL_DOWN);
        } else if (t == 0 && oldt < 0) {
            // 向上滑动
            mScrollChangedListener.onScroll(OnScrollChangedListener.SCROLL_UP);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (handleTouch(event)) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void resetHeaderBackground() {
        LoadingLayout header = getHeaderLoadingLayout();
        if (header == null || !(header instanceof RotateLoadingLayout)) {
            return;
        }

        RotateLoadingLayout headerLayout = (RotateLoadingLayout) header;
        headerLayout.resetHeaderBackground();
    }

    /**
     * 设置响应动画的提示文案
     */
    public void setAnimationHintText(CharSequence text) {
        if (mHeaderLayout != null) {
            mHeaderLayout.setAnimationHintText(text);
        }
    }

    public void setBlinkEnable(boolean isEnable) {
        this.mBlinkEnable = isEnable;
    }

    public void setBlinkInfo(String text) {
        mBlinkText = text;
    }

    public void setOnAnimationListener(OnAnimationListener listener) {
        mAnimaListener = listener;
    }

    @Override
    public void setOnRefreshListener(OnPullRefreshListener<ListView> pullEvent) {
        // Only stores the listener; the inner wrapper registered in the constructor decides when
        // it runs.
        mRefreshListener = pullEvent;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener changedListener) {
        mScrollChangedListener = changedListener;
    }

    @Override
    protected ListView createContentView(Context context, AttributeSet attrs) {
        // Sets the base class's `mListView`, which `isReadyForLoad`, the blink code and the
        // refresh wrapper all use.
        mListView = new FloorListView(context, attrs);
        return mListView;
    }

    /**
     * 响应下拉到指定位置发生动画
     */
    public interface OnAnimationListener {
        public void onAnimationTrigger();
    }

    /**
     * 前景和背景图预览实现
     */
    public interface OnBlinkListener {
        public void onBlinkStart();

        public void onBlinkEnd();

        public void onHeaderBackgroundLoaded();
    }

    /**
     * listview的滚动监听
     */
    public interface OnScrollChangedListener {
        /**
         * 向上滑动
         */
        public static final int SCROLL_UP = 1;
        /**
         * 向下滑动
         */
        public static final int SCROLL_DOWN = 2;

        /**
         * `direct` is either `SCROLL_UP` or `SCROLL_DOWN`.
         */
        public void onScroll(int direct);
    }
}
