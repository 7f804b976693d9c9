/*
 * The pull view drives this layout only through setState, and each real change of state is routed
 * by onStateChanged to one of four empty hooks that subclasses override; setting the same state
 * again calls no hook.
 */
package com.mivaro.mobile.commonview.pading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The header or footer of a PullBaseView: it shows the view that createLoadingView makes and
 * follows the pull's states (onReset, onPullToRefresh, onReleaseToRefresh, onRefreshing).
 */
public abstract class LoadingLayout extends FrameLayout implements PullStates {

    /**
     * The current and previous states, both NONE until the first change.
     */
    private PullState mCurState = PullState.NONE;
    private PullState mPreState = PullState.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        // createLoadingView runs inside this constructor, before any subclass field initializers,
        // so it must not rely on the subclass's own fields.
        super(context, attrs);
        View container = createLoadingView(context, attrs);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract View createLoadingView(Context context, AttributeSet attrs);

    @Override
    public abstract int getContentHeight();

    @Override
    public void setState(PullState state) {
        // Repeating the current state is ignored, so hooks run once per change and the previous
        // state is not overwritten.
        if (mCurState != state) {
            mPreState = mCurState;
            mCurState = state;
            onStateChanged(state, mPreState);
        }
    }

    @Override
    public PullState getState() {
        return mCurState;
    }

    public PullState getPreState() {
        return mPreState;
    }

    /**
     * Does nothing by default; the pull view passes the distance pulled divided by the content
     * height.
     */
    @Override
    public void onPull(float scale) {
    }

    protected void onStateChanged(PullState curState, PullState oldState) {
        switch (curState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            // NONE, and any other state, runs no hook.
            default:
                break;
        }
    }

    protected void onReset() {
    }

    protected void onPullToRefresh() {
    }

    protected void onReleaseToRefresh() {
    }

    protected void onRefreshing() {
    }
}
