/*
 * A footer view for a pull-up list that inflates its own layout and switches between a hint text
 * and a rotating icon according to a state value from the caller. show and hide switch the
 * content's height between wrap-content and zero. The bottom-margin accessors let the caller grow
 * or shrink the space under the content. setState, loading and normal each touch only the views
 * they name, so for any view they share, the last call wins.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.collect.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

public class XListViewFooter extends LinearLayout {

    /**
     * One full 720-degree cycle takes this long, so under the linear interpolator the icon turns
     * at 720 / 3 = 240 degrees per second.
     */
    static final int ROTATION_ANIMATION_DURATION = 3000;
    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
    /**
     * These are the state codes accepted by setState; any value other than STATE_READY or
     * STATE_LOADING takes the STATE_NORMAL branch.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;
    private Context mContext;

    private View mContentView;
    private View mProgressBar;
    private TextView mHintView;
    private ImageView mHintIV;
    private Animation mRotateAnimation;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initRotationAnimation() {
        // Rotates from 720 to 0 degrees, which is two counterclockwise turns per cycle, about the
        // icon's own center, with pivots at half its width and height.
        mRotateAnimation = new RotateAnimation(720.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        // Repeats without end and restarts at 720 degrees each cycle, so the spin lasts until
        // clearAnimation runs in setState's default branch.
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
    }

    private void initView(Context context) {
        this.mContext = context;
        LinearLayout moreView = (LinearLayout) View.inflate(mContext, R.layout.xlistview_footer, null);
        addView(moreView);
        // The params are set after addView so that the inflated root spans the footer's width and
        // wraps its height.
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mContentView = moreView.findViewById(R.id.xlistview_footer_content);
        mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        // The progress bar and the icon start hidden; isLoading reads the progress bar's
        // visibility, and in this class only setState(STATE_READY) or showDaodaoLoadingIcon make
        // the icon visible.
        mProgressBar.setVisibility(View.GONE);
        mHintView = (TextView)moreView.findViewById(R.id.xlistview_footer_hint_textview);
        mHintIV = (ImageView)moreView.findViewById(R.id.xlistview_footer_hint_iv);
        mHintIV.setVisibility(View.GONE);
        initRotationAnimation();
    }

    /**
     * Returns the bottom margin of the content view.
     */
    public int getBottomMargin() {
        // This cast, and the same cast in the other margin and height methods, requires the
        // content view's params to be LinearLayout.LayoutParams; otherwise it throws
        // ClassCastException.
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        return lp.bottomMargin;
    }

    public void hide() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // A height of zero collapses the content while the footer stays attached to the list; show
        // restores wrap-content.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
    }

    /**
     * Returns true if the footer is loading.
     */
    public boolean isLoading() {
        return mProgressBar.getVisibility() == View.VISIBLE;
    }

    // hides the hint text while loading
    public void loading() {
        mHintView.setVisibility(View.GONE);
    }

    public void normal() {
        mHintView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the bottom margin of the content view; negative values are ignored.
     */
    public void setBottomMargin(int height) {
        if (height < 0) return ;
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    public void setState(int state) {
        // The text is hidden first so that only the branch taken decides its visibility: READY and
        // the default branch show it again, while LOADING leaves it hidden.
        mHintView.setVisibility(View.INVISIBLE);
        if (state == STATE_READY) {
            mHintView.setVisibility(View.VISIBLE);
            mHintIV.setVisibility(View.VISIBLE);
        } else if (state == STATE_LOADING) {
            // The icon's visibility is not changed here, so the spin is seen only if the icon was
            // already visible, for example after STATE_READY.
            mHintIV.startAnimation(mRotateAnimation);
        } else {
            mHintView.setVisibility(View.VISIBLE);
            mHintIV.clearAnimation();
        }
    }

    public void show() {
        LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
    }

    public void showDaodaoLoadingIcon() {
        mHintIV.setVisibility(View.VISIBLE);
    }
}
