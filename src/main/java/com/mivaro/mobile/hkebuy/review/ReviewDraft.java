/*
 * Serializable holder of five strings: tag, extra, title, subtitle and note. Each field is null
 * until set, and every setter returns this so several values can be set in one chain.
 */
package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;

public class ReviewDraft implements Serializable {

    private String tag;
    private String extra;
    private String title;
    private String subtitle;
    private String note;

    public String getTag() {
        return tag;
    }

    public String getExtra() {
        return extra;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }

    public String getSubtitle() {
        return subtitle;
    }
    /**
     * Returns this for chaining, like the other setters.
     */
    public ReviewDraft setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public ReviewDraft setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public ReviewDraft setTitle(String title) {
        this.title = title;
        return this;
    }

    public ReviewDraft setNote(String note) {
        this.note = note;
        return this;
    }

    public ReviewDraft setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }
}
