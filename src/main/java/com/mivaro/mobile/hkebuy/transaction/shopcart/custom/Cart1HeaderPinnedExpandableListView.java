/*
 * Provides a pull-down header whose visible height is set from outside. The inflated layout sits
 * in a container that starts at zero height, and bottom gravity keeps it pinned to this view's
 * lower edge as setVisiableHeight grows it. setState swaps the front image and hint text for the
 * normal, ready and refreshing stages, and starts an endless spin of refreshView on refreshing.
 * While the list is dragged, onListViewTopChanged rotates that same image by a given angle through
 * its image matrix. clear() is what stops the spin, since setState never does.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

public class Cart1HeaderPinnedExpandableListView extends LinearLayout {

	/**
	 * Holds the inflated header layout; its LinearLayout.LayoutParams height is the header's
	 * visible height.
	 */
	private LinearLayout mContainer;
	private TextView mHintTextView;
	private RotateAnimation mLionFlipAnimation;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	/**
	 * Duration in milliseconds of both 180-degree flip animations.
	 */
	private final static int ROTATE_ANIM_DURATION = 180;

	public enum HeaderState {
		STATE_NORMAL,
		STATE_READY,
		STATE_REFRESHING
	}

	/**
	 * Last stage applied by setState, used to ignore repeated calls with the same stage.
	 */
	private HeaderState mState = HeaderState.STATE_NORMAL;

	public Cart1HeaderPinnedExpandableListView(Context context) {
		super(context);
		initView(context);
	}

	public Cart1HeaderPinnedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/** 狮子图标 */
    public ImageView refreshView;
    public ImageView refreshFront;

	private void initView(Context context) {
		// Height 0 keeps the header collapsed until setVisiableHeight opens it.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_cart1_sticky_header, null);
		addView(mContainer, lp);
		// Bottom gravity places the container at the bottom of this view, so a growing height
		// reveals it from the bottom up.
		setGravity(Gravity.BOTTOM);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		
        // Both flips turn about the view's own centre (0.5 of its width and height) and keep their
        // end angle after finishing.
        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);  
        mRotateUpAnim.setFillAfter(true);  
        mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);  
        mRotateDownAnim.setFillAfter(true);  
        
        refreshView = (ImageView) findViewById(R.id.ig1);
        refreshFront = (ImageView) findViewById(R.id.ig2);
        // One full turn every 1000 ms at constant speed, repeated until clearAnimation is called.
        mLionFlipAnimation = new RotateAnimation(0, +360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mLionFlipAnimation.setInterpolator(new LinearInterpolator());
        mLionFlipAnimation.setDuration(1000);
        mLionFlipAnimation.setRepeatCount(Animation.INFINITE);
        mLionFlipAnimation.setRepeatMode(Animation.INFINITE);
	}

    /**
     * 清除狮子头动画
     */
    public void clear() {
  	  refreshView.clearAnimation();
    }
	
	/**
	 * Returns the laid-out height, which trails setVisiableHeight until the next layout pass.
	 */
	public int getVisiableHeight() {
		return mContainer.getHeight();
	}

	/**
	 * 与列表一起滚动时，通过自身的Matrix和Image的Matrix来实现旋转效果
	 * @param angle 旋转的角度数
	 */
    public void onListViewTopChanged(final float angle) {
          // Posting defers the work to the UI queue, so the measured size read below is available.
          post(new Runnable() {
                @Override
                public void run() {
                      int width = refreshView.getMeasuredWidth();
                      int height = refreshView.getMeasuredHeight();
                     Matrix matrix = new Matrix();
                     // Shifting right by 1 halves each side, so an 80x60 image pivots at (40, 30);
                     // the matrix only takes effect when the ImageView uses the MATRIX scale type.
                     matrix.setRotate(angle, width>>1, height>>1);
                     refreshView.setImageMatrix(matrix);
                    refreshView.requestLayout();
                }
          });
    }

	public void setState(HeaderState state) { 
		// A repeated stage returns at once, so the spin is not restarted and the texts are not
		// reset.
		if (state == mState) {
			return ;
		} 
		
		switch(state){
		case STATE_NORMAL:
			refreshFront.setImageResource(R.drawable.lion_open);
    		mHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			refreshFront.setImageResource(R.drawable.lion_close);
    		if (mState != HeaderState.STATE_READY) {
				mHintTextView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			refreshFront.setImageResource(R.drawable.lion_close);
			// The spin keeps running through later stage changes until clear() is called.
			refreshView.startAnimation(mLionFlipAnimation);
    		mHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		}
		
		mState = state;
	}
	
	public void setVisiableHeight(int height) {
		// Negative drag distances clamp to 0, a fully closed header.
		if (height < 0)
			height = 0;
		// The cast holds because initView added the container with LinearLayout params.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer
				.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}
	
}
