/*
 * A Booster that never loads anything. Every load method, including the GIF resource one, only
 * writes the same warning through SuningLog and leaves the target view, the options and the
 * listener untouched, so a caller waiting on a LoadListener or a LoadOptions callback never gets a
 * result. The lifecycle methods keep no state and do nothing, so they may be called in any order.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.booster;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * <p>占位Booster</p>
 * 不加载任何图片，每个加载请求只输出一条警告日志。
 */

public class ErrorBooster implements Booster{
    private static final String TAG = "ErrorBooster";

    @Override
    public void loadImage(String url, View target) {
        SuningLog.w("ErrorBooster", "get the error Booster!");
    }

    @Override
    public void loadImage(String url, View target, int placeHolderResId) {
        SuningLog.w("ErrorBooster", "get the error Booster!");
    }

    /**
     * The listener is dropped without being called, so the caller receives no completion from this
     * booster.
     */
    @Override
    public void loadImage(String url, View target, LoadListener loadListener) {
        SuningLog.w("ErrorBooster", "get the error Booster!");
    }

    @Override
    public void loadImage(String url, View target, int placeHolderResId, LoadListener loadListener) {
        SuningLog.w("ErrorBooster", "get the error Booster!");
    }

    @Override
    public void loadImage(String url, LoadListener loadListener) {
        SuningLog.w("ErrorBooster", "get the error Booster!");
    }

    /**
     * Neither the view nor the callback inside loadOptions is read.
     */
    @Override
    public void loadImage(String url, LoadOptions loadOptions) {
        SuningLog.w("ErrorBooster", "get the error Booster!");
    }

    /**
     * @param resId        图片id
     * @param target       目标控件
     */
    @Override
    public void loadGifImage(int resId, View target) {
        SuningLog.w("ErrorBooster", "get the error Booster!");
    }

    /**
     *  生命周期 调用
     */
    @Override
    public void onStart() {
        //do nothing
    }

    /**
     *  生命周期 调用
     */
    @Override
    public void onStop() {
        //do nothing
    }

    /**
     *  生命周期 调用
     */
    @Override
    public void onDestroy() {
        //do nothing
    }
}
