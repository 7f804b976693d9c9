package com.mivaro.mobile.ebuy.snsdk.meteor;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.meteor.manager.BoosterManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.manager.GlideManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.manager.ImageLoaderManager;

/**
 * 图片加载入口，根据初始化参数选择ImageLoader或Glide实现。
 * 未初始化时默认使用ImageLoader。
 *
 * @see BoosterManager
 * @see Booster
 */

public class Meteor {
    private static final String TAG = "Meteor";
    /**
     * Volatile so the double-checked locking in get() never hands out a partly built instance.
     */
    private static volatile Meteor meteor;
    private volatile BoosterManager boosterManager;

    private int defaultPlaceHolderResId = -1;

    /**
     * @return meteor
     * @see Meteor
     */
    public static Meteor get() {
        // Lazy singleton: only callers that find it null take the lock.
        if (meteor == null) {
            synchronized (Meteor.class) {
                if (meteor == null) {
                    meteor = new Meteor();
                }
            }
        }
        return meteor;
    }

    /**
     * @return boosterManager
     * @see BoosterManager
     */
    private BoosterManager getBoosterManager() {
        // If init() was never called, the first request builds an ImageLoaderManager with the
        // current placeholder, which is -1 until init runs.
        if (boosterManager == null) {
            synchronized (this) {
                if (boosterManager == null) {
                    boosterManager = new ImageLoaderManager(defaultPlaceHolderResId);
                }
            }
        }
        return boosterManager;
    }

    /**
     * @param context
     * @return getBooster(context)
     * @see Meteor#get()
     * @see BoosterManager
     * @see BoosterManager#getBooster(Context)
     */
    public static Booster with(Context context) {
        return get().getBoosterManager().getBooster(context);
    }

    /**
     * @param useImageLoader         是否使用ImageLoader
     * @param defaultPlaceHolderResId 默认占位图
     * @see Meteor#defaultPlaceHolderResId
     * @see ImageLoaderManager
     * @see GlideManager
     */
    public void init(boolean useImageLoader, int defaultPlaceHolderResId) {
        // This replaces any manager already built, including the lazy default. Boosters returned
        // before this call still belong to the old manager.
        if (useImageLoader) {
            boosterManager = new ImageLoaderManager(defaultPlaceHolderResId);
        } else {
            boosterManager = new GlideManager(defaultPlaceHolderResId);
        }
        // The manager already got this id through its constructor. The field only feeds the lazy
        // fallback in getBoosterManager().
        this.defaultPlaceHolderResId = defaultPlaceHolderResId;

    }

    /**
     * @param activity
     * @return getBooster(activity)
     * @see Meteor#get()
     * @see BoosterManager
     * @see BoosterManager#getBooster(Activity)
     */
    public static Booster with(Activity activity) {
        return get().getBoosterManager().getBooster(activity);
    }

    /**
     * @param fragment
     * @return getBooster(fragment)
     * @see Meteor#get()
     * @see BoosterManager
     * @see BoosterManager#getBooster(Fragment)
     */
    public static Booster with(Fragment fragment) {
        return get().getBoosterManager().getBooster(fragment);
    }
}
