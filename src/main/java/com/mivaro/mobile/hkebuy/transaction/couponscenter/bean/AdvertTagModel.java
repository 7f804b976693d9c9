package com.mivaro.mobile.hkebuy.transaction.couponscenter.bean;

/**
 * One banner of the coupon center's advert: its picture (imageUrl) and the page it opens
 * (linkUrl).
 */
public class AdvertTagModel extends TemplateItem {

    private String linkUrl;

    public String getLinkUrl() {
        return linkUrl;
    }
}
