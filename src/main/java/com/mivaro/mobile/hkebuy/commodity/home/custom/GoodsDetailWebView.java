package com.mivaro.mobile.hkebuy.commodity.home.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 商品详情界面WebView
 */
public class GoodsDetailWebView extends WebView {

    public GoodsDetailWebView(Context paramContext) {
        super(paramContext);
        init();
    }

    public GoodsDetailWebView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        init();
    }

    public GoodsDetailWebView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        init();
    }

    private void init() {
        // 移除系统默认注入的JavaScript接口
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibilityTraversal");
        removeJavascriptInterface("accessibility");

    }

}
