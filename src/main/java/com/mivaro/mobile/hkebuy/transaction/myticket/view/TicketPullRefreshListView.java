/*
 * Wraps a TicketPullUploadListView under a header that the user reveals by dragging down while the
 * list is at its top. The drag pushes the list down through its top margin and rotates the lion
 * image. The gesture moves from NONE to PREPARE on the first downward drag, to MOVE while
 * dragging, and to REFRESH once the list margin passes mRefreshTop. Releasing in REFRESH with a
 * listener set starts the spinning animation, calls onRefresh and animates the header fully open;
 * any other release animates it closed. The caller ends a refresh with completeRefresh. The header
 * sizes and layout params are cached in onSizeChanged, and the touch and animation code reads
 * them.
 */
package com.mivaro.mobile.hkebuy.transaction.myticket.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

public class TicketPullRefreshListView extends FrameLayout {

    /**
     * The order of these values matters: the release branch treats PREPARE and MOVE as less than
     * REFRESH, while NONE, being 3, falls outside that branch.
     */
    private static final int SCROLL_PREPARE = 0;
    private static final int SCROLL_MOVE = 1;
    private static final int SCROLL_REFRESH = 2;
    private static final int SCROLL_NONE = 3;
    /**
     * Used both as the period of one spinner turn and as the length of each header scroll
     * animation.
     */
    private static final long DURATION = 1000;

    private View mRefreshLayout;
    private View mHeaderLayout;
    private ListView mListView;
    private TicketPullUploadListView mPULListView;
    private TextView mRefreshText;
    private ImageView mLionBack;
    private ImageView mLionFront;
    private RefreshListener mRefreshListener;

    private int mHeaderScrollState;
    /**
     * mOnRefresh turns off header dragging while a refresh is in progress; mOnAnima is true while
     * a HeaderScrollAnimation is running.
     */
    private boolean mOnRefresh;
    private boolean mOnAnima;

    /**
     * mHeaderHeight is the largest list margin; mRefreshTop is the margin past which a release
     * triggers a refresh, which is the header height minus the refresh row's height.
     */
    private int mHeaderHeight;
    private int mRefreshTop;

    /**
     * Raw screen coordinates of the previous event, so each move applies only the delta since the
     * last event.
     */
    private float mLatestX;
    private float mLatestY;

    private RotateAnimation mLionFlipAnimation;

    private FrameLayout.LayoutParams mHeaderLayoutParams;
    private FrameLayout.LayoutParams mListLayoutParams;

