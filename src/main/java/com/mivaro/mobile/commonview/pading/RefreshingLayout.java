package com.mivaro.mobile.commonview.pading;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A header: it tells how far it must be pulled to refresh (getRefreshTrigger, by default its
 * content height; a refresh holds it open that far), and hears when a refresh has finished,
 * before it closes (onPrepareReset).
 */
public abstract class RefreshingLayout extends LoadingLayout {

    public RefreshingLayout(Context context) {
        super(context);
    }

    public RefreshingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRefreshTrigger() {
        return getContentHeight();
    }

    /** The refresh has finished; the header closes next. */
    protected void onPrepareReset() {
    }
}
