/*
 * Link span for the photo album row's second title; a tap forwards through PageRouterUtils to a
 * fixed photo album page.
 */
package com.mivaro.mobile.hkebuy.base;

import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

class PhotoAlbumSpan extends PrivacyActivity.PrivacyLinkSpan {

    PhotoAlbumSpan(PrivacyActivity activity){
        activity.super();
    }

    @Override
    void onLinkClick() {
        PageRouterUtils.homeBtnForward("https://www.shop.example/cuxiao/photoalbum.html");
    }
}
