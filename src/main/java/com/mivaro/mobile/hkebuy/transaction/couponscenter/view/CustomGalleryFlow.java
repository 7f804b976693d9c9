package com.mivaro.mobile.hkebuy.transaction.couponscenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.mivaro.mobile.components.view.NoPreloadViewPager;

/**
 * The banner gallery. While a finger is on it, the ViewPager around it (if any) does not take the
 * horizontal drag, so swiping moves the banner and not the page.
 */
public class CustomGalleryFlow extends Gallery {

    private NoPreloadViewPager mPager;

    public CustomGalleryFlow(Context context) {
        super(context);
    }

    public CustomGalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGalleryFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setmPager(NoPreloadViewPager pager) {
        this.mPager = pager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mPager != null) {
            int action = ev.getActionMasked();
            mPager.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
