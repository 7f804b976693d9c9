/*
 * Link span for the camera row's second bracketed title; a tap passes an empty first argument and
 * a fixed page address to PageRouterUtils.
 */
package com.mivaro.mobile.hkebuy.base;

import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

class CameraSpan extends PrivacyActivity.PrivacyLinkSpan {

    CameraSpan(PrivacyActivity activity){
        activity.super();
    }

    @Override
    void onLinkClick() {
        PageRouterUtils.homeBtnForward("", "https://www.shop.example/cuxiao/camera.html");
    }
}
