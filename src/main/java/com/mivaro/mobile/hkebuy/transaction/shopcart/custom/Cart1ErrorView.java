/*
 * Holds two error panels for the cart, one for a network failure and one for a general load
 * failure, and shows at most one of them at a time. setStatus chooses the panel from the STATUS
 * constants. The retry buttons of both panels report to the same RetryListener, so the caller
 * retries the same way whichever error is shown.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mivaro.mobile.hkebuy.R;

public class Cart1ErrorView extends FrameLayout {
    /**
     * In setStatus, any value other than STATUS_NET_ERROR or STATUS_LOAD_FAIL hides both panels,
     * not just STATUS_NORMAL.
     */
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_NET_ERROR = 2;
    public static final int STATUS_LOAD_FAIL = 3;

    private View netErrorLayout;
    private View loadFailLayout;

    private RetryListener loadRetryListener;

    public Cart1ErrorView(Context context) {
        super(context);
        init(context);
    }

    public Cart1ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Cart1ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.layout_cart1_error, this);

        netErrorLayout = findViewById(R.id.ll_cart1_load_network_fail);
        loadFailLayout = findViewById(R.id.ll_cart1_load_fail);

        // Each retry button is looked up inside its own panel, so its id must be present in that
        // panel's part of the layout.
        View retryBtn = loadFailLayout.findViewById(R.id.btn_cart1_load_retry);
        retryBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it can be set or replaced after init; while
                // it is null, taps do nothing.
                if (loadRetryListener != null) {
                    loadRetryListener.onRetry();
                }
            }
        });

        retryBtn = netErrorLayout.findViewById(R.id.btn_cart1_network_load_retry);
        retryBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loadRetryListener != null) {
                    loadRetryListener.onRetry();
                }
            }
        });
    }

    public void setStatus(int status) {
        if (status == STATUS_NET_ERROR) {
            hideView(loadFailLayout);
            showView(netErrorLayout);
        } else if (status == STATUS_LOAD_FAIL) {
            showView(loadFailLayout);
            hideView(netErrorLayout);
        } else {
            hideView(loadFailLayout);
            hideView(netErrorLayout);
        }
    }

    public void setOnLoadRetryListener(RetryListener retryListener) {
        loadRetryListener = retryListener;
    }

    /**
     * Skips setVisibility when the view is already gone, avoiding a redundant call.
     */
    private void hideView(View view) {
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    private void showView(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public interface RetryListener {
        void onRetry();
    }
}
