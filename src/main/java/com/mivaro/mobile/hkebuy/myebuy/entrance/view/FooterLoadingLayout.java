/*
 * Footer used for pull-up loading: it supplies layout_fbsale_load_more_footer as its loading view
 * and reports its own height as the content height.
 */
package com.mivaro.mobile.hkebuy.myebuy.entrance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.commonview.pading.LoadingLayout;
import com.mivaro.mobile.hkebuy.R;

/**
 * 上拉加载更多
 */

public class FooterLoadingLayout extends LoadingLayout {

    public FooterLoadingLayout(Context context) {
        super(context);
    }

    public FooterLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        return View.inflate(context, R.layout.layout_fbsale_load_more_footer, null);
    }

    /**
     * Uses this view's current height, which is 0 until it has been laid out.
     */
    @Override
    public int getContentHeight() {
        return getHeight();
    }
}
