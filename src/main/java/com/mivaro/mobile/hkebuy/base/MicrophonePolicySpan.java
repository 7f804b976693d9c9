/*
 * Link span for the audio row's first bracketed title; a tap forwards through PageRouterUtils to a
 * fixed microphone policy page.
 */
package com.mivaro.mobile.hkebuy.base;

import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

class MicrophonePolicySpan extends PrivacyActivity.PrivacyLinkSpan {

    MicrophonePolicySpan(PrivacyActivity activity){
        activity.super();
    }

    @Override
    void onLinkClick() {
        PageRouterUtils.homeBtnForward("https://www.shop.example/cuxiao/microphone_sc.html");
    }
}
