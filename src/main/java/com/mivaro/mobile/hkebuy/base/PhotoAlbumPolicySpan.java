/*
 * Link span for the photo album row's first title; a tap forwards through PageRouterUtils to a
 * fixed photo album policy page.
 */
package com.mivaro.mobile.hkebuy.base;

import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

class PhotoAlbumPolicySpan extends PrivacyActivity.PrivacyLinkSpan {

    PhotoAlbumPolicySpan(PrivacyActivity activity){
        activity.super();
    }

    @Override
    void onLinkClick() {
        PageRouterUtils.homeBtnForward("https://www.shop.example/cuxiao/photoalbum_sc.html");
    }
}
