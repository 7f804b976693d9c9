/*
 * Builds the pull-to-refresh header view for the shared refreshing layout and switches its hint
 * text as the layout reports its states: the normal hint on reset and while pulling, the ready
 * hint once release would refresh, and the loading hint while refreshing.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.commonview.pading.RefreshingLayout;
import com.mivaro.mobile.hkebuy.R;

/**
 * Pull-to-refresh header of the coupon lists: a hint that follows the pull (pull, release,
 * refreshing).
 */
public class HeaderLoadingLayout extends RefreshingLayout {

    /**
     * Assigned only in createLoadingView; every state method and getContentHeight rely on it
     * having run.
     */
    private TextView hintView;

    public HeaderLoadingLayout(Context context) {
        super(context);
    }

    public HeaderLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        int height = (int) (context.getResources().getDisplayMetrics().density * 60);
        hintView.setMinHeight(height);
        hintView.setText(R.string.cpt_ptr_header_hint_normal);
        return hintView;
    }

    @Override
    public int getContentHeight() {
        // Before layout the height is 0, so the 60 dp minimum is used instead; at density 3 that
        // is 180 px.
        return hintView.getHeight() > 0 ? hintView.getHeight() : hintView.getMinHeight();
    }

    @Override
    protected void onReset() {
        // Reset and pulling share the normal hint, so a cancelled pull ends with the same text it
        // started with.
        hintView.setText(R.string.cpt_ptr_header_hint_normal);
    }

    @Override
    protected void onPullToRefresh() {
        hintView.setText(R.string.cpt_ptr_header_hint_normal);
    }

    @Override
    protected void onReleaseToRefresh() {
        hintView.setText(R.string.cpt_ptr_header_hint_ready);
    }

    @Override
    protected void onRefreshing() {
        hintView.setText(R.string.cpt_ptr_header_hint_loading);
    }
}
