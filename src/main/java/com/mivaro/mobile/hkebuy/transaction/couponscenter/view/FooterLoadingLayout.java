/*
 * Supplies the load-more footer view for the shared loading layout: a single centred TextView, at
 * least 50 dp tall, whose text the list sets through setLoadMoreText.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.commonview.pading.LoadingLayout;

/**
 * Pull-up footer of the coupon lists: one line of text ("load more", "release for the next
 * category" ...) that the list sets.
 */
public class FooterLoadingLayout extends LoadingLayout {

    /**
     * Assigned only in createLoadingView; the other methods need it to have run.
     */
    private TextView loadMoreView;

    public FooterLoadingLayout(Context context) {
        super(context);
    }

    public FooterLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        loadMoreView = new TextView(context);
        loadMoreView.setGravity(Gravity.CENTER);
        loadMoreView.setMinHeight((int) (context.getResources().getDisplayMetrics().density * 50));
        return loadMoreView;
    }

    @Override
    public int getContentHeight() {
        // Measured height once laid out, otherwise the minimum; at density 2 that is 100 px before
        // the first layout.
        return loadMoreView.getHeight() > 0 ? loadMoreView.getHeight() : loadMoreView.getMinHeight();
    }

    public void setLoadMoreText(String text) {
        loadMoreView.setText(text);
    }
}
