package com.mivaro.mobile.components.pading.ptr;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.commonview.pading.RefreshingLayout;
import com.mivaro.mobile.components.R;

/**
 * The pull-to-refresh header: a hint and an icon (the car, which turns while refreshing) at the
 * bottom of a container whose background a page may replace (setHeaderContainerBackground; the
 * container then grows to the image). While pulled, the hint and icon stay in the part shown, at
 * 1/getScaleFlag of it from its bottom.
 */
public class RefreshLoadingLayout extends RefreshingLayout {

    private ViewGroup mHeaderContainer;
    private View mHeaderContent;
    private ImageView mCarView;
    private TextView mHintView;
    private Drawable mDefaultBackground;
    private RotateAnimation mRotateAnimation;

    public RefreshLoadingLayout(Context context) {
        super(context);
        init();
    }

    public RefreshLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mHeaderContainer = (ViewGroup) findViewById(R.id.cpt_ptr_header_container);
        mHeaderContent = findViewById(R.id.cpt_ptr_header_content);
        mCarView = (ImageView) findViewById(R.id.cpt_ptr_header_car);
        mHintView = (TextView) findViewById(R.id.cpt_ptr_header_hint);
        mDefaultBackground = mHeaderContainer.getBackground();
        mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mHintView.setText(R.string.cpt_ptr_header_hint_normal);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        return LayoutInflater.from(context).inflate(R.layout.cpt_ptr_header, null);
    }

    @Override
    public int getContentHeight() {
        return mHeaderContainer.getHeight();
    }

    /** The hint's band: pulled past it, a release refreshes. */
    @Override
    public int getRefreshTrigger() {
        int height = mHeaderContent.getHeight();
        return height > 0 ? height : (int) (60 * getResources().getDisplayMetrics().density);
    }

    /** The hint and icon stay at 1/getScaleFlag of the shown part from its bottom (2: its middle). */
    protected float getScaleFlag() {
        return 2f;
    }

    @Override
    public void onPull(float scale) {
        int shown = (int) (getContentHeight() * scale);
        int room = Math.max(0, shown - mHeaderContent.getHeight());
        mHeaderContent.setTranslationY(-room / getScaleFlag());
    }

    protected void setCarVisibility(int visibility) {
        mCarView.setVisibility(visibility);
    }

    protected void setHintText(CharSequence text) {
        mHintView.setText(text);
    }

    protected void setHeaderContainerBackground(Drawable background) {
        mHeaderContainer.setBackground(background);
    }

    /** Back to the header's own background, with the car shown. */
    protected void resetHeader() {
        mHeaderContainer.setBackground(mDefaultBackground);
        setCarVisibility(View.VISIBLE);
    }

    @Override
    protected void onReset() {
        mCarView.clearAnimation();
        mHeaderContent.setTranslationY(0);
        mHintView.setText(R.string.cpt_ptr_header_hint_normal);
    }

    @Override
    protected void onPullToRefresh() {
        mHintView.setText(R.string.cpt_ptr_header_hint_normal);
    }

    @Override
    protected void onReleaseToRefresh() {
        mHintView.setText(R.string.cpt_ptr_header_hint_ready);
    }

    @Override
    protected void onRefreshing() {
        mHintView.setText(R.string.cpt_ptr_header_hint_loading);
        mCarView.startAnimation(mRotateAnimation);
    }
}
