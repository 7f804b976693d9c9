package com.mivaro.mobile.components.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager that hosts a banner gallery: the gallery is handed the pager so that it can keep the
 * pager from taking its horizontal swipes. Beside the current page it keeps only the one page on
 * each side that the pager allows at least.
 */
public class NoPreloadViewPager extends ViewPager {

    public NoPreloadViewPager(Context context) {
        super(context);
    }

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
