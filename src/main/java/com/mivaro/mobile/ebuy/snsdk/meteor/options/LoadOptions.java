package com.mivaro.mobile.ebuy.snsdk.meteor.options;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

/**
 * Options of one load: the view and/or callback, placeholder, output size (-1 keeps the image's
 * own), memory cache use and a url to load instead when the first one fails.
 */
public class LoadOptions {

    private final View view;
    private final LoadListener callback;
    private int placeholderResId = -1;
    private int outputWidth = -1;
    private int outputHeight = -1;
    private boolean skipMemoryCache;
    private String replaceUrl;

    public LoadOptions(View view, LoadListener callback) {
        this.view = view;
        this.callback = callback;
    }

    public View getView() {
        return view;
    }

    public LoadListener getCallback() {
        return callback;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public String getReplaceUrl() {
        return replaceUrl;
    }

    public LoadOptions replaceWith(String replaceUrl) {
        this.replaceUrl = replaceUrl;
        return this;
    }
}
