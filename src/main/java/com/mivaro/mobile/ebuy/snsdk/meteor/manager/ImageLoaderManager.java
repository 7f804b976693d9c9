/*
 * Keeps one ImageLoaderBooster per activity in a map and one shared booster for every other
 * context, all under the manager's lock. Creating the first activity booster registers one
 * ActivityLifecycleCallbacks on the application. From then on it starts and stops each activity's
 * booster with that activity, and on destroy it removes the booster from the map and calls its
 * onDestroy. Fragments are served by their activity's booster, and null or finishing owners get a
 * fresh ErrorBooster.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.manager;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.ErrorBooster;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.ImageLoaderBooster;

import java.util.HashMap;
import java.util.Map;

/**
 * Boosters over ImageLoader: one per activity, started, stopped and destroyed with it, and one
 * for other contexts (the application), kept for the whole run.
 */
public class ImageLoaderManager implements BoosterManager {

    private final int defaultPlaceHolderResId;

    /**
     * Keys are the activities themselves, and entries are removed only in onActivityDestroyed, so
     * each booster lives exactly as long as its activity.
     */
    private final Map<Activity, ImageLoaderBooster> activityBoosters = new HashMap<Activity, ImageLoaderBooster>();

    /**
     * Built once, from the application context when there is one, and never released.
     */
    private ImageLoaderBooster appBooster;

    private boolean lifecycleRegistered;

    public ImageLoaderManager(int defaultPlaceHolderResId) {
        this.defaultPlaceHolderResId = defaultPlaceHolderResId;
    }

    @Override
    public synchronized Booster getBooster(Context context) {
        if (context == null) {
            return new ErrorBooster();
        }
        // An activity passed as a plain Context still gets its own lifecycle-bound booster rather
        // than the shared one.
        if (context instanceof Activity) {
            return getBooster((Activity) context);
        }
        if (appBooster == null) {
            appBooster = new ImageLoaderBooster(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context, defaultPlaceHolderResId);
        }
        return appBooster;
    }

    @Override
    public synchronized Booster getBooster(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return new ErrorBooster();
        }
        ImageLoaderBooster booster = activityBoosters.get(activity);
        if (booster == null) {
            // This is called on every new activity booster, but registerLifecycle returns at once
            // after its first successful run.
            registerLifecycle(activity.getApplication());
            booster = new ImageLoaderBooster(activity, defaultPlaceHolderResId);
            activityBoosters.put(activity, booster);
        }
        return booster;
    }

    @Override
    public Booster getBooster(Fragment fragment) {
        if (fragment == null) {
            return new ErrorBooster();
        }
        // A detached fragment gives a null activity, which the Activity overload turns into an
        // ErrorBooster.
        return getBooster(fragment.getActivity());
    }

    private void registerLifecycle(Application application) {
        // A null application leaves the flag false, so a later activity retries the registration.
        if (lifecycleRegistered || application == null) {
            return;
        }
        lifecycleRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                ImageLoaderBooster booster = find(activity);
                if (booster != null) {
                    booster.onStart();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                ImageLoaderBooster booster = find(activity);
                if (booster != null) {
                    booster.onStop();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ImageLoaderBooster booster;
                // The removal is done under the manager lock, while onDestroy runs after the lock
                // is released.
                synchronized (ImageLoaderManager.this) {
                    booster = activityBoosters.remove(activity);
                }
                if (booster != null) {
                    booster.onDestroy();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Synchronized like getBooster, because the map is a plain HashMap shared by those methods and
     * the callbacks.
     */
    private synchronized ImageLoaderBooster find(Activity activity) {
        return activityBoosters.get(activity);
    }
}
