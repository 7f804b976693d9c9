package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search result pages' drawer (the filter panel slides in from the side).
 */
public class DrawerLayout extends android.support.v4.widget.DrawerLayout {

    /** A drawer listener whose callbacks do nothing unless overridden. */
    public static class DrawerStateListener extends android.support.v4.widget.DrawerLayout.SimpleDrawerListener {
    }

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
