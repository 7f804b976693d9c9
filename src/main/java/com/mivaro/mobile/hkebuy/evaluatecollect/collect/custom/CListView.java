/*
 * Adds nothing to XListView: both constructors only pass on to it, so all pull-refresh and
 * load-more behaviour is inherited.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.collect.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The favourites pages' list: an XListView.
 */
public class CListView extends XListView {

    public CListView(Context context) {
        super(context);
    }

    public CListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
