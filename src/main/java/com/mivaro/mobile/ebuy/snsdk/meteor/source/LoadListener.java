/*
 * One method reports both outcomes of a load.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.source;

import android.view.View;

/**
 * 图片加载结果监听；失败时 imageInfo.isLoadSuccess() 为 false
 */
public interface LoadListener {

    void onLoadCompleted(View view, ImageInfo imageInfo);
}
