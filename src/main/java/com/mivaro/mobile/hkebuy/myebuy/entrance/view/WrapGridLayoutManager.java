package com.mivaro.mobile.hkebuy.myebuy.entrance.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The grid of the MyEbuy tab, inside its pull-to-refresh wrapper.
 */
public class WrapGridLayoutManager extends GridLayoutManager {

    public WrapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
