/*
 * Serializable holder for a promotion button's title, code and url, filled through setters.
 */
package com.mivaro.mobile.login.common.model;

import java.io.Serializable;

public class PromotionButton implements Serializable {

    private String title;
    private String code;
    private String url;

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * setIcon, setSubtitle and setType accept a value but store nothing, so only title, code and
     * url can be read back.
     */
    public void setIcon(String icon) {
    }

    public void setSubtitle(String subtitle) {
    }

    public void setType(String type) {
    }

    public String getCode() {
        return code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
