package com.mivaro.mobile.hkebuy.base.host.dm.model;

/**
 * The pop-up ad shown over the home tab: its image and the page it links to.
 */
public class DmAdInfo {

    private String imageUrl;
    private String linkUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
