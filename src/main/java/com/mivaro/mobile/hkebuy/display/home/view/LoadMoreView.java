/*
 * A load-more footer that inflates its own layout and reports its current laid-out height as the
 * content height.
 */
package com.mivaro.mobile.hkebuy.display.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.mivaro.mobile.commonview.pading.LoadingLayout;
import com.mivaro.mobile.hkebuy.R;

public class LoadMoreView extends LoadingLayout {

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreView(Context context) {
        super(context);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        // With a null root, layout parameters on the inflated XML root are not applied.
        return LayoutInflater.from(context).inflate(R.layout.layout_search_load_more_footer,
                null);
    }

    @Override
    public int getContentHeight() {
        return getHeight();
    }

}
