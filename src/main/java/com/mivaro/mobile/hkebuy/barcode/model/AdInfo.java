package com.mivaro.mobile.hkebuy.barcode.model;

/**
 * 扫码页广告: an id ("-1" for no ad), its picture and the link it opens.
 */
public class AdInfo {

    private String adId;
    private String imageUrl;
    private String linkUrl;

    public AdInfo(String adId, String imageUrl, String linkUrl) {
        this.adId = adId;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    public String getAdId() {
        return adId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
