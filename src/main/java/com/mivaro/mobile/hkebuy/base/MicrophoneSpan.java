/*
 * Link span for the audio row's second bracketed title; a tap forwards through PageRouterUtils to
 * a fixed microphone page.
 */
package com.mivaro.mobile.hkebuy.base;

import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

class MicrophoneSpan extends PrivacyActivity.PrivacyLinkSpan {

    MicrophoneSpan(PrivacyActivity activity){
        activity.super();
    }

    @Override
    void onLinkClick() {
        PageRouterUtils.homeBtnForward("https://www.shop.example/cuxiao/microphone.html");
    }
}
