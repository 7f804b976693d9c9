/*
 * The view's own scroll position is the pull: a negative scrollY shows the header, a positive one
 * the footer, and 0 shows only the content. onInterceptTouchEvent decides from the finger's
 * direction and isReadyForRefresh or isReadyForLoad whether a gesture is a pull; onTouchEvent then
 * moves the view through pullHeaderLayout or pullFooterLayout, which set mPullDownState or
 * mPullUpState and pass it to the layout. On a release past the trigger, startRefreshing or
 * startLoading calls the listener after the scroll duration, and the matching completed method
 * resets the state and scrolls back.
 */
package com.mivaro.mobile.commonview.pading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.mivaro.mobile.commonview.pading.PullStates.PullState;
import com.mivaro.mobile.components.pading.ptr.RefreshLoadingLayout;

/**
 * Pull to refresh and pull to load around a content view (createContentView): a header above it
 * and a footer below it, both hidden (the view's top and bottom padding are minus their heights).
 * Pulled down at the content's top (isReadyForRefresh), the header shows; let go past
 * getRefreshTrigger, the refresh listener is called and the header stays open until
 * onPullRefreshCompleted. Pulled up at its end (isReadyForLoad) the footer does the same for the
 * load listener and onPullLoadCompleted.
 */
public abstract class PullBaseView<T extends View> extends LinearLayout {

    /** The content moves by the finger's move divided by this. */
    private static final float OFFSET_RADIO = 2.5f;
    /**
     * Used both for the scroll animations and for the delays before listeners are called and
     * layouts are reset, so those happen once the scroll has settled.
     */
    private static final long SMOOTH_SCROLL_DURATION = 150;

    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final T mContentView;
    /**
     * A move shorter than this does not start a pull unless a refresh or load is under way.
     */
    private final int mTouchSlop;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    /**
     * False while the header closes after a refresh, so touches go to the content until the close
     * ends.
     */
    private boolean mInterceptEventEnable = true;
    /**
     * True while the current gesture is being handled as a pull; reset on down, up and cancel.
     */
    private boolean mIsHandledTouchEvent = false;
    private float mLastMotionY = -1;
    /**
     * REFRESHING here means the listener was called and the matching completed method has not yet
     * been called.
     */
    private PullState mPullDownState = PullState.NONE;
    private PullState mPullUpState = PullState.NONE;
    private OnRefreshListener<T> mRefreshListener;
    private OnLoadListener<T> mLoadListener;
    /**
     * Kept so a new scroll can cancel one still running.
     */
    private ValueAnimator mScrollAnimator;

    public PullBaseView(Context context) {
        this(context, null);
    }

    /**
     * The create methods run inside this constructor, before subclass field initializers. The
     * children are header, content and footer top to bottom, and the content's zero height with
     * weight 1 makes it fill the space left.
     */
    public PullBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = createHeaderLoadingLayout(context, attrs);
        mFooterLayout = createFooterLoadingLayout(context, attrs);
        mContentView = createContentView(context, attrs);
        if (mContentView == null) {
            throw new NullPointerException("Content view can not be null.");
        }
        if (mHeaderLayout != null) {
            addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        if (mFooterLayout != null) {
            addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    protected abstract T createContentView(Context context, AttributeSet attrs);

    /** @return true when the content is at its top, where a pull down refreshes */
    protected abstract boolean isReadyForRefresh();

    /** @return true when the content is at its end, where a pull up loads more */
    protected abstract boolean isReadyForLoad();

    /**
     * Overriding this to return null turns pull to refresh off, as isPullRefreshEnabled also
     * checks for a header.
     */
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new RefreshLoadingLayout(context);
    }

    /** No footer by default. */
    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return null;
    }

    public T getContentView() {
        return mContentView;
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return mHeaderLayout;
    }

