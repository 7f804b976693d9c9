/*
 * Web view for search content whose loading indicator is turned off at construction, and whose
 * enableLoading override ignores every request.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.ucwv.ui.BusyWebView;

public class SearchFunWebView extends BusyWebView {
    public SearchFunWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEnableLoadingProgressShow(false);
    }
    @Override
    public void enableLoading(boolean enable) {
    }
}
