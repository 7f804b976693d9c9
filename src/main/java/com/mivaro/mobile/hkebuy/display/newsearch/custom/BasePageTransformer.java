/*
 * Base for ViewPager page transformers: each call first runs the delegate, which starts as
 * NudgePageTransformer.INSTANCE, and then the subclass's applyTransform, so the subclass can
 * overwrite whatever the delegate set.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.custom;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    protected ViewPager.PageTransformer delegate = NudgePageTransformer.INSTANCE;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void transformPage(View view, float position) {
        if (delegate != null) {
            delegate.transformPage(view, position);
        }
        applyTransform(view, position);
    }

    protected abstract void applyTransform(View view, float position);
}
