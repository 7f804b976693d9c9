/*
 * Error panel that inflates its own layout and forwards taps on its retry button to an optional
 * OnLoadRetryListener.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.mivaro.mobile.hkebuy.R;

public class SearchNetErrorView extends FrameLayout {
    private OnLoadRetryListener loadRetryListener;
    public SearchNetErrorView(Context context) {
        super(context);
        init(context);
    }

    public SearchNetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchNetErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * The button is found right after inflation, so the layout must contain btn_search_retry or
     * the call below fails.
     */
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_search_net_error, this);
        Button retryBtn = (Button) findViewById(R.id.btn_search_retry);
        retryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set or replaced after
                // construction; with none set, taps do nothing.
                if (loadRetryListener != null){
                    loadRetryListener.onRetry();
                }
            }
        });
    }

    public interface OnLoadRetryListener{
        void onRetry();
    }

    public void setOnLoadRetryListener(OnLoadRetryListener loadRetryListener) {
        this.loadRetryListener = loadRetryListener;
    }
}
