/*
 * Builds a new GlideBooster on every call, wrapping the Glide request manager for the given
 * context, activity or fragment together with the default placeholder. A null or unusable owner
 * gets an ErrorBooster instead, and no booster is cached here.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.manager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.ErrorBooster;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.GlideBooster;

/**
 * Boosters over Glide; Glide ties each request manager to the page's lifecycle itself.
 */
public class GlideManager implements BoosterManager {

    private final int defaultPlaceHolderResId;

    public GlideManager(int defaultPlaceHolderResId) {
        this.defaultPlaceHolderResId = defaultPlaceHolderResId;
    }

    @Override
    public Booster getBooster(Context context) {
        if (context == null) {
            return new ErrorBooster();
        }
        return new GlideBooster(Glide.with(context), defaultPlaceHolderResId);
    }

    @Override
    public Booster getBooster(Activity activity) {
        // A finishing activity is refused, so that no load is started for a page that is going
        // away.
        if (activity == null || activity.isFinishing()) {
            return new ErrorBooster();
        }
        return new GlideBooster(Glide.with(activity), defaultPlaceHolderResId);
    }

    @Override
    public Booster getBooster(Fragment fragment) {
        // A fragment without an activity is not attached, so there is no page to tie the request
        // to.
        if (fragment == null || fragment.getActivity() == null) {
            return new ErrorBooster();
        }
        return new GlideBooster(Glide.with(fragment), defaultPlaceHolderResId);
    }
}
