/*
 * WebView for goods-detail pages that, in each constructor, removes the JavaScript interfaces
 * registered under three fixed names, so page scripts cannot reach them.
 */
package com.mivaro.mobile.hkebuy.commodity.home.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 商品详情界面WebView
 */
public class GoodsDetailWebView extends WebView {

    public GoodsDetailWebView(Context context) {
        super(context);
        init();
    }

    public GoodsDetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoodsDetailWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 移除系统默认注入的JavaScript接口
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibilityTraversal");
        removeJavascriptInterface("accessibility");

    }

}
