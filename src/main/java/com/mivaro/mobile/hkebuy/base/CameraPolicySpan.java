/*
 * Link span for the camera row's first bracketed title; a tap forwards through PageRouterUtils to
 * a fixed camera policy page.
 */
package com.mivaro.mobile.hkebuy.base;

import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

class CameraPolicySpan extends PrivacyActivity.PrivacyLinkSpan {

    CameraPolicySpan(PrivacyActivity activity){
        activity.super();
    }

    @Override
    void onLinkClick() {
        PageRouterUtils.homeBtnForward("https://www.shop.example/cuxiao/camera_sc.html");
    }
}
