package com.mivaro.mobile.ebuy.snsdk.meteor.manager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;

/**
 * Gives the Booster for a context, activity or fragment.
 */
public interface BoosterManager {

    Booster getBooster(Context context);

    Booster getBooster(Activity activity);

    Booster getBooster(Fragment fragment);
}
