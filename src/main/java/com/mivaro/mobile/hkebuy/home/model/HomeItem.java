/*
 * Serializable holder for one home-page entry's name, image URL and link, filled in by the
 * home-page parser and read back through plain getters.
 */
package com.mivaro.mobile.hkebuy.home.model;

import java.io.Serializable;

public class HomeItem implements Serializable {
    private String name;
    /**
     * Holds the full image URL, with the CMS image prefix already added by the parser, not the
     * bare path from the reply.
     */
    private String imageUrl;
    private String link;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    // the description is accepted but not stored
    public void setDesc(String desc) {

    }
}
