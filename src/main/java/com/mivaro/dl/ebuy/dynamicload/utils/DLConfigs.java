package com.mivaro.dl.ebuy.dynamicload.utils;

/**
 * The host app's screens that a plug-in opens by class name.
 */
public class DLConfigs {
    public static final String LOGIN_ACTIVITY_CLASS_NAME = "com.mivaro.mobile.login.common.ui.LoginActivity";
    public static final String CROP_IMAGE_ACTIVITY_CLASS_NAME = "com.mivaro.mobile.hkebuy.custom.camera.CropImageActivity";
    public static final String SHARE_ACTIVITY_CLASS_NAME = "com.mivaro.mobile.hkebuy.base.host.share.main.ShareActivity";
    public static final String SEARCH_ACTIVITY_CLASS_NAME = "com.mivaro.mobile.hkebuy.display.search.ui.SearchActivity";
    public static final String CARGO_DETAIL_ACTIVITY_CLASS_NAME = "com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity";
    public static final String WEBVIEW_ACTIVITY_CLASS_NAME = "com.mivaro.mobile.hkebuy.base.webview.WebViewActivity";
}
