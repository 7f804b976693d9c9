/*
 * Wraps RecyclerView so a full data refresh can be requested at any time. If the list is computing
 * a layout, the request is remembered, scrolling is stopped, and onLayout replays it once the
 * superclass layout finishes. Exceptions while restoring saved state are logged, so the view
 * starts without that state.
 */
package com.mivaro.mobile.hkebuy.service.pay.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

/**
 * 自刷新RecycleView
 */
public class SafeRecyclerView extends RecyclerView {
    /**
     * True while a refresh is pending until the next layout pass.
     */
    private boolean hadRequestNotifyDataSetChanged;

    private void notifyDataSetChanged() {
        // With no adapter, or during layout computation, nothing is sent and the pending flag
        // keeps its value.
        if (getAdapter() != null && !isComputingLayout()) {
            hadRequestNotifyDataSetChanged = false;
            getAdapter().notifyDataSetChanged();
        }
    }

    public void notifyDataSetChangedSafe() {
        if (isComputingLayout()) {
            hadRequestNotifyDataSetChanged = true;
            stopScroll();
        }
        notifyDataSetChanged();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Replayed after super.onLayout, when layout computation is over, so the guarded notify
        // can go through.
        if (hadRequestNotifyDataSetChanged) {
            hadRequestNotifyDataSetChanged = false;
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            Log.e("RestoreRecycleView", e.getMessage());
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public SafeRecyclerView(Context context) {
        super(context);
    }

    public SafeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
