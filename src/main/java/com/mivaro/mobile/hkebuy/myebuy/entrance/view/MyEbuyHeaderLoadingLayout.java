/*
 * Pull-down refresh header: a full-screen container with a spinning refresh icon, a hint text and
 * an optional background image. onPull turns the drag scale into a pixel distance and chooses the
 * hint text from it, with two extra bands when the gift flag is set. The state callbacks start the
 * spin when pulling begins and stop it before reset. onRefreshing sets mOnRefreshing so onPull
 * leaves the loading text alone until onReset clears the flag.
 */
package com.mivaro.mobile.hkebuy.myebuy.entrance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.commonview.pading.PullStates.PullState;
import com.mivaro.mobile.commonview.pading.RefreshingLayout;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;

public class MyEbuyHeaderLoadingLayout extends RefreshingLayout {

    private ImageView ivRefresh;
    private TextView mHintTextView;
    private boolean mOnRefreshing;
    private RelativeLayout mHeaderContainer;
    /**
     * Two full turns per cycle, around the icon's center (pivot 0.5 of its own width and height).
     */
    private static final float ROTATE_DEGREE = 720;
    private static final float PIVOTVALUE = 0.5f;
    private float pullDistance;
    /**
     * Turns on the extra hint bands at 220 and 280 pixels in onPull.
     */
    private boolean hasGift = false;// 是否有豪礼装

    private ImageView ivBg;
    private  RotateAnimation     mRotateAnimation;
    public MyEbuyHeaderLoadingLayout(Context context) {
        super(context);
        init();
    }

    public MyEbuyHeaderLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * onReset writes to mHintTextView, so it must come after that lookup; the lookups expect the
     * ids from myebuy_refresh_head.
     */
    private void init() {
        mHeaderContainer = (RelativeLayout) findViewById(R.id.head_view);
        ivBg = (ImageView) findViewById(R.id.img_gift_floor);
        ivRefresh = (ImageView) findViewById(R.id.iv_refresh);

        mRotateAnimation = new RotateAnimation(0, ROTATE_DEGREE, Animation.RELATIVE_TO_SELF, PIVOTVALUE,
                Animation.RELATIVE_TO_SELF, PIVOTVALUE);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        // 720 degrees in 3000 ms at a linear rate is 240 degrees per second, restarting from 0
        // until the animation is cleared.
        mRotateAnimation.setDuration(3000);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);

        mHintTextView = (TextView) findViewById(R.id.tv_myebuy_refresh);

        onReset();

        resetHeader();
    }

    /**
     * Sizes the container to the full screen in pixels, for example 1080 by 1920. The FrameLayout
     * params mean its parent is expected to be a FrameLayout.
     */
    private void resetHeader() {

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight);

        mHeaderContainer.setLayoutParams(params);

    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        return View.inflate(context, R.layout.myebuy_refresh_head, null);
    }

    @Override
    public int getContentHeight() {
        if (null != mHeaderContainer) {
            return mHeaderContainer.getHeight();
        }
        // A 60 dp fallback, used only when the container lookup failed; at density 3.0 it is 180
        // pixels.
        int h = (int) (getResources().getDisplayMetrics().density * 60);
        return h;
    }

    /**
     * A fixed 220, the same pixel value where onPull switches to the gift loading hint; the
     * RecyclerView wrapper returns it as its refresh trigger.
     */
    public int getRefreshTrigger() {
        return 220;
    }

    public float getPullDistance() {
        return pullDistance;
    }

    @Override
    protected void onPrepareReset() {
        ivRefresh.clearAnimation();
    }

    @Override
    public void onPull(float scale) {
        // While refreshing, the loading text from onRefreshing stays until onReset clears the
        // flag.
        if (mOnRefreshing) {
            return;
        }
        // Example: content height 600 and scale 0.4 give 240. With the gift flag that falls in the
        // 220 to 279 band; without it, in the 180-and-above band.
        pullDistance = getContentHeight() * scale;
        if (hasGift) {
            if(pullDistance >= 280) {
                mHintTextView.setText(R.string.act_myebuy_release_load);
            } else if (pullDistance >= 220) {
                mHintTextView.setText(R.string.act_myebuy_pull_load);
            } else if (pullDistance >= 180) {
                mHintTextView.setText(R.string.act_myebuy_release_refresh);
            } else if (pullDistance < 180) {
                mHintTextView.setText(R.string.act_myebuy_pull_to_refresh);
            }
        } else {
            if (pullDistance >= 180) {
                mHintTextView.setText(R.string.act_myebuy_release_refresh);
            } else if (pullDistance < 180) {
                mHintTextView.setText(R.string.act_myebuy_pull_to_refresh);
            }
        }

    }

    @Override
    protected void onPullToRefresh() {
        // The spin starts here and keeps repeating until onPrepareReset clears it.
        ivRefresh.startAnimation(mRotateAnimation);
        mHintTextView.setText(R.string.cpt_ptr_header_hint_normal);
    }

    @Override
    protected void onRefreshing() {
        mHintTextView.setText(R.string.cpt_ptr_header_hint_loading);
        mOnRefreshing = true;
    }

    @Override
    protected void onReleaseToRefresh() {
        mHintTextView.setText(R.string.cpt_ptr_header_hint_ready);
    }

    @Override
    protected void onReset() {
        mHintTextView.setText(R.string.cpt_ptr_header_hint_normal);
        mOnRefreshing = false;
    }

    @Override
    protected void onStateChanged(PullState curState, PullState oldState) {
        super.onStateChanged(curState, oldState);
    }

    /**
     * 设置是否有豪礼装
     * @param hasGift
     */
    public void setHasGiftFloor(boolean hasGift) {
        // Read on each onPull; it does not change text already shown.
        this.hasGift = hasGift;
    }

    /**
     *  设置刷新的豪礼装
     * @param bgUrl
     */
    public void setHeaderLayoutBg(String bgUrl) {
        // Hands the URL and ivBg to Meteor's loadImage.
        Meteor.with(getContext()).loadImage(bgUrl, ivBg);
    }

    /**
     *  刷新时是否显示豪礼装
     * @param visiblity
     */
    public void setHeaderLayoutBgVisiblity(boolean visiblity) {
        // Uses GONE rather than INVISIBLE, so a hidden image takes no space.
        if(visiblity){
            ivBg.setVisibility(View.VISIBLE);
        } else {
            ivBg.setVisibility(View.GONE);
        }
    }
}