    public TicketPullRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public TicketPullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.ticket_pull_refresh_listview, null, false);
        addView(rootView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mHeaderLayout = rootView.findViewById(R.id.ll_prl_header);
        mRefreshLayout = mHeaderLayout.findViewById(R.id.ll_prl_refresh);
        mLionBack = (ImageView) mHeaderLayout.findViewById(R.id.iv_prl_lion_back);
        mLionFront = (ImageView) mHeaderLayout.findViewById(R.id.iv_prl_lion_front);
        mRefreshText = (TextView) mHeaderLayout.findViewById(R.id.tv_prl);
        mPULListView = (TicketPullUploadListView) rootView.findViewById(R.id.pul_prl);
        mListView = mPULListView.getListView();
        mHeaderScrollState = SCROLL_NONE;
        mOnRefresh = false;

        // One full turn about the image centre at constant speed, repeated until completeRefresh
        // clears it.
        mLionFlipAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mLionFlipAnimation.setInterpolator(new LinearInterpolator());
        mLionFlipAnimation.setDuration(DURATION);
        mLionFlipAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * True when the list is empty, or when its first item is first in the data and sits flush with
     * the top.
     */
    private boolean onListViewTop() {
        return mListView.getChildCount() <= 0 || (mListView.getChildAt(0).getTop() == 0 && mListView.getFirstVisiblePosition() == 0);
    }

    /**
     * Runs on the UI queue and turns the back image by one degree per pixel of margin; a margin of
     * 90 gives a 90 degree turn.
     */
    private void onListViewTopChanged(final int topOffset) {
        post(new Runnable() {

            @Override
            public void run() {
                int width = mLionBack.getMeasuredWidth();
                int height = mLionBack.getMeasuredHeight();
                Matrix mat = new Matrix();
                mat.setRotate(topOffset, width >> 1, height >> 1);
                mLionBack.setImageMatrix(mat);
                mHeaderLayout.setLayoutParams(mHeaderLayoutParams);
            }
        });
    }

    private void prepareRefresh() {
        mLionFront.setImageResource(R.drawable.lion_close);
        mLionBack.startAnimation(mLionFlipAnimation);
        mRefreshText.setText(R.string.pull_to_refresh_refreshing_label);
        mOnRefresh = true;
    }

    /**
     * Resets the images, text and state, then animates the list back up if the header is still
     * showing.
     */
    public void completeRefresh() {
        mLionBack.clearAnimation();
        mLionFront.setImageResource(R.drawable.lion_open);
        mRefreshText.setText(R.string.pull_to_refresh_from_bottom_pull_label);
        mOnRefresh = false;
        mHeaderScrollState = SCROLL_NONE;
        if (mListLayoutParams != null && mListLayoutParams.topMargin > 0) {
            startAnimation(new HeaderScrollAnimation(-mListLayoutParams.topMargin));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While refreshing, events go straight to the children and no header drag can start.
        if (mOnRefresh) {
            return super.dispatchTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLatestX = ev.getRawX();
            mLatestY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float curX = ev.getRawX();
            float curY = ev.getRawY();
            float indexX = curX - mLatestX;
            float indexY = curY - mLatestY;

            if (mHeaderScrollState == SCROLL_NONE) {
                // The drag starts only when the motion is downward and more vertical than
                // horizontal, and the list is at its top; for example dx 3 and dy 10 qualifies,
                // but dx 12 and dy 10 does not.
                if (indexY > 0 && indexY > Math.abs(indexX) && onListViewTop()) {

                    if (mOnAnima) {
                        // Stops a running open or close animation so the drag continues from the
                        // current margin.
                        clearAnimation();
                    }
                    mHeaderScrollState = SCROLL_PREPARE;
                    // Cancel the list's own touch handling before the header takes over
                    MotionEvent event = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_CANCEL,
                            ev.getX(), ev.getY(), 0);
                    // The cancel event makes the list drop the gesture it was tracking before the
                    // header takes over.
                    boolean result = super.dispatchTouchEvent(event);
                    event.recycle();
                    mLatestX = curX;
                    mLatestY = curY;
                    return result;
                }
            } else {
                if (Math.abs(indexY) > 0) {
                    if (mHeaderScrollState == SCROLL_PREPARE) {
                        mHeaderScrollState = SCROLL_MOVE;
                    }

                    // The new margin is the old one plus the delta, kept within 0 and
                    // mHeaderHeight. Example: a header of 200 with a refresh row of 60 gives
                    // mRefreshTop 140, so a margin of 130 plus a delta of 20 gives 150, which
                    // passes the threshold and enters REFRESH.
                    int delY = (int) (mListLayoutParams.topMargin + indexY);
                    if (delY < 0) {
                        delY = 0;
                    } else if (delY > mHeaderHeight) {
                        delY = mHeaderHeight;
                    }

                    // The image and label change only when the margin crosses the threshold, in
                    // either direction.
                    if (delY > mRefreshTop && mHeaderScrollState == SCROLL_MOVE) {
                        mLionFront.setImageResource(R.drawable.lion_close);
                        mRefreshText.setText(R.string.pull_to_refresh_from_bottom_release_label);
                        mHeaderScrollState = SCROLL_REFRESH;
                    } else if (delY <= mRefreshTop && mHeaderScrollState == SCROLL_REFRESH) {
                        mLionFront.setImageResource(R.drawable.lion_open);
                        mRefreshText.setText(R.string.pull_to_refresh_from_bottom_pull_label);
                        mHeaderScrollState = SCROLL_MOVE;
                    }

                    mListLayoutParams.topMargin = delY;
                    // The header's top margin is the list margin minus the header height, so the
                    // header sits just above the list: fully hidden at 0 and fully shown at
                    // mHeaderHeight.
                    mHeaderLayoutParams.topMargin = delY - mHeaderHeight;
                    onListViewTopChanged(delY);
                    requestLayout();
                    mLatestX = curX;
                    mLatestY = curY;
                    // Returning false keeps header-drag moves from reaching the list.
                    return false;
                }
            }
            // A move that starts no header drag, or has no vertical motion, only updates the
            // positions and is passed on to the list.
            mLatestX = curX;
            mLatestY = curY;
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mHeaderScrollState == SCROLL_REFRESH) {
                if (mRefreshListener != null) {
                    prepareRefresh();
                    mRefreshListener.onRefresh();

                    // Animates the remaining distance so the header opens fully while the refresh
                    // runs.
                    if (mListLayoutParams.topMargin < mHeaderHeight) {
                        startAnimation(new HeaderScrollAnimation(mHeaderHeight - mListLayoutParams.topMargin));
                    }
                } else {
                    // With no listener set, a release past the threshold only closes the header.
                    if (mListLayoutParams.topMargin > 0) {
                        mHeaderScrollState = SCROLL_NONE;
                        startAnimation(new HeaderScrollAnimation(-mListLayoutParams.topMargin));
                    }
                }
            } else if (mHeaderScrollState < SCROLL_REFRESH) {
                mHeaderScrollState = SCROLL_NONE;
                if (mListLayoutParams.topMargin > 0) {
                    startAnimation(new HeaderScrollAnimation(-mListLayoutParams.topMargin));
                }
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public ListView getListView() {
        return mListView;
    }

    public void hideLoadView() {
        mPULListView.hideLoadView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Header size, refresh threshold and both layout params are taken here; the header
        // dragging and HeaderScrollAnimation read them later.
        mHeaderHeight = mHeaderLayout.getMeasuredHeight();
        mRefreshTop = mHeaderHeight - mRefreshLayout.getMeasuredHeight();
        mHeaderLayoutParams = (FrameLayout.LayoutParams) mHeaderLayout.getLayoutParams();
        mListLayoutParams = (FrameLayout.LayoutParams) mPULListView.getLayoutParams();
    }

    public void setAdapter(PullLoadAdapter adapter) {
        mPULListView.setAdapter(adapter);
    }

    public void setDivider(Drawable divider) {
        mListView.setDivider(divider);
    }

    public void setDividerHeight(int height) {
        mListView.setDividerHeight(height);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mListView.setOnItemLongClickListener(listener);
    }

    public void setOnRefreshListener(RefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setRetryClickListener(View.OnClickListener listener) {
        if (mPULListView != null) {
            mPULListView.setRetryClickListener(listener);
        }
    }

    public void setScrollBarVisible(boolean visible) {
        mListView.setVerticalScrollBarEnabled(visible);
    }

    public void setSelection(int position) {
        mListView.setSelection(position);
    }

    public void setSelector(Drawable sel) {
        mListView.setSelector(sel);
    }

    public void setSelector(int resID) {
        mListView.setSelector(resID);
    }

    public void showUpRetryView() {
        mPULListView.showUpRetryView();
    }

    /**
     * Animates both margins for DURATION; a positive distance opens the header and a negative one
     * closes it.
     */
    class HeaderScrollAnimation extends Animation {

        int scrollDistance;

        public HeaderScrollAnimation(int distance) {
            super();
            setDuration(DURATION);
            setInterpolator(new AccelerateDecelerateInterpolator());
            scrollDistance = distance;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The frame at time 0, before the animation has started, only marks the animation as
            // running.
            if (interpolatedTime == 0 && !hasStarted()) {
                mOnAnima = true;
            } else if (interpolatedTime >= 1 && hasEnded()) {
                mOnAnima = false;

                // The final frame snaps to fully open or fully closed, depending on the sign of
                // the distance.
                mListLayoutParams.topMargin = scrollDistance > 0 ? mHeaderHeight : 0;
                mHeaderLayoutParams.topMargin = mListLayoutParams.topMargin - mHeaderHeight;
            } else {
                // Each frame adds the elapsed fraction of the whole distance to the current
                // margin, not to the starting one, so the steps compound. For example, closing
                // from 200 with distance -200 gives 180 at time 0.1; the clamp stops the margin at
                // 0 or mHeaderHeight.
                int delY = mListLayoutParams.topMargin + (int) (interpolatedTime * scrollDistance);
                if (delY < 0) {
                    delY = 0;
                } else if (delY > mHeaderHeight) {
                    delY = mHeaderHeight;
                }

                mListLayoutParams.topMargin = delY;
                mHeaderLayoutParams.topMargin = delY - mHeaderHeight;
                onListViewTopChanged(delY);
            }
            // The margins were changed in place, so a layout pass is needed for them to take
            // effect.
            requestLayout();
            postInvalidate();
        }
    }

    /**
     * Called when the user releases past the threshold; the caller ends the refresh with
     * completeRefresh.
     */
    public interface RefreshListener {
        void onRefresh();
    }
}
