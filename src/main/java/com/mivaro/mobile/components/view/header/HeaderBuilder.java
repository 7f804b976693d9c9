/*
 * Builds a header bar in code as one horizontal row of three parts: a fixed-width back button, a
 * title container that takes the remaining width, and an action container that grows with its
 * actions. getHeaderView returns the row for the caller to place. Each setter reaches into one of
 * these parts, and sizes given in dp go through dp(), which uses the context's display density.
 * The builder keeps the views it made, so a caller may change the title, back action or
 * backgrounds after the header is shown.
 */
package com.mivaro.mobile.components.view.header;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;

/**
 * Builds a screen's header bar: a back action on the left, the title (a text or a view of the
 * screen's own) in the middle, and text, icon or custom actions on the right, added in order.
 * Until a back listener is set, the back action finishes the activity.
 */
public class HeaderBuilder {

    /**
     * The context the views are made with. The default back action finishes it only when it is an
     * Activity and does nothing otherwise.
     */
    private final Context mContext;
    private final LinearLayout mHeaderView;
    private final ImageView mBackView;
    private final FrameLayout mTitleContainer;
    private final TextView mTitleView;
    private final LinearLayout mActionContainer;

    public HeaderBuilder(Context context) {
        mContext = context;
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.HORIZONTAL);
        mHeaderView.setGravity(Gravity.CENTER_VERTICAL);
        mHeaderView.setBackgroundResource(R.color.cpt_header_background);

        mBackView = new ImageView(context);
        mBackView.setId(R.id.cpt_header_back);
        mBackView.setImageResource(R.drawable.cpt_header_back);
        mBackView.setScaleType(ImageView.ScaleType.CENTER);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        // The back button is 44dp wide and fills the row's height.
        mHeaderView.addView(mBackView, new LinearLayout.LayoutParams(dp(44), ViewGroup.LayoutParams.MATCH_PARENT));

        mTitleContainer = new FrameLayout(context);
        mTitleView = new TextView(context);
        mTitleView.setId(R.id.cpt_header_title);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleContainer.addView(mTitleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A width of 0 with weight 1 gives the title all the width left over by the back button
        // and the actions.
        mHeaderView.addView(mTitleContainer, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        mActionContainer = new LinearLayout(context);
        mActionContainer.setOrientation(LinearLayout.HORIZONTAL);
        mActionContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // Keeping at least 44dp on the right, matching the back button, keeps the title centred on
        // the row while the actions take 44dp or less. Wider actions push it left.
        mActionContainer.setMinimumWidth(dp(44));
        mHeaderView.addView(mActionContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /**
     * Puts the screen's own view where the title text was.
     */
    public void setTitleView(View titleView) {
        // This removes the built-in title text view. setTitle and the title text setters still
        // change that view afterwards, but it is no longer shown.
        mTitleContainer.removeAllViews();
        mTitleContainer.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTitleVisibility(int visibility) {
        // This hides the whole container, so a custom title view is hidden too.
        mTitleContainer.setVisibility(visibility);
    }

    public void setTitleBackground(Drawable background) {
        mTitleContainer.setBackground(background);
    }

    public void setTitleTextColor(int color) {
        mTitleView.setTextColor(color);
    }

    /**
     * The size in sp.
     */
    public void setTitleTextSize(int textSize) {
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setTitleTextStyle(int styleResId) {
        // The style's attributes replace a colour and size set earlier, and later setters replace
        // the style's.
        mTitleView.setTextAppearance(mContext, styleResId);
    }

    public void setBackActionListener(View.OnClickListener listener) {
        // Replaces the default finish action; null leaves the button with no action.
        mBackView.setOnClickListener(listener);
    }

    public void setBackActionVisibility(int visibility) {
        // GONE frees the button's 44dp for the title.
        mBackView.setVisibility(visibility);
    }

    public void setBackActionImageResource(int resId) {
        mBackView.setImageResource(resId);
    }

    public void setBackActionDrawable(Drawable drawable) {
        mBackView.setImageDrawable(drawable);
    }

    public void setBackActionBitmap(Bitmap bitmap) {
        mBackView.setImageBitmap(bitmap);
    }

    public void setHeaderBackgroundResource(int resId) {
        mHeaderView.setBackgroundResource(resId);
    }

    public void setHeaderBackgroundColor(int color) {
        mHeaderView.setBackgroundColor(color);
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        // The bitmap replaces any background colour or resource and is stretched to the row.
        mHeaderView.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
    }

    public TextView addTextAction(int textResId, View.OnClickListener listener) {
        // The resource is read as a CharSequence, so styled text keeps its spans.
        return addTextAction(mContext.getText(textResId), listener);
    }

    public TextView addTextAction(CharSequence text, View.OnClickListener listener) {
        TextView action = new TextView(mContext);
        action.setText(text);
        action.setGravity(Gravity.CENTER);
        action.setTextColor(Color.BLACK);
        action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        action.setPadding(dp(10), 0, dp(10), 0);
        action.setOnClickListener(listener);
        // Actions are appended, so they read left to right in the order they were added, toward
        // the row's end.
        mActionContainer.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return action;
    }

    public ImageView addIconAction(int iconResId, View.OnClickListener listener) {
        return addIconAction(mContext.getResources().getDrawable(iconResId), listener);
    }

    public ImageView addIconAction(Drawable icon, View.OnClickListener listener) {
        return addIcon(icon, 0, 0, listener);
    }

    /**
     * An icon action with left and right margins in dp.
     */
    public ImageView addIconAction(int iconResId, int leftMarginDp, int rightMarginDp, View.OnClickListener listener) {
        return addIcon(mContext.getResources().getDrawable(iconResId), leftMarginDp, rightMarginDp, listener);
    }

    private ImageView addIcon(Drawable icon, int leftMarginDp, int rightMarginDp, View.OnClickListener listener) {
        ImageView action = new ImageView(mContext);
        action.setImageDrawable(icon);
        action.setScaleType(ImageView.ScaleType.CENTER);
        action.setOnClickListener(listener);
        // Each icon action is 44dp wide whatever the icon's size; the icon is centred, not scaled.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(44), ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = dp(leftMarginDp);
        lp.rightMargin = dp(rightMarginDp);
        mActionContainer.addView(action, lp);
        return action;
    }

    /**
     * Wraps the view's width and fills the row's height, replacing any layout params the view had.
     */
    public void addActionView(View actionView) {
        mActionContainer.addView(actionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 44dp at density 2.625 is 115.5, and adding 0.5 then
        // truncating gives 116.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
