/*
 * Static helpers for window insets. applyInsetsListener lets views that implement
 * ChildInsetsHandler receive the system insets, and dispatchInsets and applyInsetsMargins pass
 * insets on or turn them into margins after dropping the side opposite a drawer's gravity. The
 * remaining helpers read the status bar height and the theme's dark primary color as a drawable.
 * Each Object parameter must hold a WindowInsets instance, since it is cast before use.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

/**
 * A helper class for handling window insets in a consistent way.
 */
@SuppressLint("NewApi")
class WindowInsetsHelper {
    /**
     * Single theme attribute, read by getPrimaryDarkDrawable at index 0.
     */
    private static final int[] THEME_ATTRS = new int[] {
            android.R.attr.colorPrimaryDark
    };
    /**
     * Other views are left untouched. The flags let the view lay out under the status bar while
     * keeping the reported insets stable, so the view must apply the insets it receives itself.
     */
    public static void applyInsetsListener(View view) {
        if (view instanceof ChildInsetsHandler) {
            view.setOnApplyWindowInsetsListener(new WindowInsetsHelper.InsetsListener());
            view.setSystemUiVisibility((View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
        }
    }

    /**
     * Gravity.LEFT zeroes the right inset and Gravity.RIGHT the left one; any other gravity value,
     * START included, passes the insets on unchanged.
     */
    public static void dispatchInsets(View view, Object windowInsets, int forDrawerGravity) {
        WindowInsets insets = (WindowInsets) windowInsets;
        if (forDrawerGravity == Gravity.LEFT) {
            // drop the right inset for a left drawer
            insets = insets.replaceSystemWindowInsets(
                    insets.getSystemWindowInsetLeft(),
                    insets.getSystemWindowInsetTop(),
                    0,
                    insets.getSystemWindowInsetBottom());
        } else if (forDrawerGravity == Gravity.RIGHT) {
            // drop the left inset for a right drawer
            insets = insets.replaceSystemWindowInsets(
                    0,
                    insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom());

        }
        view.dispatchApplyWindowInsets(insets);
    }

    /**
     * Same trimming as dispatchInsets, then all four margins are overwritten, so any margins set
     * earlier on params are lost.
     */
    public static void applyInsetsMargins(ViewGroup.MarginLayoutParams params, Object windowInsets,
                                          int forDrawerGravity) {
        WindowInsets insets = (WindowInsets) windowInsets;
        if (forDrawerGravity == Gravity.LEFT) {
            // drop the right inset for a left drawer
            insets = insets.replaceSystemWindowInsets(
                    insets.getSystemWindowInsetLeft(),
                    insets.getSystemWindowInsetTop(),
                    0,
                    insets.getSystemWindowInsetBottom());
        } else if (forDrawerGravity == Gravity.RIGHT) {
            // drop the left inset for a right drawer
            insets = insets.replaceSystemWindowInsets(
                    0,
                    insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom());

        }

        params.leftMargin = insets.getSystemWindowInsetLeft();
        params.topMargin = insets.getSystemWindowInsetTop();
        params.rightMargin = insets.getSystemWindowInsetRight();
        params.bottomMargin = insets.getSystemWindowInsetBottom();
    }

    /**
     * drawUnderStatusBar is true whenever the top inset is positive, and the returned insets have
     * their system window insets consumed.
     */
    static class InsetsListener implements View.OnApplyWindowInsetsListener {
        @Override
        public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
            // Call the ChildInsetsHandler#setChildInsets implementation
            ((ChildInsetsHandler) view).setChildInsets(insets,
                    insets.getSystemWindowInsetTop() > 0);

            return insets.consumeSystemWindowInsets();
        }
    }

    /**
     * A null argument gives 0; otherwise the top system window inset is taken as the status bar
     * height.
     */
    public static int getStatusBarHeight(Object windowInsets) {
       int result = 0;
        if(windowInsets != null){
            WindowInsets insets = (WindowInsets) windowInsets;
            result = insets.getSystemWindowInsetTop();
        }
        return result;
    }

    public static Drawable getPrimaryDarkDrawable(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(THEME_ATTRS);
        // recycle sits in finally so the TypedArray is released even if getDrawable throws; the
        // result is null when the theme does not set the attribute.
        try{
            return typedArray.getDrawable(0);
        }finally{
            typedArray.recycle();
        }

    }

}
