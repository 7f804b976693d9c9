/*
 * The overloads differ in what they carry: a target view, a placeholder resource, a listener, or a
 * whole LoadOptions; loadGifImage takes a resource id instead of a url. ImageLoaderManager calls
 * onStart, onStop and onDestroy as the owning activity starts, stops and is destroyed.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

/**
 * 图片加载器：把图片加载到控件（ImageView 为图片，其他控件为背景）或只回调结果。
 * 随页面的生命周期 onStart/onStop/onDestroy。
 */
public interface Booster {

    void loadImage(String url, View target);

    void loadImage(String url, View target, int placeHolderResId);

    void loadImage(String url, View target, LoadListener loadListener);

    void loadImage(String url, View target, int placeHolderResId, LoadListener loadListener);

    void loadImage(String url, LoadListener loadListener);

    void loadImage(String url, LoadOptions loadOptions);

    void loadGifImage(int resId, View target);

    void onStart();

    void onStop();

    void onDestroy();
}
