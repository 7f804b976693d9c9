/*
 * Describes one ViewPager page and creates its fragment on demand. It keeps the page title, page
 * width, fragment class name and argument bundle. createFragment writes the page position into the
 * stored bundle before instantiating, so the fragment reads its position from its arguments under
 * the key FragmentPagerItem:Position.
 */
package com.mivaro.mobile.hkebuy.coupon.adapter;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

public class FragmentPagerItem {
    private final CharSequence title;
    private final float width;
    private final String className;
    private final Bundle args;
    private final Context context;

    protected FragmentPagerItem(Context context, CharSequence title, float width, String className, Bundle args) {
        this.context = context;
        this.title = title;
        this.width = width;
        this.className = className;
        this.args = args;
    }

    /**
     * Uses a page width of 1.0f, which is a full page.
     */
    public static FragmentPagerItem of(Context context, CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
        return FragmentPagerItem.ofWithWidth(context, title, 1.0f, clazz, args);
    }
    public float getWidth() {
        return width;
    }

    public static FragmentPagerItem ofWithWidth(Context context, CharSequence title, float width, Class<? extends Fragment> clazz, Bundle args) {
        return new FragmentPagerItem(context, title, width, clazz.getName(), args);
    }

    static void putPosition(Bundle bundle, int position) {
        bundle.putInt("FragmentPagerItem:Position", position);
    }

    public Fragment createFragment(int position) {
        // The same bundle is used for every fragment this item creates, so each call overwrites
        // the position written by the previous one.
        putPosition(args, position);
        return Fragment.instantiate(context, className, args);
    }

    public CharSequence getTitle() {
        return title;
    }

}