    public LoadingLayout getFooterLoadingLayout() {
        return mFooterLayout;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setOnLoadListener(OnLoadListener<T> loadListener) {
        mLoadListener = loadListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    /**
     * Needs both the flag and a header. Since the default footer is null, pull load stays off even
     * after setPullLoadEnabled(true) unless a subclass supplies a footer.
     */
    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled && mHeaderLayout != null;
    }

    public boolean isPullLoadEnabled() {
        return mPullLoadEnabled && mFooterLayout != null;
    }

    public boolean isPullRefreshing() {
        return mPullDownState == PullState.REFRESHING;
    }

    public boolean isPullLoading() {
        return mPullUpState == PullState.REFRESHING;
    }

    /** How far the header must be pulled to refresh, and how far it stays open while refreshing. */
    protected int getRefreshTrigger() {
        // A RefreshingLayout header supplies its own trigger; any other header uses its content
        // height.
        if (mHeaderLayout instanceof RefreshingLayout) {
            return ((RefreshingLayout) mHeaderLayout).getRefreshTrigger();
        }
        return mHeaderLayout != null ? mHeaderLayout.getContentHeight() : 0;
    }

    private int getLoadTrigger() {
        return mFooterLayout != null ? mFooterLayout.getContentHeight() : 0;
    }

    protected long getSmoothScrollDuration() {
        return SMOOTH_SCROLL_DURATION;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The header and the footer lie outside the view: the padding is minus their heights.
        int headerHeight = measureLoadingLayout(mHeaderLayout, widthMeasureSpec);
        int footerHeight = measureLoadingLayout(mFooterLayout, widthMeasureSpec);
        // Only set when it changes, since setPadding asks for a new layout. With a 120 px header
        // the top padding is -120, the header sits above the visible area, and scrollY -120 shows
        // all of it.
        if (getPaddingTop() != -headerHeight || getPaddingBottom() != -footerHeight) {
            setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), -footerHeight);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int measureLoadingLayout(LoadingLayout layout, int widthMeasureSpec) {
        if (layout == null) {
            return 0;
        }
        // An unspecified height lets the layout report its natural height whatever the parent's
        // height.
        measureChild(layout, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return layout.getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With neither pull possible the view never intercepts, and children get every touch.
        if (!mInterceptEventEnable || (!isPullLoadEnabled() && !isPullRefreshEnabled())) {
            return false;
        }
        int action = event.getAction();
        // Up and cancel end the gesture, so the next one starts undecided.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsHandledTouchEvent = false;
            return false;
        }
        // Once a gesture has been taken as a pull, every later move is intercepted without
        // checking again.
        if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                // While refreshing or loading, even moves under the slop are checked, so an open
                // header or footer can be pushed back at once. Where the content is ready for both
                // a refresh and a load, the refresh branch wins.
                if (Math.abs(deltaY) > mTouchSlop || isPullRefreshing() || isPullLoading()) {
                    mLastMotionY = event.getY();
                    if (isPullRefreshEnabled() && isReadyForRefresh()) {
                        // Down at the top, or back up while the header shows.
                        mIsHandledTouchEvent = getScrollY() < 0 || deltaY > 0.5f;
                    } else if (isPullLoadEnabled() && isReadyForLoad()) {
                        mIsHandledTouchEvent = getScrollY() > 0 || deltaY < -0.5f;
                    }
                }
                break;
            default:
                break;
        }
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                // The down is consumed only when some pull is possible, which is what makes the
                // later moves arrive here.
                return isPullRefreshEnabled() || isPullLoadEnabled();
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                mLastMotionY = event.getY();
                // Requiring scrollY at or below 0 keeps the header branch from taking over while
                // the footer shows.
                if (isPullRefreshEnabled() && isReadyForRefresh() && getScrollY() <= 0) {
                    // Finger moves are damped: 100 px of finger gives 40 px of pull.
                    pullHeaderLayout(deltaY / OFFSET_RADIO);
                    mIsHandledTouchEvent = true;
                    return true;
                } else if (isPullLoadEnabled() && isReadyForLoad() && getScrollY() >= 0) {
                    pullFooterLayout(deltaY / OFFSET_RADIO);
                    mIsHandledTouchEvent = true;
                    return true;
                }
                mIsHandledTouchEvent = false;
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsHandledTouchEvent) {
                    return false;
                }
                mIsHandledTouchEvent = false;
                boolean release = event.getAction() == MotionEvent.ACTION_UP;
                // The side is chosen by the scroll's sign; a cancel never starts a refresh or
                // load, it only closes or settles the layout.
                if (getScrollY() < 0) {
                    if (release && mPullDownState == PullState.RELEASE_TO_REFRESH) {
                        startRefreshing();
                    }
                    resetHeaderLayout();
                } else if (getScrollY() > 0) {
                    if (release && mPullUpState == PullState.RELEASE_TO_REFRESH) {
                        startLoading();
                    }
                    resetFooterLayout();
                }
                return true;
            default:
                return false;
        }
    }

    private void pullHeaderLayout(float delta) {
        // Clamped at 0, so pushing the header back stops at closed: at scrollY -30 a delta of -50
        // gives 20, clamped to 0. The int cast drops moves under 1 px of pull, about 2.5 px of
        // finger.
        scrollTo(0, Math.min(0, getScrollY() - (int) delta));
        int pulled = -getScrollY();
        int contentHeight = mHeaderLayout.getContentHeight();
        if (contentHeight > 0) {
            // The header gets the fraction pulled, e.g. 60 of 120 gives 0.5; a zero content height
            // sends nothing rather than dividing by zero.
            mHeaderLayout.onPull(pulled / (float) contentHeight);
        }
        if (!isPullRefreshing()) {
            // While refreshing the state stays REFRESHING; otherwise a pull must exceed the
            // trigger, so with a trigger of 120, exactly 120 still gives PULL_TO_REFRESH.
            mPullDownState = pulled > getRefreshTrigger() ? PullState.RELEASE_TO_REFRESH : PullState.PULL_TO_REFRESH;
            mHeaderLayout.setState(mPullDownState);
        }
    }

    private void pullFooterLayout(float delta) {
        scrollTo(0, Math.max(0, getScrollY() - (int) delta));
        int pulled = getScrollY();
        int contentHeight = mFooterLayout.getContentHeight();
        if (contentHeight > 0) {
            mFooterLayout.onPull(pulled / (float) contentHeight);
        }
        if (!isPullLoading()) {
            // Unlike the header, reaching the trigger exactly is enough: 120 of 120 gives
            // RELEASE_TO_REFRESH.
            mPullUpState = pulled >= getLoadTrigger() ? PullState.RELEASE_TO_REFRESH : PullState.PULL_TO_REFRESH;
            mFooterLayout.setState(mPullUpState);
        }
    }

    /** Closes the header, or holds it open at the trigger height while refreshing. */
    protected void resetHeaderLayout() {
        // While refreshing with the header showing, the view settles at minus the trigger so the
        // header stays open; in every other case it goes to 0.
        smoothScrollTo(isPullRefreshing() && getScrollY() < 0 ? -getRefreshTrigger() : 0);
    }

    /** Closes the footer, or holds it open while loading. */
    protected void resetFooterLayout() {
        smoothScrollTo(isPullLoading() && getScrollY() > 0 ? getLoadTrigger() : 0);
    }

    protected void startRefreshing() {
        // A second call while refreshing neither changes state nor calls the listener again.
        if (isPullRefreshing()) {
            return;
        }
        mPullDownState = PullState.REFRESHING;
        if (mHeaderLayout != null) {
            mHeaderLayout.setState(PullState.REFRESHING);
        }
        if (mRefreshListener != null) {
            // Delayed by the scroll duration so the listener runs after the header has settled
            // open.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshListener.onRefresh(mContentView);
                }
            }, getSmoothScrollDuration());
        }
    }

    protected void startLoading() {
        if (isPullLoading()) {
            return;
        }
        mPullUpState = PullState.REFRESHING;
        if (mFooterLayout != null) {
            mFooterLayout.setState(PullState.REFRESHING);
        }
        if (mLoadListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoadListener.onLoad(mContentView);
                }
            }, getSmoothScrollDuration());
        }
    }

    /** The refresh is done: the header closes (touches wait until it has). */
    public void onPullRefreshCompleted() {
        // Calls made while not refreshing do nothing.
        if (!isPullRefreshing()) {
            return;
        }
        // Must come before resetHeaderLayout: with the state no longer REFRESHING, the reset
        // scrolls to 0 instead of holding the header open.
        mPullDownState = PullState.RESET;
        if (mHeaderLayout instanceof RefreshingLayout) {
            ((RefreshingLayout) mHeaderLayout).onPrepareReset();
        }
        // Touches stay with the content until the close ends, and only then does the header get
        // its RESET state and hooks.
        mInterceptEventEnable = false;
        resetHeaderLayout();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mInterceptEventEnable = true;
                mHeaderLayout.setState(PullState.RESET);
            }
        }, getSmoothScrollDuration());
    }

    /** The load is done: the footer closes. */
    public void onPullLoadCompleted() {
        if (!isPullLoading()) {
            return;
        }
        // Set before resetFooterLayout so it scrolls back to 0; unlike the header, interception
        // stays on while the footer closes.
        mPullUpState = PullState.RESET;
        resetFooterLayout();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mFooterLayout.setState(PullState.RESET);
            }
        }, getSmoothScrollDuration());
    }

    /** Scrolls the view to y (below 0 the header shows, above 0 the footer). */
    protected void smoothScrollTo(int y) {
        // Cancelling first keeps two animations from fighting over the scroll position.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        long duration = getSmoothScrollDuration();
        // With no duration, or already at y, the view jumps instead of animating.
        if (duration <= 0 || getScrollY() == y) {
            scrollTo(0, y);
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(duration);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }
}
