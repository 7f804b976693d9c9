package com.mivaro.mobile.hkebuy.transaction.couponscenter.bean;

/**
 * One picture of a banner gallery.
 */
public class TemplateItem {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
