/*
 * A vertical LinearLayout base for sections whose children stack top to bottom. It gives
 * subclasses shared helpers to inflate layouts, append full-width children, draw one-pixel divider
 * lines, read string resources and load images by URL through Meteor. Subclasses build their
 * content with these helpers in their own setup methods.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;

public abstract class Cart2BaseView extends LinearLayout {

    /**
     * Taken from the constructor's context; both inflate helpers depend on it being set.
     */
    protected LayoutInflater mLayoutInflater;

    public Cart2BaseView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        mLayoutInflater = LayoutInflater.from(context);
    }

    public Cart2BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // In the layout editor preview the constructor returns here, so the inflater stays null
        // there.
        if(isInEditMode())return;
        mLayoutInflater = LayoutInflater.from(context);
    }

    protected void addLineView() {
        View view = new View(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.line));
        // The height is a raw 1 pixel, not dp, so the divider stays one physical pixel thick at
        // every screen density.
        view.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        addView(view);
    }

    protected void addViewMarginTop(View view) {
        LayoutParams layoutParams = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only a top margin separates the child from the one above it; the margin is read from a
        // dimension resource in pixels.
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ios_public_space_24px), 0, 0);
        addView(view, layoutParams);
    }

    protected void addViewWidthMatch(View view) {
        addView(view, new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    protected String getString(int stringId){
        return getResources().getString(stringId);
    }

    protected String getString(int stringId, Object... formatArgs){
        return getResources().getString(stringId, formatArgs);
    }

    /**
     * With a non-null viewGroup the inflated view is attached to it and the root is returned;
     * callers here pass null and add the view themselves.
     */
    protected View inflate(int layoutResID, ViewGroup viewGroup) {
        return mLayoutInflater.inflate(layoutResID, viewGroup);
    }

    protected View inflate(int layoutResID, ViewGroup viewGroup, boolean attachToRoot) {
        return mLayoutInflater.inflate(layoutResID, viewGroup, attachToRoot);
    }

    protected void loadImage(String url, ImageView imageView) {
        Meteor.with(getContext()).loadImage(url, imageView);
    }

    protected void loadImage(String url, ImageView imageView, int defaultImageResId) {
        Meteor.with(getContext()).loadImage(url, imageView, defaultImageResId);
    }
}
